/*
 * Lists the current section's items in a pull-to-refresh ListView whose rows come from an
 * ItemAdapter2 built over the section data. The section and data come from app or from saved
 * state, and initViews rebuilds the whole screen on create, on a new intent and in
 * applyOrientation. A header pull or the refresh button leads to loadItems(1), and a footer pull
 * leads to loadItems(2). Results arrive in onLoadComplete, which refills the adapter and ends the
 * refresh animation. Item taps open a topic as a new section, share an app item, or open the item
 * detail at a position stored in app. scrollToSavedPosition reads that position back.
 */
package com.peldevo.pad.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.peldevo.image.ImageLoader;
import com.peldevo.pad.R;
import com.peldevo.pad.adapter.ItemAdapter2;
import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.loader.SectionTask;
import com.peldevo.pad.model.Item;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionData;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.stats.CollectionCache;
import com.peldevo.pad.util.BitmapUtil;
import com.peldevo.pad.util.DateUtils;
import com.peldevo.pad.util.DialogUtil;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.ShareUtil;
import com.peldevo.pad.util.ThemeManager;

public class ItemListActivity extends ItemsActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private SectionManager sectionManager;
	ThemeManager themeHelper;

	private ImageView weiboButton;
	PullToRefreshListView refreshView;
	private ListView listView;
	private ItemAdapter2 adapter;
	private TextView titleView;

	/**
	 * Fed both by dispatchTouchEvent and by the list's touch listener. Its only custom gesture is
	 * a double tap that scrolls to the top.
	 */
	GestureDetector gestureDetector;

	/**
	 * Calls loadItems(1) when the refresh came from the header and loadItems(2) otherwise, so a
	 * header pull reloads and a footer pull asks for more.
	 */
	private com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener refreshListener = new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener() {
		public final void a() {
			if (refreshView.isHeaderRefresh()) {
				loadItems(1);
			} else {
				loadItems(2);
			}
		}
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so a recreated activity can restore them in onCreate and copy them back into app.
		outState.putSerializable("currentSection", section);
		outState.putSerializable("currentSectionData", sectionData);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			section = (Section) savedInstanceState.getSerializable("currentSection");
			sectionData = (SectionData) savedInstanceState.getSerializable("currentSectionData");
			app.setCurrentSection(section);
			app.setCurrentSectionData(sectionData);
		} else {
			// 获得已初始化好的必要数据
			section = app.getCurrentSection();
			sectionData = app.getCurrentSectionData();
		}

		if (section != null && sectionData != null) {
			// These are set before initViews because refreshSectionView and onThemeChanged use
			// themeHelper and sectionManager, and the list's touch listener uses gestureDetector.
			gestureDetector = new GestureDetector(this, new ItemListActivity.ItemListGestureDetectorListener());
			themeHelper = themeManager;
			sectionManager = SectionManager.getInstance();
			// The launching intent is read here, before initViews builds the top buttons.
			readPreviewFlag(getIntent());
			initViews();
		} else {
			IntentLauncher.finishActivity(this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Activity复用情况下的数据更新
		section = app.getCurrentSection();
		sectionData = app.getCurrentSectionData();
		if (section != null && sectionData != null) {
			// Rebuilds the layout, adapter and list header for the section now held in app.
			initViews();
		} else {
			IntentLauncher.finishActivity(this);
		}
	}

	private void initViews() {
		// Setting the content view replaces every view, so each reference below is looked up again
		// on every call.
		setContentView(R.layout.main_list2);
		titleView = (TextView) findViewById(R.id.current_section_name);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		collectButton = (ImageView) findViewById(R.id.collect_button);

		ImageView rolebtn = (ImageView) findViewById(R.id.comments_button);
		rolebtn.setOnClickListener(this);

		refreshButton = (ImageView) findViewById(R.id.refresh_button);
		refreshButton.setOnClickListener(this);

		weiboButton = (ImageView) findViewById(R.id.weibo_button);
		weiboButton.setOnClickListener(this);

		refreshView = (PullToRefreshListView) findViewById(R.id.refresh_view);
		refreshView.setPullToRefreshEnabled(true);
		listView = (ListView) refreshView.getRefreshableView();

		listView.setFadingEdgeLength(0);
		// A cache color hint of 0 makes the list draw with a transparent background while
		// scrolling, so the themed page background set later stays visible.
		listView.setCacheColorHint(0);
		listView.setOnItemClickListener(this);

		listView.setOnTouchListener(new View.OnTouchListener() {	
			public final boolean onTouch(View v, MotionEvent event) {
				// Returns the detector's result, so a consumed gesture such as a double tap stops
				// the list handling that touch.
				return gestureDetector.onTouchEvent(event);
			}
		});

		// 控制滑动状态开启和取消 优化
		final ImageLoader imageLoader = ImageLoader.getInstance();
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public final void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loading pauses during a finger scroll or a fling and resumes when the list
				// stops, so image work doesn't compete with scrolling.
				switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						imageLoader.pause();
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						imageLoader.resume();
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						imageLoader.pause();
						break;
				}
			}

			@Override
			public final void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		// Must run before onThemeChanged, which uses the adapter this call creates.
		refreshSectionView();
		onThemeChanged();
	}
	
	private void refreshSectionView() {
		SectionType st = section.getSectionType();

		String title = section.getTitle();
		if (st.isWeiboDefined() && null != section.getScreenName()) {
			title = section.getScreenName();
		}

		// Showing the section resets its update count to 0.
		section.setUpdateNum(0);
		titleView.setText(title);
		// Weibo and Weibo-defined sections make the title clickable, except RENREN. Topics, groups
		// and alive normal sections also do, except a topic with no tags or a single tag. Every
		// other case clears the title indicator.
		if (st.isWeibo() || st.isWeiboDefined()) {
			if (st == SectionType.RENREN) {
				DialogUtil.setTitleIndicator(titleView, null);
			} else {
				titleView.setOnClickListener(this);
			}
		} else if (st == SectionType.TOPIC || st == SectionType.GROUP || (st == SectionType.NORMAL && section.getIsAlive())) {
			// 只有1个排序tag的话题不允许过滤
			if (st == SectionType.TOPIC && (section.getTopicTagIds() == null || section.getTopicTagIds().length <= 1)) {
				DialogUtil.setTitleIndicator(titleView, null);
			} else {
				titleView.setOnClickListener(this);
			}
		} else {
			DialogUtil.setTitleIndicator(titleView, null);
		}

		if (st != SectionType.HOT_SECTION && st != SectionType.LOCAL_FAVORITE && st != SectionType.CLOUD_FAVORITE) {
			// The collect button is offered only for sections that sectionManager does not already
			// hold under this id and type. Hot and favorite sections never offer it.
			if (sectionManager.containsSection(section.getId(), st)) {
				// already collected, the collect button stays hidden
			} else {
				collectButton.setVisibility(View.VISIBLE);
				collectButton.setOnClickListener(this);
			}
		}

		// The second top button is hidden for PELDEVO, for non-Weibo sections and in preview.
		if (st == SectionType.PELDEVO || !st.isWeibo() || preview) {
			weiboButton.setVisibility(View.GONE);
		}

		// initializing here: in onCreate or in onNewIntent
		adapter = new ItemAdapter2(this, sectionData);

		// TOPIC SECTION
		if (st == SectionType.TOPIC) {
			View head = null;
			// The header image is used only when BitmapUtil accepts the proxied URL. Otherwise the
			// plain head layout is inflated. Both layouts supply the title and description views
			// filled below.
			String imgUrl = BitmapUtil.toProxyUrl(section.getTopicImage());
			if (BitmapUtil.canLoadImage(imgUrl)) {
				// The placeholder follows night mode so the loading image matches the theme.
				int loading = themeHelper.isNightMode() ? R.drawable.loading_img_night : R.drawable.loading_img;
				head = LayoutInflater.from(this).inflate(R.layout.ad_head, null);
				ImageView topicImg = (ImageView) head.findViewById(R.id.topic_header);
				BitmapUtil.loadImageWithPlaceholder(imgUrl, topicImg, loading);
			} else {
				head = LayoutInflater.from(this).inflate(R.layout.head, null);
			}
			TextView topicname = (TextView) head.findViewById(R.id.ad_title);
			topicname.setText(section.getTitle());
			TextView topicdesc = (TextView) head.findViewById(R.id.ad_subtitle);
			topicdesc.setText(section.getTopicDescription());
			
			// theme
			themeHelper.applyTextColor(topicname, R.color.text_color_primary);
			themeHelper.applyTextColor(topicdesc, R.color.text_color_primary);

			// Added before setAdapter, as older Android versions require. With isSelectable false
			// the header row is not selectable.
			listView.addHeaderView(head, null, false);
		}
		listView.setAdapter(adapter);

		String updateTimeStr = null;
		// An update time of 0 means none is known, so null is passed instead of a formatted time.
		if (section.getUpdateTime() != 0) {
			updateTimeStr = DateUtils.formatTime(section.getUpdateTime());
		}
		refreshView.setLastRefrshTime(updateTimeStr);
		refreshView.setOnRefreshListener(refreshListener);

		// Uses the intent that started the activity. onActivityResult calls the same method with
		// the result intent.
		scrollToSavedPosition(getIntent());
	}

	private void scrollToSavedPosition(Intent intent) {
		if (intent != null) {
			// -1 means the intent has no position. The jump is also skipped when the value equals
			// app.getCurrentItemListPosition(). Otherwise header views are added: position 4 under
			// one topic header selects row 5.
			int position = intent.getIntExtra("Position", -1);
			if (position != -1 && app.getCurrentItemListPosition() != position) {
				listView.setSelection(position + listView.getHeaderViewsCount());
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.refresh_button: {
				// Tapping again while a refresh is running scrolls to the top. Otherwise
				// refreshView is put in mode 1 before refreshing starts.
				if (refreshView.isRefreshing()) {
					listView.setSelection(0);
				} else {
					refreshView.setCurrentMode(1);
					refreshView.setRefreshing();
				}
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Turns the list position into an adapter position by removing header views. The item is
		// looked up at this value, before any further shift.
		position -= listView.getHeaderViewsCount();
		Item item = adapter.getItemAt(position);
		int pos = adapter.headerPosition;
		// When the adapter has a header row (headerPosition not -1), a tap on adapter position 0
		// does nothing, and later positions drop by one before being stored. Example: with one
		// list header and headerPosition 0, a tap on list row 3 reads item 2 and stores position
		// 1.
		if (pos == -1 || position != 0) {
			if (pos != -1) {
				--position;
			}
			// scrollToSavedPosition compares against this stored value when the list is shown
			// again.
			app.setCurrentItemListPosition(position);
			if (item.isTopic()) { // 话题
				Section topic = item.getTopicSection();
				// The view is recorded, then SectionTask opens the topic as a section of its own.
				CollectionCache.recordSectionView(topic.getSectionType().getValue() + "", topic.getId());
				new SectionTask(this, topic).execute();
			} else if (item.getSectionType() == SectionType.APPS) { // 应用推荐和分享
				// When app.isShareToWeixin() is set, the item is shared with the saved extras. The
				// flag and bundle are then cleared so later taps share normally, and the app
				// exits.
				if(app.isShareToWeixin()) {
					ShareUtil.shareItem(item, app.getWeixinExtraBundle(), this);
					app.setShareToWeixin(false);
					app.setWeixinExtraBundle(null);
					exitApp();
				} else {
					IntentLauncher.shareItem(item, this);
				}
			} else if(!item.isTopicHead()) { // 新闻
				IntentLauncher.openItemDetail(this, position);
			}
		}
	}

	@Override
	public final void loadItems(int mode) {
		super.loadItems(mode);
	}

	@Override
	protected final void onLoadComplete(int mode, boolean result) {
		// Either mode shows a toast on failure, and refreshView.onRefreshComplete() runs afterwards in every case.
		if (mode == 1) {
			// Mode 1 is the header reload. On success the items are replaced and the list jumps to
			// the top. The cloud-favorite sync and the refresh-time label are updated whatever the
			// result.
			if (!result) {
				IntentLauncher.showToastResource(R.string.update_failed, this);
			} else {
				adapter.setItems(sectionData.getItems());
				if (refreshView != null) {
					listView.setSelection(0);
				}
			}

			if (section.getSectionType() == SectionType.CLOUD_FAVORITE) {
				IntentLauncher.startFavSyncService(this);
			}

			String updateTimeStr = null;
			if (section.getUpdateTime() != 0) {
				updateTimeStr = DateUtils.formatTime(section.getUpdateTime());
			}
			refreshView.setLastRefrshTime(updateTimeStr);
		} else {
			// Mode 2 swaps in the items only on success and leaves the scroll position alone.
			if (!result) {
				IntentLauncher.showToastResource(R.string.update_failed, this);
			} else {
				adapter.setItems(sectionData.getItems());
			}
		}
		refreshView.onRefreshComplete();
	}

	@Override
	public final void applyOrientation() {
		// Re-reads the current section from app, closes the popup, and rebuilds all views through
		// initViews.
		section = app.getCurrentSection();
		sectionData = app.getCurrentSectionData();
		popupMenu.dismissPopup();
		initViews();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result code counts. Items are reloaded from sectionData, and the list scrolls to the
		// position in the returned intent, which scrollToSavedPosition allows to be null.
		if(requestCode == 1) {
			adapter.setItems(sectionData.getItems());
			scrollToSavedPosition(data);
		}
	}

	@Override
	public final void onThemeChanged() {
		super.onThemeChanged();
		// topbar
		themeHelper.applyBackgroundById(this, R.id.topbar, R.drawable.title_tile);
		// Four loading layouts, header, footer and their loading views, get the same background
		// and text colors. Each is skipped when refreshView returns null for it.
		LoadingLayout loadingLayout = refreshView.getHeaderLayout();
		if (loadingLayout != null) {
			loadingLayout.setBackgroundDrawable(themeHelper.getDrawable(R.drawable.pull_to_refresh_bg));
			loadingLayout.setTextColor(themeHelper.getColor(R.color.more_text_color));
			loadingLayout.setTimeTextColor(themeHelper.getColor(R.color.more_time_text_color));
			ImageView img = (ImageView) loadingLayout.findViewById(R.id.pull_to_refresh_image);
			themeHelper.applyBackground(img, R.drawable.pulltorefresh_down_arrow);
		}

		loadingLayout = refreshView.getFooterLayout();
		if (loadingLayout != null) {
			loadingLayout.setBackgroundDrawable(themeHelper.getDrawable(R.drawable.pull_to_refresh_bg));
			loadingLayout.setTextColor(themeHelper.getColor(R.color.more_text_color));
			loadingLayout.setTimeTextColor(themeHelper.getColor(R.color.more_time_text_color));
			ImageView img = (ImageView) loadingLayout.findViewById(R.id.pull_to_refresh_footer_image);
			themeHelper.applyBackground(img, R.drawable.pulltorefresh_up_arrow);
		}

		loadingLayout = refreshView.getHeaderLoadingView();
		if (loadingLayout != null) {
			loadingLayout.setBackgroundDrawable(themeHelper.getDrawable(R.drawable.pull_to_refresh_bg));
			loadingLayout.setTextColor(themeHelper.getColor(R.color.more_text_color));
			loadingLayout.setTimeTextColor(themeHelper.getColor(R.color.more_time_text_color));
			ImageView img = (ImageView) loadingLayout.findViewById(R.id.pull_to_refresh_image);
			themeHelper.applyBackground(img, R.drawable.pulltorefresh_down_arrow);
		}

		loadingLayout = refreshView.getFooterLoadingView();
		if (loadingLayout != null) {
			loadingLayout.setBackgroundDrawable(themeHelper.getDrawable(R.drawable.pull_to_refresh_bg));
			loadingLayout.setTextColor(themeHelper.getColor(R.color.more_text_color));
			loadingLayout.setTimeTextColor(themeHelper.getColor(R.color.more_time_text_color));
			ImageView img = (ImageView) loadingLayout.findViewById(R.id.pull_to_refresh_footer_image);
			themeHelper.applyBackground(img, R.drawable.pulltorefresh_up_arrow);
		}

		themeHelper.applyBackground(refreshView, R.drawable.pull_to_refresh_bg);
		themeHelper.applyBackground(listView, R.drawable.page_bg);
		// Setting the adapter again after refreshPlaceholders makes the list rebuild its rows with
		// the new theme's placeholders.
		adapter.refreshPlaceholders();
		listView.setDivider(null);
		listView.setAdapter(adapter);
	}

	private class ItemListGestureDetectorListener extends GestureDetector.SimpleOnGestureListener {

		private ItemListGestureDetectorListener() {
		}

		/**
		 * A double tap anywhere scrolls back to the first row and consumes the event.
		 */
		public boolean onDoubleTap(MotionEvent motionEvent) {
			listView.setSelection(0);
			return true;
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every touch reaches the window through super first, but the value returned is the
		// detector's, not the one super returned.
		super.dispatchTouchEvent(event);
		return gestureDetector.onTouchEvent(event);
	}
	
	@Override
	public void onBackPressed() {
		// Pending image loads are stopped before the list is left.
		ImageLoader.getInstance().stop();
		super.onBackPressed();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
}
