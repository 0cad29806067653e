/*
 * Holds a novel cell's views; PadSectionAdapter tags each inflated pad_novel_item view with one
 * and binds through it.
 */
package com.peldevo.pad.adapter;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

final class PadNovelHolder {

	TextView titleView;
	ImageView coverView;
	TextView chapterView;
	TextView authorView;
	TextView timeView;
	FrameLayout foregroundView;

}
