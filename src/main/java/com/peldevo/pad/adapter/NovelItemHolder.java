/*
 * Holds the views of one novel cell for MobileSectionAdapter, which reuses a convertView only when
 * its tag is this type.
 */
package com.peldevo.pad.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class NovelItemHolder {

		TextView titleView;
		ImageView coverView;
		TextView chapterView;
		TextView authorView;
		TextView timeView;
		View maskView;
		LinearLayout clickArea;

}
