package com.peldevo.pad.home;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a row's child views in the view tag so recycled rows skip the findViewById lookups.
 */
final class MenuItemHolder {
	final MenuAdapter adapter;
	ImageView indicator;
	CheckBox checkBox;
	ImageView icon;
	TextView title;
	ImageView badge;

	MenuItemHolder(MenuAdapter adapter) {
		this.adapter = adapter;
	}
}
