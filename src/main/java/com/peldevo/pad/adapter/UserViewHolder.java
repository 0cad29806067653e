package com.peldevo.pad.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Cached avatar and name of one UserListAdapter row, kept in the row's tag.
 */
final class UserViewHolder {
	
	ImageView avatarView;
	
	TextView nameView;
	
}
