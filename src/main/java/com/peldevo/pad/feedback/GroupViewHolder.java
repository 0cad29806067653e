package com.peldevo.pad.feedback;

import android.widget.ImageView;
import android.widget.TextView;

// Row views of a feedback entry in FeedbackListAdapter
final class GroupViewHolder {
	ImageView avatar;
	TextView name;
	TextView time;
	TextView content;
}
