package com.peldevo.pad.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Cached views of one TweetSectionAdapter row, kept in the row's tag.
 */
final class AvatarViewHolder {
	
	ImageView avatarView;
	
	ImageView badgeView;
	
	TextView titleView;
	
	TextView screenNameView;
	
}
