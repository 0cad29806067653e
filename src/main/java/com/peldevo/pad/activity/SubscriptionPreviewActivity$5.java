/*
 * Completes a reload started by reloadItems: success gives the adapter the app's current section
 * items, failure shows a load-failed toast, and the pull-to-refresh spinner stops in both cases.
 */
package com.peldevo.pad.activity;

import com.peldevo.pad.R;
import com.peldevo.pad.loader.ResultListener;

final class SubscriptionPreviewActivity$5 implements ResultListener
{
  final SubscriptionPreviewActivity activity;

  SubscriptionPreviewActivity$5(SubscriptionPreviewActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onOutcome(boolean success)
  {
    if (success)
      activity.adapter.setItems(activity.app.getCurrentSectionData().getItems());
    else
      activity.showToast(R.string.load_more_failed);
    activity.pullToRefreshList.onRefreshComplete();
  }
}
