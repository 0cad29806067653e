package com.peldevo.pad.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.pad.stats.FlurryTracker;
import com.peldevo.pad.util.BitmapUtil;
import com.peldevo.pad.util.ThemeManager;

/**
 * Row positions are fixed: 0 and 1 show a pointer and can be highlighted, and 4 carries the
 * night-mode checkbox.
 */
final class MenuAdapter extends BaseAdapter {
	private int selectedIndex;
	final MenuFragment fragment;

	MenuAdapter(MenuFragment f) {
		super();
		selectedIndex = 0;
		fragment = f;
	}

	/**
	 * Redraws all rows so that only the new index is highlighted.
	 */
	public final void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return fragment.titleIds.length;
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final boolean isEnabled(int position) {
		// All five entries are enabled. Any position from 5 on would be disabled.
		if (position < 5) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view;
		final MenuItemHolder holder;

		// Rows are recycled, so every property below is reset on each bind before the
		// position-specific changes are applied.
		if (convertView == null) {
			view = LayoutInflater.from(fragment.activity).inflate(R.layout.menu_list_item, parent, false);
			holder = new MenuItemHolder(this);
			holder.icon = (ImageView) view.findViewById(R.id.menu_item_icon);
			holder.title = (TextView) view.findViewById(R.id.menu_item_title);
			holder.indicator = (ImageView) view.findViewById(R.id.menu_item_pointer);
			holder.checkBox = (CheckBox) view.findViewById(R.id.menu_item_checkbox);
			holder.badge = (ImageView) view.findViewById(R.id.menu_item_badge);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (MenuItemHolder)view.getTag();
		}

		holder.badge.setImageBitmap(BitmapUtil.createDashedLineBitmap(fragment.activity, -1));
		holder.title.setTextColor(fragment.activity.getResources().getColor(R.color.text_primary));
		holder.indicator.setVisibility(View.GONE);
		holder.checkBox.setVisibility(View.GONE);
		holder.icon.setImageResource(fragment.iconIds[position]);
		holder.title.setText(fragment.titleIds[position]);
		final ThemeManager themeManager = ThemeManager.getInstance();
		themeManager.applyBackground(view, R.drawable.dotted_line);

		if (position == 4) {
			if (themeManager.isNightTheme()) {
				themeManager.applyBackground(holder.checkBox, R.drawable.menu_nightmode_bg_on);
			} else {
				themeManager.applyBackground(holder.checkBox, R.drawable.menu_nightmode_bg_off);
			}
			holder.checkBox.setVisibility(View.VISIBLE);
			// A new listener is set on each bind, replacing any left over from a recycled row.
			// After swapping the checkbox background, it refreshes both the activity and the
			// fragment.
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					FlurryTracker.logEventWithResParam(R.string.event_sliding_way, R.string.event_sliding_click_item, R.string.event_sliding_click_daynight);
					if (themeManager.isNightTheme()) {
						themeManager.setTheme("default_theme");
						themeManager.applyBackground(holder.checkBox, R.drawable.menu_nightmode_bg_off);
					} else {
						themeManager.setTheme("night_theme");
						themeManager.applyBackground(holder.checkBox, R.drawable.menu_nightmode_bg_on);
					}
					fragment.activity.onThemeChanged();
					fragment.onThemeChanged();
				}
			});
		} else if (position == 0 || position == 1) {
			holder.indicator.setVisibility(View.VISIBLE);
			themeManager.applyImage(holder.indicator, R.drawable.menu_pointer_red);
		}

		// The highlight applies only to rows 0 and 1, and it overrides the pointer image set
		// above.
		if (position == 0 && selectedIndex == position) {
			holder.title.setTextColor(fragment.activity.getResources().getColor(R.color.menu_highlight_text_color));
			holder.icon.setImageResource(R.drawable.icon_menu_start_highlight);
			holder.indicator.setImageResource(R.drawable.menu_pointer_white);
		} else if (position == 1 && selectedIndex == position) {
			holder.title.setTextColor(fragment.activity.getResources().getColor(R.color.menu_highlight_text_color));
			holder.icon.setImageResource(R.drawable.icon_menu_news_highlight);
			holder.indicator.setImageResource(R.drawable.menu_pointer_white);
		}
		return view;
	}
}
