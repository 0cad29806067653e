/*
 * Turns a rightward fling that is mostly horizontal on the preview screen into a back action.
 */
package com.peldevo.pad.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SubscriptionPreviewActivity$4 extends GestureDetector.SimpleOnGestureListener
{
  final SubscriptionPreviewActivity activity;

  SubscriptionPreviewActivity$4(SubscriptionPreviewActivity activity)
  {
    super();
    this.activity = activity;
  }

  @Override
  public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
  {
    // A fling with a missing start or end event is not handled.
    if ((e1 != null) && (e2 != null))
    {
      // deltaX keeps its sign, so only left-to-right flings count; e.g. 200 px right and 80 px
      // vertical passes, as 200 > 150 and 200 > 160.
      int deltaY = (int)Math.abs(e1.getY() - e2.getY());
      int deltaX = (int)(e2.getX() - e1.getX());
      int absDeltaX = Math.abs(deltaX);
      // 向右滑动且以水平方向为主时返回
      if ((deltaX > 150) && (absDeltaX > deltaY * 2))
      {
        activity.onBackPressed();
        return true;
      }
    }
    // Unmatched flings are reported as not consumed.
    return false;
  }
}
