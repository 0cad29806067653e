/*
 * Holds one row's title and info text views plus its failed, waiting, downloading and completed
 * icons.
 */
package com.peldevo.pad.offlinedownload;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 下载频道列表的行控件
 */
final class ViewHolder {
	TextView titleView;
	TextView infoView;
	TextView failedIcon;
	ImageView waitingIcon;
	ImageView downloadingIcon;
	ImageView completedIcon;
}
