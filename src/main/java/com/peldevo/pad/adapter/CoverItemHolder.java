/*
 * Holds the views of one cover cell, set as its tag so MobileSectionAdapter can rebind recycled
 * cells.
 */
package com.peldevo.pad.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class CoverItemHolder {

		TextView titleView;
		ImageView coverView;
		TextView coverTitleView;
		View maskView;
		LinearLayout clickArea;
		TextView updateCountView;

}
