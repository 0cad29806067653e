/*
 * Holds a section row's title, action button and status icon views.
 */
package com.peldevo.pad.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class SectionViewHolder2 {
	
	TextView title;
	ImageView actionButton;
	ImageView statusIcon;
	
}
