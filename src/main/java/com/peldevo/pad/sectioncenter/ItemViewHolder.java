/*
 * Caches the icon, title and arrow views of one SubscriptionCenterAdapter row, stored as the row
 * view's tag.
 */
package com.peldevo.pad.sectioncenter;

import android.widget.ImageView;
import android.widget.TextView;

final class ItemViewHolder {
	final SubscriptionCenterAdapter adapter;
	ItemViewHolder(SubscriptionCenterAdapter a) { adapter = a; }
	public ImageView iconView;
	public TextView titleView;
	public ImageView arrowView;
}
