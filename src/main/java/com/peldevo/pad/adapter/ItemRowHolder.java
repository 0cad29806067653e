package com.peldevo.pad.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of one item_list_item row of ItemAdapter2, stored as the view's tag for reuse.
 */
final class ItemRowHolder {

	TextView titleView;
	TextView summaryView;
	TextView timeView;
	ImageView thumbView;
	RelativeLayout container;

}
