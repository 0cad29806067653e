/*
 * Gesture listener that treats a mostly horizontal fling to the right as back, and ignores every
 * other fling.
 */
package com.peldevo.pad.activity;

import android.view.MotionEvent;

final class FavTagPadActivity$3 extends android.view.GestureDetector.SimpleOnGestureListener
{

    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        // Without both events there is no distance to measure, so the fling is not handled.
        if(e1 == null || e2 == null)
            return false;
        int imy = (int)Math.abs(e1.getY() - e2.getY());
        int imx = (int)(e1.getX() - e2.getX());
        int immx = Math.abs(imx);
        // Example: start x 300 and end x 500 give imx -200, which is below -150. With a vertical
        // move of 40, the horizontal 200 dominates, so back fires. Leftward flings give a positive
        // imx and are ignored.
        if(imx < -150 && immx > imy)
        {
            activity.onBackPressed();
            return true;
        } else
        {
            return false;
        }
    }

    FavTagPadActivity$3(FavTagPadActivity favtagpadactivity)
    {
        super();
        activity = favtagpadactivity;
    }

    final FavTagPadActivity activity;
}
