/*
 * Holds a feed row's icon, title, subtitle and count views together.
 */
package com.peldevo.pad.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class FeedViewHolder {
	
	public ImageView iconView;

	public TextView titleView;

	public TextView subtitleView;

	public TextView countView;

}
