package com.peldevo.pad.home;

import android.app.Activity;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.HomeActivity;
import com.peldevo.pad.stats.FlurryTracker;
import com.peldevo.pad.util.BitmapUtil;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.SystemUtil;
import com.peldevo.pad.util.ThemeManager;
import com.peldevo.pad.util.UserSession;

/**
 * Side menu with five entries. Its adapter reads titleIds, iconIds and activity directly, so both
 * arrays must stay the same length and in the same order.
 */
public final class MenuFragment extends ThemedFragment implements AdapterView.OnItemClickListener {
	HomeActivity activity;
	private MenuAdapter adapter;
	private ListView listView;
	private ThemeManager themeManager;
	private View rootView;
	private CharSequence defaultTitle;
	int[] titleIds = new int[] {R.string.start_page, R.string.news_section, R.string.settings, R.string.landscape_mode, R.string.night_mode};
	int[] iconIds = new int[] {R.drawable.icon_menu_start, R.drawable.icon_menu_news, R.drawable.icon_menu_setting, R.drawable.icon_menu_orientation, R.drawable.icon_menu_night};

	/**
	 * The host must be a HomeActivity, or the cast throws.
	 */
	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = ((HomeActivity)activity);
		themeManager = ThemeManager.getInstance();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_menu, container, false);
		defaultTitle = ((TextView) rootView.findViewById(R.id.section_item_title)).getText();
		listView = (ListView) rootView.findViewById(R.id.list_view);
		listView.setOnItemClickListener(this);
		return rootView;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new MenuAdapter(this);
		listView.setAdapter(adapter);
	}

	@Override
	public final void onResume() {
		super.onResume();
		
		// Logged-in users go to their personal page; everyone else goes to registration.
		View myAccountView = rootView.findViewById(R.id.menu_my_account);
		myAccountView.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				if (UserSession.isLoggedIn()) {
					FlurryTracker.logEventWithResParam(R.string.event_sliding_way, R.string.event_sliding_click_item, R.string.event_sliding_click_avatar);
					IntentLauncher.openPersonalHomePage(activity);
				} else {
					FlurryTracker.logEventWithResParam(R.string.event_sliding_way, R.string.event_sliding_click_item, R.string.event_sliding_click_login);
					IntentLauncher.openRegisterAccount(activity, "HomeActivity");
				}
			}
		});
		
		// 有昵称时显示昵称，并加载头像
		ImageView avatarView = (ImageView) rootView.findViewById(R.id.section_item_avatar);
		String userScreenName = UserSession.getScreenName();
		String avatarUrl = UserSession.getAvatarUrl();
		// Without a screen name, the default title and tag are shown. The avatar is still loaded
		// and falls back to default_head.
		TextView nameView = (TextView)rootView.findViewById(R.id.section_item_title);
		TextView tagView = (TextView)rootView.findViewById(R.id.section_item_count);
		if (userScreenName != null) {
			nameView.setText(userScreenName);
			tagView.setVisibility(View.GONE);
		} else {
			nameView.setText(defaultTitle);
			tagView.setVisibility(View.VISIBLE);
		}
		BitmapUtil.loadImageOrDefault(avatarUrl, avatarView, R.drawable.default_head);
	}

	/**
	 * Clears the activity reference. Click handlers and the adapter dereference it, so they must
	 * not run after this.
	 */
	@Override
	public final void onDetach() {
		super.onDetach();
		activity = null;
	}

	@Override
	public final void onThemeChanged() {
		super.onThemeChanged();

		themeManager.applyBackground(rootView, R.drawable.bg_diary);

		// Tiling applies only when the themed background is a bitmap.
		if (rootView.getBackground() != null && rootView.getBackground() instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) rootView.getBackground();
			bitmapDrawable.mutate();// make sure that we aren't sharing state anymore
			bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		}

		View accountBackgroundView = rootView.findViewById(R.id.register_head_frame);
		themeManager.applyBackground(accountBackgroundView, R.drawable.list_selector_menu);
		
		TextView titleView = (TextView) rootView.findViewById(R.id.section_item_title);
		themeManager.applyTextColor(titleView, R.color.slidingmenu_accountname_color);
		
		TextView descView = (TextView) rootView.findViewById(R.id.section_item_count);
		themeManager.applyTextColor(descView, R.color.text_primary_dead);

		TextView menuTitleView = (TextView) rootView.findViewById(R.id.currentversion);
		themeManager.applyTextColor(menuTitleView, R.color.slidingmenu_copyright_textcolor);

		// The adapter is null until onActivityCreated() has run. Refreshing it redraws the rows in the new theme.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 4 has no case because night mode is toggled by that row's checkbox in
		// MenuAdapter. Positions 0 and 1 mark their row selected before notifying the activity.
		switch (position) {
		case 0:
			FlurryTracker.logEventWithResParam(R.string.event_sliding_way, R.string.event_sliding_click_item, R.string.event_sliding_click_home);
			adapter.setSelectedIndex(0);
			activity.onMenuOpened();
			break;
		case 1:
			FlurryTracker.logEventWithResParam(R.string.event_sliding_way, R.string.event_sliding_click_item, R.string.event_sliding_click_fav);
			adapter.setSelectedIndex(1);
			activity.onMenuClosed();
			break;
		case 2:
			FlurryTracker.logEventWithResParam(R.string.event_sliding_way, R.string.event_sliding_click_item, R.string.event_sliding_click_setting);
			IntentLauncher.openPreferences(activity);
			break;
		case 3:
			FlurryTracker.logEventWithResParam(R.string.event_sliding_way, R.string.event_sliding_click_item, R.string.event_sliding_click_offlinedownload);
			// Orientation changes only on Wi-Fi. Mobile data shows a notice, and no network shows
			// a blocked message.
			if (SystemUtil.isWifiConnected(activity)) {
				activity.applyOrientation();
			} else if (SystemUtil.isMobileConnected(activity)) {
				Toast.makeText(activity, R.string.network_no_notice_gprs, Toast.LENGTH_LONG).show();
			} else {
				activity.showToast(R.string.network_blocked);
			}
			break;
		}
	}
}
