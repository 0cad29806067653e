/*
 * Caches the icon, title, badge and arrow views of one row built for SectionGroupAdapter.
 */
package com.peldevo.pad.sectioncenter;

import android.widget.ImageView;
import android.widget.TextView;

final class SectionViewHolder {
	final SectionGroupAdapter adapter;
	SectionViewHolder(SectionGroupAdapter a) { adapter = a; }
	public ImageView icon;
	public TextView titleView;
	public ImageView badge;
	public ImageView arrowView;
}
