package com.peldevo.pad.activity;

final class SubscriptionPreviewActivity$1 implements com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener
{
  final SubscriptionPreviewActivity activity;

  SubscriptionPreviewActivity$1(SubscriptionPreviewActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void a()
  {
    // Each pull on the list reloads the section items via reloadItems.
    activity.reloadItems();
  }
}
