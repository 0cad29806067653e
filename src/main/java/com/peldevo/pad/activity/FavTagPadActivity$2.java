/*
 * Text watcher that shows the clear button while the tablet search box holds any text and hides it
 * once the box is empty. The before and after callbacks do nothing.
 */
package com.peldevo.pad.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class FavTagPadActivity$2

    implements TextWatcher
{

    public final void afterTextChanged(Editable editable)
    {
    }

    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        // This also fires for setText("") in onClick and onItemClick, so clearing the field from
        // code hides the button.
        if(charsequence.length() > 0)
            activity.clearButton.setVisibility(View.VISIBLE);
        else
            activity.clearButton.setVisibility(View.GONE);
    }

    FavTagPadActivity$2(FavTagPadActivity favtagpadactivity)
    {
        activity = favtagpadactivity;
    }

    final FavTagPadActivity activity;
}
