/*
 * Goes back on a rightward fling of over 150 px whose horizontal travel exceeds its vertical
 * travel. This is looser than the preview screen's rule: 200 px right with 180 px down qualifies
 * here but not there, where twice the vertical is needed. Null events and other flings fall to the
 * default handling.
 */
package com.peldevo.pad.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SubscriptionSearchActivity$1 extends GestureDetector.SimpleOnGestureListener
{
  final SubscriptionSearchActivity activity;

  SubscriptionSearchActivity$1(SubscriptionSearchActivity activity)
  {
    super();
    this.activity = activity;
  }

  @Override
  public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
  {
    if ((e1 == null) || (e2 == null))
      return super.onFling(e1, e2, velocityX, velocityY);
    int deltaY = (int)Math.abs(e1.getY() - e2.getY());
    int deltaX = (int)(e2.getX() - e1.getX());
    // 向右滑动且以水平方向为主时返回
    if ((deltaX > 150) && (deltaX > deltaY))
    {
      activity.onBackPressed();
      return true;
    }
    return super.onFling(e1, e2, velocityX, velocityY);
  }
}
