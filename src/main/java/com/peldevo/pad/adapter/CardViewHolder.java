/*
 * Holds one section card's avatar, title and status views for reuse.
 */
package com.peldevo.pad.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class CardViewHolder {
	
	ImageView avatarView;
	
	TextView titleView;
	
	ImageView statusIcon;

}
