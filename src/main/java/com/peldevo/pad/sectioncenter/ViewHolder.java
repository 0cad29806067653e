/*
 * Caches one SubscriptionAdapter row's child views, so recycled rows skip repeated lookups.
 */
package com.peldevo.pad.sectioncenter;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	public ImageView actionView;
	public ImageView avatarView;
	public TextView titleView;
	final SubscriptionAdapter owner;

	ViewHolder(SubscriptionAdapter adapter) {
		owner = adapter;
	}
}
