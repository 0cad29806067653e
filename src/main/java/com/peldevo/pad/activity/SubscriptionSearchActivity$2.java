/*
 * Starts a search when Enter is released in the search box; it returns false, so the key event
 * still reaches the field's default handling.
 */
package com.peldevo.pad.activity;

import android.view.KeyEvent;
import android.view.View;

final class SubscriptionSearchActivity$2 implements View.OnKeyListener
{
  final SubscriptionSearchActivity activity;

  SubscriptionSearchActivity$2(SubscriptionSearchActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final boolean onKey(View view, int keyCode, KeyEvent event)
  {
    if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP))
      activity.startSearch();
    return false;
  }
}
