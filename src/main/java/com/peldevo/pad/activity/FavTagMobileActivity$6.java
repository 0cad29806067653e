/*
 * Touch listener for the result list that passes each touch to the activity's shared gesture
 * detector and returns its verdict, so any gesture the detector claims counts as consumed.
 */
package com.peldevo.pad.activity;

import android.view.MotionEvent;
import android.view.View;

final class FavTagMobileActivity$6

    implements android.view.View.OnTouchListener
{

    public final boolean onTouch(View v, MotionEvent event)
    {
        return activity.gestureDetector.onTouchEvent(event);
    }

    FavTagMobileActivity$6(FavTagMobileActivity favtagmobileactivity)
    {
        activity = favtagmobileactivity;
    }

    final FavTagMobileActivity activity;
}
