/*
 * Holds a pad section cell's views, used by both ordinary and placeholder cells.
 */
package com.peldevo.pad.adapter;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

final class PadSectionHolder {

		TextView titleView;
		ImageView coverView;
		TextView captionView;
		FrameLayout foregroundView;

}
