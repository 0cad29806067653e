/*
 * Holds the views of one group cell, set as the view's tag; MobileSectionAdapter checks the tag's
 * type to decide whether a recycled view can be reused.
 */
package com.peldevo.pad.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class GroupItemHolder {

		TextView titleView;
		TextView coverTitle1View;
		TextView coverTitle2View;
		ImageView bitmapView;
		ImageView badgeView1;
		ImageView badgeView2;
		View maskView;
		LinearLayout clickArea;

}
