/*
 * Shows the favorites as a pull-to-refresh list: cloud favorites when logged in, local ones
 * otherwise. onActivityCreated only picks the section; loading starts when loadSections is called.
 * Its SectionFragmentLoadListener then builds the ItemAdapter2, wires the item click and refresh
 * listeners, and applies the theme. A pull runs SectionRefreshListener, which calls loadItems for
 * page 1 or 2, and results come back through onLoadFinished. onLoadFinished, onItemClick and
 * onActivityResult use adapter, so they rely on an earlier successful load.
 */
package com.peldevo.pad.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.peldevo.pad.R;
import com.peldevo.pad.adapter.ItemAdapter2;
import com.peldevo.pad.activity.BaseActivity;
import com.peldevo.pad.base.App;
import com.peldevo.pad.data.SectionFactory;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.DateUtils;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.ThemeManager;
import com.peldevo.pad.util.UserSession;

public final class SectionFragment2 extends SectionFragment implements
		AdapterView.OnItemClickListener {

	/**
	 * Set in onCreate and used by onThemeChanged.
	 */
	ThemeManager themeManager;

	BaseActivity baseActivity;

	TextView emptyText;
	ProgressBar loadingProgress;

	View loadingView;

	ListView listView;
	/**
	 * Null until the first successful load creates it.
	 */
	ItemAdapter2 adapter;

	PullToRefreshListView refreshListView;

	/**
	 * Attached to the list only after a successful load, so a pull cannot start a load before data
	 * exists.
	 */
	com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener refreshListener = new SectionRefreshListener(this);

	private TextView titleView;

	private View rootView;

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		baseActivity = (BaseActivity) activity;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		themeManager = ThemeManager.getInstance();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fav_item_list,
				container, false);

		titleView = (TextView) rootView.findViewById(R.id.title_tv);

		headerImage = (ImageView) rootView.findViewById(R.id.fav_tag_iv);

		loadingView = rootView.findViewById(R.id.loading_panel);
		emptyText = (TextView) loadingView.findViewById(R.id.empty_pannel_tv);
		loadingProgress = (ProgressBar) loadingView
				.findViewById(R.id.empty_pannel_pb);
		// The loading text and spinner stay up until a load succeeds or fails.
		emptyText.setText("加载中...");
		loadingProgress.setVisibility(View.VISIBLE);
		emptyText.setTextColor(Color.GRAY);

		refreshListView = (PullToRefreshListView) rootView
				.findViewById(R.id.refresh_lst);
		refreshListView.setPullToRefreshEnabled(true);

		listView = refreshListView.getRefreshableView();
		// No fading edge and a transparent cache hint, so the themed list background shows while
		// scrolling.
		listView.setFadingEdgeLength(0);
		listView.setCacheColorHint(Color.TRANSPARENT);

		ImageView backImageView = (ImageView) rootView
				.findViewById(R.id.back_iv);
		backImageView.setOnClickListener(this);

		return rootView;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (UserSession.isLoggedIn()) {
			section = (SectionFactory.getCloudFavoriteSection());
		} else {
			section = (SectionFactory.getLocalFavoriteSection());
		}

		// Without a section the panel switches to the no-content text.
		if (section == null) {
			emptyText.setText(R.string.no_content);
			loadingProgress.setVisibility(View.GONE);
		} else {

			final String title = section.getTitle();
			titleView.setText(title);
			// The tag button is shown and wired only for logged-in users.
			if (UserSession.isLoggedIn()) {
				headerImage.setVisibility(View.VISIBLE);
				headerImage.setOnClickListener(new FavTagClickListener(this));
			} else {
				headerImage.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Needs section set by onActivityCreated; results arrive in SectionFragmentLoadListener.
	 */
	public final void loadSections() {

		SectionLoadCallback callback = new SectionFragmentLoadListener(this);

		SectionLoadTask loadTask = new SectionLoadTask(this, section, callback);
		loadTask.execute();
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// skip the row the adapter inserts and the list's own header views
		if (adapter.headerPosition != -1 && position > adapter.headerPosition) {
			position--;
		}
		// Example: with the adapter's inserted row at 3 and one list header, a click at 5 drops to
		// 4, then to 3, the item index passed to the detail screen.
		position -= listView.getHeaderViewsCount();
		// Section and data are published on the app before the detail screen opens.
		App.getInstance().setCurrentSection(section);
		App.getInstance().setCurrentSectionData(sectionData);
		IntentLauncher.openFavoriteItemDetail(baseActivity, position, true);
	}

	@Override
	public final void loadItems(int page) {
		super.loadItems(page);
	}

	/**
	 * Page 1 is a pull-down refresh: success refills the adapter and scrolls to the top, failure
	 * shows a toast. Other pages refill on success. Both paths end with onRefreshComplete so the
	 * pull indicator closes.
	 */
	@Override
	protected final void onLoadFinished(int page, boolean success) {
		if (page == 1) {
			if (success == false) {
				baseActivity.showToast(R.string.no_new_content);
			} else {
				adapter.setItems(sectionData.getItems());
				if (refreshListView != null) {
					listView.setSelection(0);
				}
			}

			// Runs for page 1 whether or not the refresh succeeded.
			if (section.getSectionType() == SectionType.CLOUD_FAVORITE) {
				IntentLauncher.startFavSyncService(baseActivity);
			}

			String lastRefreshTime;
			// An update time of 0 counts as never refreshed and passes null.
			if (section.getUpdateTime() != 0) {
				lastRefreshTime = DateUtils.formatTime(section.getUpdateTime());
			} else {
				lastRefreshTime = null;
			}

			refreshListView.setLastRefrshTime(lastRefreshTime);
		} else {
			if (success == true) {
				adapter.setItems(sectionData.getItems());
			} else {
				baseActivity.showToast(R.string.no_new_content);
			}
		}

		refreshListView.onRefreshComplete();
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// For request 1 the list is refilled from sectionData. It then scrolls to the Position
		// extra if that is set and differs from the app's current list position; for example,
		// Position 4 with one header selects row 5.
		if (requestCode == 1) {
			adapter.setItems(sectionData.getItems());

			if (data != null) {
				final int newPos = data.getIntExtra("Position", -1);
				if (newPos != -1
						&& App.getInstance().getCurrentItemListPosition() != newPos) {
					listView.setSelection(newPos + listView.getHeaderViewsCount());
				}
			}
		}
	}

	@Override
	public final void onThemeChanged() {
		super.onThemeChanged();
		themeManager.setThemeResource(rootView.findViewById(R.id.title_bg_rl),
				R.drawable.common_background);

		// Four pull layouts are each null-checked and get the same background and colors. The
		// arrow icon is looked up as rotate_iv in the header ones and list_refresh_top in the
		// footer ones.
		LoadingLayout loadingLayout = refreshListView.getHeaderLayout();
		if (loadingLayout != null) {
			loadingLayout
					.setBackgroundDrawable(themeManager
							.getDrawable(R.drawable.refreshview_background));
			loadingLayout.setTextColor(themeManager
					.getColor(R.color.pulldownlistview_color));
			loadingLayout.setTimeTextColor(themeManager
					.getColor(R.color.pulldownlistview_time_color));

			ImageView loadImageView = (ImageView) loadingLayout
					.findViewById(R.id.rotate_iv);
			themeManager.setThemeResource(loadImageView, R.drawable.list_refresh_bottom);
		}

		loadingLayout = refreshListView.getFooterLayout();
		if (loadingLayout != null) {
			loadingLayout
					.setBackgroundDrawable(themeManager
							.getDrawable(R.drawable.refreshview_background));
			loadingLayout.setTextColor(themeManager
					.getColor(R.color.pulldownlistview_color));
			loadingLayout.setTimeTextColor(themeManager
					.getColor(R.color.pulldownlistview_time_color));

			ImageView loadImageView = (ImageView) loadingLayout
					.findViewById(R.id.list_refresh_top);
			themeManager.setThemeResource(loadImageView, R.drawable.list_refresh_bottom);
		}
		loadingLayout = refreshListView.getHeaderLoadingView();
		if (loadingLayout != null) {
			loadingLayout
					.setBackgroundDrawable(themeManager
							.getDrawable(R.drawable.refreshview_background));
			loadingLayout.setTextColor(themeManager
					.getColor(R.color.pulldownlistview_color));
			loadingLayout.setTimeTextColor(themeManager
					.getColor(R.color.pulldownlistview_time_color));

			ImageView loadImageView = (ImageView) loadingLayout
					.findViewById(R.id.rotate_iv);
			themeManager.setThemeResource(loadImageView, R.drawable.list_refresh_bottom);
		}
		loadingLayout = refreshListView.getFooterLoadingView();
		if (loadingLayout != null) {
			loadingLayout
					.setBackgroundDrawable(themeManager
							.getDrawable(R.drawable.refreshview_background));
			loadingLayout.setTextColor(themeManager
					.getColor(R.color.pulldownlistview_color));
			loadingLayout.setTimeTextColor(themeManager
					.getColor(R.color.pulldownlistview_time_color));

			ImageView loadImageView = (ImageView) loadingLayout
					.findViewById(R.id.list_refresh_top);
			themeManager.setThemeResource(loadImageView, R.drawable.list_refresh_bottom);
		}

		themeManager.setThemeResource(refreshListView, R.drawable.refreshview_background);

		themeManager.setThemeResource(listView, R.drawable.common_background);

		themeManager.setThemeResource(loadingView, R.drawable.common_background);

		ImageView backImageView = (ImageView) rootView
				.findViewById(R.id.back_iv);
		themeManager.setThemeResource(backImageView, R.drawable.fav_slide);

		// Setting the adapter again makes the rows rebuild with the new theme; before the first
		// load it is null.
		if (adapter != null) {
			adapter.refreshPlaceholders();
		}
		listView.setDivider(null);
		listView.setAdapter(adapter);
	}

}
