/*
 * Shows the user's sections in a pull-to-refresh, draggable grid whose cells come from the shared
 * SectionManager through a MobileSectionAdapter. The activity is captured in onAttach and cleared
 * in onDetach, views are built in onCreateView, and the adapter and theme are set in
 * onActivityCreated. onResume may start a refresh on first entry and registers a
 * GridUpdateReceiver that reads the package-private fields directly; onPause unregisters it, so
 * the two must stay paired. Taps open a section or the subscription center, long presses open
 * option menus, and a leftward fling opens the subscription center.
 */
package com.peldevo.pad.home;

import android.app.Activity;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.peldevo.image.ImageLoader;
import com.peldevo.pad.R;
import com.peldevo.pad.activity.HomeMobileActivity;
import com.peldevo.pad.activity.manager.SyncAndUpdateService;
import com.peldevo.pad.adapter.MobileSectionAdapter;
import com.peldevo.pad.base.App;
import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.stats.CollectionCache;
import com.peldevo.pad.stats.FlurryTracker;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.ScreenLayoutUtil;
import com.peldevo.pad.util.SystemUtil;
import com.peldevo.pad.util.ThemeManager;
import com.peldevo.widgets.DragGridView;

public final class HomeGridFragment extends ThemedFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * Set in onAttach and nulled in onDetach; the listeners and GridUpdateReceiver dereference it,
	 * so they must run while the fragment is attached.
	 */
	HomeMobileActivity activity;
	/**
	 * Shared instance fetched in onCreate; GridUpdateReceiver uses it to map a section id and type
	 * to a grid position.
	 */
	SectionManager sectionStore;
	private ImageView backgroundImage;
	private View rootView;
	PullToRefreshGridView refreshView;
	DragGridView gridView;

	MobileSectionAdapter adapter;
	private GridUpdateReceiver updateReceiver;

	/**
	 * Inflated without a parent and added to errorContainer while a header refresh runs; removed
	 * on the sync-and-update finish broadcast or when onResume finds no sync running.
	 */
	View errorView;
	LinearLayout errorContainer;
	LinearLayout.LayoutParams errorLayoutParams;
	/**
	 * Cached in onResume and read again by onThemeChanged to pick the same background.
	 */
	private boolean nightMode;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (HomeMobileActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.sectionStore = SectionManager.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater
				.inflate(R.layout.fragment_home_grid, container, false);
		errorLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		errorContainer = (LinearLayout) rootView
				.findViewById(R.id.error_container);
		errorView = inflater.inflate(R.layout.include_error_view, null);
		backgroundImage = (ImageView) rootView
				.findViewById(R.id.background_image);

		final GestureDetector detector = new GestureDetector(this.activity,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						// Either event may be null, and the gesture is then ignored.
						if (e1 == null || e2 == null) {
							return false;
						}

						// In edit mode flings are not handled, so the touch falls through to the
						// grid.
						if (App.getInstance().isHomeEdit()) {
							return false;
						}

						// firstX is positive when the finger moves left; for example going from
						// x=400 to x=200 with 60 px of vertical drift gives firstX=200, lastX=200
						// and lastY=60, which passes both tests below.
						int lastY = (int) Math.abs(e1.getY() - e2.getY());
						int firstX = (int) (e1.getX() - e2.getX());
						int lastX = Math.abs(firstX);

						// a mostly horizontal fling to the left opens the subscription center
						if (firstX > 150 && lastX > lastY) {
							FlurryTracker.logEventWithParam(
									getString(R.string.flurry_section_drag),
									getString(R.string.flurry_param_section_drag_mode),
									getString(R.string.flurry_section_drag_subscription_center));
							IntentLauncher
									.openSubscriptionCenter(HomeGridFragment.this.activity);
							return true;
						}
						return false;
					}
				});
		refreshView = (PullToRefreshGridView) rootView
				.findViewById(R.id.pull_refresh_grid);
		refreshView.setOnRefreshListener(this.refreshListener);
		gridView = (DragGridView) refreshView.getRefreshableView();
		// The column count depends on the screen and is recomputed in onConfigurationChanged.
		gridView.setNumColumns(ScreenLayoutUtil.getColumnNum(this.activity));
		
		int padding = this.activity.getResources().getDimensionPixelSize(R.dimen.ui_common_padding);
		gridView.setPadding(padding, padding, padding, 0);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			gridView.setOnItemLongClickListener(this);
		}

		this.gridView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The detector's result decides whether the grid also handles the touch: a true
				// from onFling consumes it.
				return detector.onTouchEvent(event);
			}
		});

		final ImageLoader imageLoader = ImageLoader.getInstance();
		this.gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loading is paused during touch scrolls and flings and resumed when the
				// grid goes idle, so images load once scrolling stops.
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					imageLoader.resume();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					imageLoader.pause();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					imageLoader.pause();
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		((ImageView) rootView.findViewById(R.id.subscription_bar_setting)).setOnClickListener(this);
		backgroundImage.setOnClickListener(this);
		
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter and item listeners are attached once the views exist; onThemeChanged comes
		// last because it reads rootView, refreshView and errorView set in onCreateView.
		this.adapter = new MobileSectionAdapter(this.activity, this.sectionStore);
		this.gridView.setAdapter(adapter);
		this.gridView.setOnItemClickListener(this);
		this.gridView.setOnItemLongClickListener(this);
		this.onThemeChanged();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Drops the stored current-section entries each time the home grid comes back.
		App.getInstance().removeStored("CurrentSection");
		App.getInstance().removeStored("CurrentSectionData");

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		// On the first visit a refresh starts when auto-refresh is 1, or when it is 0 and Wi-Fi is
		// connected; any other case, such as 0 on mobile data, runs the full update service
		// instead. The flag is then reset so later resumes skip this.
		if (App.getInstance().isFirstInHome()) {
			if ((SystemUtil.isWifiConnected(activity) && ConfigPrefs.getSectionAutoRefresh(activity) == 0)
					|| ConfigPrefs.getSectionAutoRefresh(activity) == 1) {
				this.refreshView.setRefreshing();
			} else {
				IntentLauncher.startFullUpdateService(this.activity);
			}
			App.getInstance().resetFirstInHome();
		} else if (!SyncAndUpdateService.isSyncing()) {
			// The receiver was unregistered while paused and may have missed the finish broadcast,
			// so a header left refreshing after the sync ended is closed here.
			if (this.refreshView.isRefreshing()) {
				this.refreshView.onRefreshComplete();
				this.errorContainer.removeView(errorView);

			}
		}
		this.nightMode = ConfigPrefs.isNewSectionLabelEnabled();
		if (nightMode && rootView != null) {
			backgroundImage.setImageResource(R.drawable.ic_grid_night_bg);
		} else {
			ThemeManager.getInstance().applyTheme(backgroundImage,
					R.drawable.ic_subscription_center_background);
		}

		// A new receiver is built on every resume and registered for four actions; the single
		// unregisterReceiver call in onPause removes all four registrations.
		this.updateReceiver = new GridUpdateReceiver(this);
		IntentFilter intentFilter = new IntentFilter(
				"com.peldevo.pad.home.gridview.section.update");
		IntentFilter syncFinishIntentFilter = new IntentFilter(
				"com.peldevo.pad.home.section.sync.finish");
		IntentFilter oauthInvalidIntentFilter = new IntentFilter(
				"com.peldevo.pad.home.section.oauth.invlid");
		IntentFilter syncFinishFullUpdateIntentFilter = new IntentFilter(
				"com.peldevo.pad.section.sync.and.update.finish");
		this.activity.registerReceiver(this.updateReceiver, intentFilter);
		this.activity.registerReceiver(this.updateReceiver,
				syncFinishIntentFilter);
		this.activity.registerReceiver(this.updateReceiver,
				oauthInvalidIntentFilter);
		this.activity.registerReceiver(this.updateReceiver,
				syncFinishFullUpdateIntentFilter);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		activity.unregisterReceiver(this.updateReceiver);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		this.activity = null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// gridView is null before onCreateView. After it exists, the column count is recomputed
		// for the new configuration and the adapter resizes its cells.
		if (this.gridView != null) {
			this.gridView.setNumColumns(ScreenLayoutUtil
					.getColumnNum(this.activity));
			this.adapter.refreshLayoutParams();
		}
	}

	/**
	 * Only header refreshes act. With a network connection it starts the sync service and shows
	 * errorView, added once because of the parent check, until a finish broadcast removes it.
	 * Without a connection it closes the header at once and shows a toast.
	 */
	private com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener refreshListener = new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener() {

		@Override
		public void a() {
			if (HomeGridFragment.this.refreshView.isHeaderRefresh()) {
				if (SystemUtil.isNetworkConnected(HomeGridFragment.this.activity)) {
					IntentLauncher
							.startSyncAndUpdateService(HomeGridFragment.this.activity);
					if (errorView.getParent() == null) {
						errorContainer.addView(errorView, errorLayoutParams);
					}
				} else {
					HomeGridFragment.this.refreshView.onRefreshComplete();
					HomeGridFragment.this.activity.showToastText("\u7f51\u7edc\u4e0d\u7ed9\u529b");
				}
			}
		}
	};

	/**
	 * GROUP items get group options. NULL placeholders get nothing and return false, so the long
	 * press is not consumed. Other items get top-section options on page 0 at position 0, or at
	 * position 1 while the hot section is first; for example, with initState 0 and
	 * isHotSectionFirst true, both positions 0 and 1 count as top.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		Section section = (Section) ((MobileSectionAdapter) this.gridView.getAdapter())
				.getItem(position);

		if (section.getSectionType() == SectionType.GROUP) {
			HomeGridFragment.this.activity.showGroupOptions(section);
		} else if (section.getSectionType() != SectionType.NULL) {
			if (App.initState == 0
					&& (position == 0 || (position == 1 && sectionStore
							.isHotSectionFirst()))) {
				HomeGridFragment.this.activity.showTopSectionOptions(section);
			} else {
				HomeGridFragment.this.activity.showSectionOptions(section);
			}
			
		}
		return section.getSectionType() != SectionType.NULL;
	}

	/**
	 * Outside edit mode, a NULL placeholder opens the subscription center and any other section is
	 * recorded and opened, and the first visible position is stored in both cases. In edit mode a
	 * tap only calls closeSlidingMenuOrNavigate.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (!App.getInstance().isHomeEdit()) {
			Section s = (Section) ((MobileSectionAdapter) this.gridView.getAdapter())
					.getItem(position);

			if (s.getSectionType() == SectionType.NULL) {
				FlurryTracker.logEventWithResParam(
						R.string.flurry_section_drag,
						R.string.flurry_param_section_drag_mode,
						R.string.flurry_section_drag_add_section);
				IntentLauncher.openSubscriptionCenter(this.activity);
			} else {
				CollectionCache.recordSectionView(
						String.valueOf(s.getSectionType().getValue()),
						s.getId());
				activity.openSection(s);
			}
			
			App.getInstance().setCurrentHomeGridPosition(
					this.gridView.getFirstVisiblePosition());
		} else {
			activity.closeSlidingMenuOrNavigate();
		}
	}

	/**
	 * Does nothing before the grid exists; called by GridUpdateReceiver on sync finish and at the
	 * end of onThemeChanged.
	 */
	public void refreshAdapter() {
		if (this.gridView != null) {
			((MobileSectionAdapter) this.gridView.getAdapter())
					.notifyDataSetChanged();
		}
	}

	/**
	 * The settings icon toggles the sliding menu and the background image opens the subscription
	 * center, each logged first.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.subscription_bar_setting:
	        FlurryTracker.logEventWithParam(getString(R.string.flurry_section_drag), getString(R.string.flurry_param_section_drag_mode), getString(R.string.flurry_section_drag_setting));
			this.activity.getSlidingMenu().toggle(true);
			break;
		case R.id.background_image:
	        FlurryTracker.logEventWithParam(getString(R.string.flurry_section_drag), getString(R.string.flurry_param_section_drag_mode), getString(R.string.flurry_section_drag_my_subscription));
			IntentLauncher.openSubscriptionCenter(activity);
			break;
		}
	}
	
	public MobileSectionAdapter getAdapter() {
		return this.adapter;
	}

	/**
	 * Re-applies theme resources to the refresh header, title bar, background, grid and error
	 * view, then redraws the cells through refreshAdapter. It reads rootView and refreshView
	 * without checks, so onCreateView must have run first.
	 */
	@Override
	public void onThemeChanged() {
		super.onThemeChanged();
		ThemeManager tm = ThemeManager.getInstance();
		LoadingLayout headerLayout = this.refreshView
				.getHeaderLayout();
		// Without a header layout, only the other views are themed.
		if (headerLayout != null) {
			headerLayout.setBackgroundDrawable(tm
					.getDrawable(R.drawable.bg_header_pane_detail_theme_aware));
			headerLayout.setTextColor(tm
					.getColor(R.color.main_page_pulltorefresh_text));
			headerLayout.setTimeTextColor(tm
					.getColor(R.color.main_page_pulltorefresh_time));
			ImageView headerImage = (ImageView) headerLayout
					.findViewById(R.id.pull_to_refresh_image);
			tm.applyTheme((View) headerImage,
					R.drawable.ic_pulltorefresh_animation_sync);
		}

		tm.applyTheme(
				(ImageView) rootView.findViewById(R.id.subscription_bar_setting),
				R.drawable.ic_setting_theme_aware);

		
		// Same background choice as in onResume, using the flag cached there.
		if (nightMode && rootView != null) {
			backgroundImage.setImageResource(R.drawable.ic_grid_night_bg);
		} else {
			ThemeManager.getInstance().applyTheme(backgroundImage,
					R.drawable.ic_subscription_center_background);
		}
		
		tm.applyTheme(rootView.findViewById(R.id.subscriptionbar_container),
				R.drawable.home_titlebar_bg_theme_aware);
		tm.applyTheme((TextView) rootView.findViewById(R.id.hot_subscription_center),
				R.color.theme_section_tag_text);

		tm.applyTheme(refreshView,
				R.drawable.bg_header_pane_detail_theme_aware);
		tm.applyTheme(gridView, R.drawable.home_titlebar_bg_theme_aware);
		tm.applyTheme(this.errorView,
				R.drawable.ic_loading_background_theme_aware);
		
		refreshAdapter();
	}


}
