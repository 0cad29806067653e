/*
 * Keeps the clear button in step with the search box text, checking the new length after every
 * edit.
 */
package com.peldevo.pad.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SubscriptionSearchActivity$3 implements TextWatcher
{
  final SubscriptionSearchActivity activity;

  SubscriptionSearchActivity$3(SubscriptionSearchActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void afterTextChanged(Editable editable)
  {
  }

  @Override
  public final void beforeTextChanged(CharSequence text, int start, int count, int after)
  {
  }

  @Override
  public final void onTextChanged(CharSequence text, int start, int before, int count)
  {
    // Any text, even one character, shows the button; an empty box hides it.
    if (text.length() > 0)
    {
      activity.clearButton.setVisibility(View.VISIBLE);
      return;
    }
    activity.clearButton.setVisibility(View.GONE);
  }
}
