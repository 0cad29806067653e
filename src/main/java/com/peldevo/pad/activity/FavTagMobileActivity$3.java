/*
 * Key listener for the search box that turns a matching key event into a click on the search
 * button, so the same onClick search path runs.
 */
package com.peldevo.pad.activity;

import com.peldevo.pad.R;

import android.view.KeyEvent;
import android.view.View;

final class FavTagMobileActivity$3

    implements android.view.View.OnKeyListener
{

    public final boolean onKey(View view, int keyCode, KeyEvent event)
    {
        if(keyCode == 66 && event.getAction() == 1)
            activity.findViewById(com.peldevo.pad.R.id.iv_search_right).performClick();
        // Returning false leaves the event unconsumed, so the text field still handles the key
        // itself.
        return false;
    }

    FavTagMobileActivity$3(FavTagMobileActivity favtagmobileactivity)
    {
        activity = favtagmobileactivity;
    }

    final FavTagMobileActivity activity;
}
