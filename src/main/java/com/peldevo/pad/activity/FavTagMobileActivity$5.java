package com.peldevo.pad.activity;

import android.view.MotionEvent;

final class FavTagMobileActivity$5 extends android.view.GestureDetector.SimpleOnGestureListener
{

    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        // Fling events can be null, so they are checked before use.
        if(e1 == null || e2 == null)
            return false;
        int imy = (int)Math.abs(e1.getY() - e2.getY());
        int imx = (int)(e1.getX() - e2.getX());
        int immx = Math.abs(imx);
        // A rightward fling over 150 px that is more horizontal than vertical acts as back: it
        // first closes the results, then the screen.
        if(imx < -150 && immx > imy)
        {
            activity.onBackPressed();
            return true;
        } else
        {
            return false;
        }
    }

    FavTagMobileActivity$5(FavTagMobileActivity favtagmobileactivity)
    {
        super();
        activity = favtagmobileactivity;
    }

    final FavTagMobileActivity activity;
}
