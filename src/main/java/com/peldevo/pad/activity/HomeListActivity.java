/*
 * Phone-sized home screen that lists subscribed sections in a pull-to-refresh list with a
 * clickable footer. On the first entry to home it either starts a refresh, depending on the
 * auto-refresh setting and wifi, or starts the full update service. On later entries it shows the
 * refreshing state if a sync is already running. A tap opens a section through openSection, and a
 * long press shows the inherited option dialogs. Move and hide change SectionManager, redraw the
 * adapter and start a full update. A receiver is registered in onResume and unregistered in
 * onPause, and every touch also reaches a gesture detector that opens the cover page on a
 * rightward swipe.
 */
package com.peldevo.pad.activity;

import com.peldevo.pad.R;

import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.peldevo.pad.adapter.SectionCardAdapter;
import com.peldevo.pad.activity.manager.SyncAndUpdateService;
import com.peldevo.pad.base.App;
import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.feedback.FeedbackApi;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.stats.CollectionCache;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.SystemUtil;
import com.peldevo.pad.util.ThemeManager;
import com.peldevo.pad.util.UserSession;
import com.peldevo.pad.data.SectionFactory;
import com.peldevo.update.UpdateHelper;

public class HomeListActivity extends HomeActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	private ListView listView;
	private View footerView;
	SectionCardAdapter adapter;
	private SectionManager sectionManager;
	private ThemeManager theme;
	/**
	 * Application object that holds the first-in-home flag, the saved list position and stored
	 * values cleared on resume.
	 */
	private App app2;
	private GestureDetector gestureDetector;
	PullToRefreshListView pullToRefreshListView;
	private SectionUpdateReceiver sectionReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Goes through HomeActivity's setContentView, so this layout becomes the sliding menu's
		// above view.
		setContentView(R.layout.home_listview);

		findViewById(R.id.bt_menu).setOnClickListener(this);
		findViewById(R.id.bt_section_manage).setOnClickListener(this);

		pullToRefreshListView = ((PullToRefreshListView) findViewById(R.id.listview));
		pullToRefreshListView.setPullToRefreshEnabled(true);
		// The inner ListView carries the item listeners and the footer; the wrapper handles only
		// refresh.
		listView = pullToRefreshListView.getRefreshableView();
		pullToRefreshListView.setOnRefreshListener(refreshListener);
		listView.setFadingEdgeLength(0);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setDivider(getResources().getDrawable(R.drawable.line));
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

		// Footer clicks reach onClick, which saves the scroll position.
		footerView = getLayoutInflater()
				.inflate(R.layout.home_listview_footer, null);
		footerView.setOnClickListener(this);
		listView.addFooterView(footerView);

		UpdateHelper.checkUpdateAuto(this);
		FeedbackApi.startFeedbackCheck(this);

		sectionManager = SectionManager.getInstance();

		theme = themeManager;
		app2 = (App) getApplication();

		adapter = new SectionCardAdapter(this);
		listView.setAdapter(adapter);

		// A setting of 0 refreshes only on wifi, and 1 refreshes on any connection. For example,
		// with 0 on mobile data the full update service is started instead.
		if (app2.isFirstInHome()) {
			if (((SystemUtil.isWifiConnected(this)) && (ConfigPrefs
					.getSectionAutoRefresh(this) == 0))
					|| (ConfigPrefs.getSectionAutoRefresh(this) == 1)) {
				// 如果是wifi环境下自动刷新,那么自动刷新一次
				pullToRefreshListView.setRefreshing();
			} else {
				IntentLauncher.startFullUpdateService(this);
			}
			// Clears the flag so later creations take the sync-check branch.
			app2.resetFirstInHome();
		} else {
			if (SyncAndUpdateService.isSyncing()) {
				pullToRefreshListView.setRefreshing();
			}
		}

		// Restores the position that saveFirstVisiblePosition stored before the user left.
		listView.setSelection(app2.getCurrentHomeListPosition());
		gestureDetector = new GestureDetector(this,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						// Null events are ignored. The gesture is a rightward swipe longer than
						// 150 px that is more horizontal than vertical. For example, x going from
						// 100 to 300 gives deltaX = -200, and with a 50 px vertical drift the cover
						// page opens.
						if ((e1 != null) && (e2 != null)) {
							int deltaY = (int) Math.abs(e1.getY() - e2.getY());
							int deltaX = (int) (e1.getX() - e2.getX());
							if ((deltaX < -150) && (Math.abs(deltaX) > deltaY)) {
								IntentLauncher.openCoverPage(HomeListActivity.this);
							}
						}
						return super.onFling(e1, e2, velocityX, velocityY);
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		adapter.notifyDataSetChanged();
		pullToRefreshListView.setLastRefrshTime("");
		// Clears the current section values stored in the app so the home screen does not keep
		// them.
		app2.removeStored("CurrentSection");
		app2.removeStored("CurrentSectionData");
		// A fresh receiver for sync-finished, section-update and invalid-authorization broadcasts;
		// each registration here is paired with the unregister in onPause.
		sectionReceiver = new SectionUpdateReceiver(this);
		IntentFilter syncFinishFilter = new IntentFilter(
				"com.peldevo.pad.section.sync.and.update.finish");
		IntentFilter sectionUpdateFilter = new IntentFilter(
				"com.peldevo.pad.home.gridview.section.update");
		IntentFilter oauthInvalidFilter = new IntentFilter(
				"com.peldevo.pad.home.section.oauth.invlid");
		registerReceiver(sectionReceiver, syncFinishFilter);
		registerReceiver(sectionReceiver, sectionUpdateFilter);
		registerReceiver(sectionReceiver, oauthInvalidFilter);
	}

	private com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener refreshListener = new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener() {

		@Override
		public final void a() {
			// A new sync starts only when isHeaderRefresh() holds and no sync is already running, so repeated
			// pulls do not stack services.
			if (pullToRefreshListView.isHeaderRefresh()) {
				if (!SyncAndUpdateService.isSyncing()) {// 防止多次刷新
					IntentLauncher.startSyncAndUpdateService(HomeListActivity.this);
				}
			}
		}
	};

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Converts the list position to an adapter index: with one header view, a press on row 3
		// reads item 2.
		position = position - listView.getHeaderViewsCount();
		Section section = (Section) adapter.getItem(position);
		if (section.getSectionType() == SectionType.GROUP) {
			showGroupOptions(section);
		} else if (section.getSectionType() != SectionType.NULL) {
			// When hot sections come first, positions 0 and 1 form the top block; otherwise only
			// position 0 does. Top entries get the shorter dialog.
			if (sectionManager.isHotSectionFirst() && position > 1
					|| !sectionManager.isHotSectionFirst() && position > 0) {
				showSectionOptions(section);
			} else {
				showTopSectionOptions(section);
			}
		}
		// A NULL-type entry leaves the long press unconsumed.
		return section.getSectionType() != SectionType.NULL;
	}

	@Override
	protected final void moveSectionToTop(final Section section) {
		// Moving, redrawing and then starting the full update keeps the list and the stored data
		// in step.
		sectionManager.moveToTop(section);
		adapter.notifyDataSetChanged();
		IntentLauncher.startFullUpdateService(this);
	}

	@Override
	protected final void hideSection(Section section) {
		// Same sequence as moving to the top, but the section is removed.
		sectionManager.removeSection(section);
		adapter.notifyDataSetChanged();
		IntentLauncher.startFullUpdateService(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(sectionReceiver);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// The base class handles the shared items first, then this switch handles the list-only
		// ones.
		super.onMenuItemSelected(featureId, item);
		switch (item.getItemId()) {
		case R.id.home_refresh_all:
			// If isRefreshing() holds, the list jumps to the top; otherwise a refresh is triggered.
			if (pullToRefreshListView.isRefreshing()) {
				listView.setSelection(0);
			} else {
				pullToRefreshListView.setRefreshing();
			}
			break;
		case R.id.home_favorite_section:
			// The cloud favorites section is used when a user is logged in, and the local one
			// otherwise.
			openSection(UserSession.isLoggedIn() ? SectionFactory.getCloudFavoriteSection()
					: SectionFactory.getLocalFavoriteSection());
			break;
		default:
			break;
		}

		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.home_listview, menu);
		return true;
	}

	private void saveFirstVisiblePosition() {
		int position = listView.getFirstVisiblePosition();
		app2.setCurrentHomeListPosition(position);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		position = position - listView.getHeaderViewsCount();
		Section section = (Section) adapter.getItem(position);
		saveFirstVisiblePosition();
		// The NULL-type entry opens the subscription center instead of a section.
		if (section.getSectionType() == SectionType.NULL) {
			IntentLauncher.openSubscriptionCenter(this);
		} else {
			CollectionCache.recordSectionView(String.valueOf(section
					.getSectionType().getValue()), section.getId());
			openSection(section);
		}
	}

	@Override
	public void onClick(View v) {
		// Any click first saves the scroll position so the list can return to it.
		saveFirstVisiblePosition();
		super.onClick(v);
		switch (v.getId()) {
		case R.id.menu_new_section_no_section:
			IntentLauncher.openSubscriptionCenter(this);
			break;
		default:
			break;
		}
	}

	@Override
	public final void onThemeChanged() {
		super.onThemeChanged();
		theme.setBackgroundById(this, R.id.bt_section_manage, R.drawable.main_title_btn_add);

		findViewById(R.id.bt_menu);
		theme.setBackground(pullToRefreshListView, R.drawable.background);
		theme.setBackground((View) listView, R.drawable.main_title_btn_add);
		theme.setBackgroundById(this, R.id.divider_section_list, R.drawable.main_title_btn_add);

		theme.setBackgroundById(this, R.id.home_settings_main,
				R.drawable.btn_bg_main_settings);
		theme.setImageById(this, R.id.home_weibo_main, R.drawable.btn_bg_main_weibo);
		theme.setBackground(footerView, R.drawable.cell_selector);
		theme.setDivider(listView, R.drawable.line);

		// The header and loading views may be null, so each is themed only if present, with the
		// same background, text colors and arrow.
		LoadingLayout headerLayout = pullToRefreshListView.getHeaderLayout();
		if (headerLayout != null) {
			headerLayout
					.setBackgroundDrawable(this.theme
							.getDrawable(R.drawable.background));
			headerLayout.setTextColor(theme.getColor(R.color.text_title));
			headerLayout.setTimeTextColor(theme
					.getColor(R.color.text_information));
			ImageView imageView = (ImageView) headerLayout
					.findViewById(R.id.pull_to_refresh_image);
			theme.setBackground(imageView, R.drawable.pull_to_refresh_arrow);
		}

		LoadingLayout loadingLayout = pullToRefreshListView
				.getHeaderLoadingView();
		if (loadingLayout != null) {
			loadingLayout
					.setBackgroundDrawable(this.theme
							.getDrawable(R.drawable.background));
			loadingLayout.setTextColor(theme.getColor(R.color.text_title));
			loadingLayout.setTimeTextColor(theme
					.getColor(R.color.text_information));
			ImageView imageView = (ImageView) loadingLayout
					.findViewById(R.id.pull_to_refresh_image);
			theme.setBackground(imageView, R.drawable.pull_to_refresh_arrow);
		}

		// Rebinds the rows so they pick up the new theme.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Views get every touch first, then the detector sees it too so flings anywhere are
		// caught; the method returns the detector's result.
		super.dispatchTouchEvent(event);
		return this.gestureDetector.onTouchEvent(event);
	}
}
