package com.peldevo.pad.feedback;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

// Row views of a reply in FeedbackListAdapter
final class ChildViewHolder {
	FrameLayout container;
	ImageView avatar;
	TextView name;
	TextView time;
	TextView content;
}
