package com.peldevo.pad.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.pad.util.ThemeManager;

/**
 * First page of the section popup for weibo and user sections. It lists the section's followed
 * users and its followers; picking one slides that list in as the popup's next page.
 */
public final class SectionMenu implements AdapterView.OnItemClickListener {

	/**
	 * Row 0 opens the followed users, row 1 the followers, as FollowListView's showFriends flag.
	 */
	private static final String[] ENTRIES = new String[] { "关注", "粉丝" };

	private ItemsActivity activity;
	private SectionPopupWindow controller;
	private View rootView;
	LayoutInflater inflater;
	ThemeManager theme;

	public SectionMenu(ItemsActivity activity, SectionPopupWindow controller) {
		this.activity = activity;
		this.controller = controller;
		this.inflater = LayoutInflater.from(activity);
		this.theme = activity.getThemeManager();
		rootView = View.inflate(activity, R.layout.topic_list, null);

		ListView listView = (ListView) rootView.findViewById(R.id.topicListView);
		listView.setAdapter(new EntryAdapter());
		listView.setOnItemClickListener(this);
		theme.apply(rootView, R.drawable.news_item_bg);
		if (theme.isNightMode()) {
			theme.apply(listView, R.drawable.list_divider_black);
		} else {
			theme.apply(listView, R.drawable.list_divider);
			listView.setDividerHeight(2);
		}
	}

	public final View getView() {
		return rootView;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list page is dropped again by FollowListView when it slides back.
		FollowListView followListView = new FollowListView(activity, controller, position == 0);
		controller.viewFlipper.addView(followListView.getRootView());
		controller.viewFlipper.setInAnimation(AnimationUtils.loadAnimation(controller.context, R.anim.slide_left_in));
		controller.viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(controller.context, R.anim.slide_left_out));
		controller.viewFlipper.showNext();
	}

	private final class EntryAdapter extends BaseAdapter {

		@Override
		public final int getCount() {
			return ENTRIES.length;
		}

		@Override
		public final Object getItem(int position) {
			return ENTRIES[position];
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = inflater.inflate(R.layout.item_color, null);
			}
			TextView label = (TextView) view.findViewById(R.id.label);
			theme.apply(label, R.color.item_default_text_color);
			label.setText(ENTRIES[position]);
			return view;
		}
	}
}
