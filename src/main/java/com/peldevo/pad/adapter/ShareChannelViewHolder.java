/*
 * Holds a share channel cell's icon and label views for reuse.
 */
package com.peldevo.pad.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ShareChannelViewHolder {
	
	ImageView icon;
	
	TextView label;
	
}
