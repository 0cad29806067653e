/*
 * Shows a fixed rating toast through the activity when a message with what == 1 arrives; other
 * message codes are ignored.
 */
package com.peldevo.pad.activity;

import android.os.Handler;
import android.os.Message;

final class SubscriptionPreviewActivity$2 extends Handler
{
  final SubscriptionPreviewActivity activity;

  SubscriptionPreviewActivity$2(SubscriptionPreviewActivity activity)
  {
    super();
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message message)
  {
    if (message.what == 1)
      activity.showToastText("评分成功");
  }
}
