/*
 * Touch listener for the tablet tag list that passes each touch to the activity's gesture detector
 * and returns whether it consumed the event.
 */
package com.peldevo.pad.activity;

import android.view.MotionEvent;
import android.view.View;

final class FavTagPadActivity$4

    implements android.view.View.OnTouchListener
{

    public final boolean onTouch(View v, MotionEvent event)
    {
        return activity.gestureDetector.onTouchEvent(event);
    }

    FavTagPadActivity$4(FavTagPadActivity favtagpadactivity)
    {
        activity = favtagpadactivity;
    }

    final FavTagPadActivity activity;
}
