/*
 * Caches the icon, title and action views of a SubscriptionCenterAdapter2 row so recycled rows
 * skip findViewById.
 */
package com.peldevo.pad.sectioncenter;

import android.widget.ImageView;
import android.widget.TextView;

final class SubscriptionViewHolder {
  final SubscriptionCenterAdapter2 adapter;

  SubscriptionViewHolder(SubscriptionCenterAdapter2 adapter) {
    this.adapter = adapter;
  }

  public ImageView icon;
  public TextView title;
  public ImageView action;
}
