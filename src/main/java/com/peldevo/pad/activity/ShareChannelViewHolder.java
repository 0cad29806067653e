/*
 * Caches the five child views of one share-channel row, so getView can rebind a recycled row
 * without calling findViewById again.
 */
package com.peldevo.pad.activity;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class ShareChannelViewHolder {
    final ShareChannelAdapter adapter;

    CheckBox checkBox;
    ImageView icon;
    TextView nameText;
    TextView screenNameText;
    ImageView statusIcon;

    ShareChannelViewHolder(ShareChannelAdapter adapter) {
        this.adapter = adapter;
    }
}
