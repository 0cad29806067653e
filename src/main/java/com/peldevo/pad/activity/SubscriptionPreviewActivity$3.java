/*
 * Listens to the preview list's scroll state and gates the shared ImageLoader: touch scrolling and
 * flinging pause it, and a return to idle resumes it.
 */
package com.peldevo.pad.activity;

import android.widget.AbsListView;

import com.peldevo.image.ImageLoader;

final class SubscriptionPreviewActivity$3
implements AbsListView.OnScrollListener
{
  final SubscriptionPreviewActivity activity;
  private final ImageLoader imageLoader;

  SubscriptionPreviewActivity$3(SubscriptionPreviewActivity activity, ImageLoader imageLoader)
  {
    this.activity = activity;
    this.imageLoader = imageLoader;
  }

  /**
   * Per-frame scroll positions are ignored; only state changes matter.
   */
  @Override
  public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
  }

  @Override
  public final void onScrollStateChanged(AbsListView view, int scrollState)
  {
    switch (scrollState)
    {
    // Any other state leaves the loader as it is.
    default:
      return;
    case SCROLL_STATE_IDLE:
      imageLoader.resume();
      return;
    case SCROLL_STATE_TOUCH_SCROLL:
      imageLoader.pause();
      return;
    case SCROLL_STATE_FLING:
      imageLoader.pause();
      return;
    }
  }
}
