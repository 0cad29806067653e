/*
 * Shows the current section's data as pages in a ViewPager, tracking a one-based currentPage and a
 * "current/total" indicator. The section and its data come from app, or from saved state, which is
 * copied back into app. Loads go through loadItems: mode 1 reloads from the start and ends on page
 * 1, and mode 2 fetches one more page. Each finished load reaches onLoadComplete, which calls
 * refreshPages to swap the adapter's pages list. Swipes call into pageChangeListener, which can go
 * back, start a next-page load, or prefetch on Wi-Fi. loadingNextPage keeps mode-2 loads from
 * overlapping.
 */
package com.peldevo.pad.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.pad.adapter.SectionFragmentAdapter;
import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionData;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.DialogUtil;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.ScreenLayoutUtil;
import com.peldevo.pad.util.SystemUtil;

public class ItemGridFragmentActivity extends ItemsActivity {

	/**
	 * One-based index of the page shown. The pager uses currentPage - 1, and updatePageIndicator
	 * lowers it to pageCount when it runs past the end.
	 */
	int currentPage = 1;
	private SectionFragmentAdapter pagerAdapter;
	private ViewPager pager;
	private TextView titleView;
	private ImageView weiboButton;

	private SectionManager sectionManager;

	private TextView pageIndicator;

	/**
	 * Size of sectionData's pages list, recomputed on every updatePageIndicator call. The edge and
	 * prefetch checks compare currentPage against it.
	 */
	int pageCount = 1;

	/**
	 * Set when a mode-2 load starts so a swipe can't start a second one. It is cleared by
	 * cancelTask and by a mode-2 onLoadComplete.
	 */
	boolean loadingNextPage = false;

	ProgressBar nextPageProgress;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The section and its data are saved with the page so onCreate can restore all three after
		// the activity is recreated.
		outState.putSerializable("currentSection", section);
		outState.putSerializable("currentSectionData", sectionData);
		outState.putInt("currentPage", currentPage);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			section = (Section) savedInstanceState.getSerializable("currentSection");
			sectionData = (SectionData) savedInstanceState.getSerializable("currentSectionData");
			// Restored objects are written back to app so code reading app.getCurrentSection()
			// sees the same section as this activity.
			app.setCurrentSection(section);
			app.setCurrentSectionData(sectionData);
			
			currentPage = savedInstanceState.getInt("currentPage", 1);
		} else {
			// 获得已初始化好的必要数据
			section = app.getCurrentSection();
			sectionData = app.getCurrentSectionData();
			// Without a "page" extra in the launching intent, the grid opens on page 1.
			currentPage = getIntent().getIntExtra("page", 1);
		}
		// Without both objects there is nothing to page through, so the activity closes instead of
		// building views.
		if (section != null && sectionData != null) {
			setupViews();
		} else {
			IntentLauncher.finishActivity(this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 这里与onCreate中的所有逻辑一样，只不过是在Activity复用的情况下的数据更新
		section = app.getCurrentSection();
		sectionData = app.getCurrentSectionData();
		if (section != null && sectionData != null) {
			currentPage = intent.getIntExtra("page", 1);
			setupViews();
		} else {
			IntentLauncher.finishActivity(this);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 1 && resultCode == RESULT_OK) {
			// The returned page becomes current before refreshPages moves the pager to it. A value
			// above the page count is clamped by updatePageIndicator.
			int page = data.getIntExtra("page", 1);
			currentPage = page;
			refreshPages(true);
		}
	}

	private void setupViews() {
		sectionManager = SectionManager.getInstance();

		setContentView(R.layout.item_grid_fragment);
		titleView = (TextView) findViewById(R.id.current_section_name);
		pageIndicator = (TextView) findViewById(R.id.pageIndicator);
		nextPageProgress = (ProgressBar) findViewById(R.id.progress2);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		collectButton = (ImageView) findViewById(R.id.collect_button);
		
		refreshButton = (ImageView) findViewById(R.id.refresh_button);
		refreshButton.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				loadItems(1);
			}});
		weiboButton = (ImageView) findViewById(R.id.weibo_button);
		weiboButton.setOnClickListener(this);

		pager = (ViewPager) findViewById(R.id.pager);
		// The adapter is created once per setupViews. Later loads only replace its pages list in
		// refreshPages.
		pagerAdapter = new SectionFragmentAdapter(getSupportFragmentManager(), this, sectionData);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(pageChangeListener);

		updateHeader();
		updatePageIndicator();
		// Stores grid box sizes in app from the current screen layout. onConfigurationChanged
		// repeats this when the configuration changes.
		storeScreenSize();
		onThemeChanged();
	}

	private void storeScreenSize() {
		app.setItemGridBoxWidth(ScreenLayoutUtil.getContentHeight(this));
		app.setItemGridBoxHeight(ScreenLayoutUtil.getListHeight(this));
	}

	private void updateHeader() {
		SectionType st = section.getSectionType();

		String title = section.getTitle();
		// Weibo-defined sections show their screen name when one is set, and the section title
		// otherwise.
		if (st.isWeiboDefined() && null != section.getScreenName()) {
			title = section.getScreenName();
		}

		titleView.setText(title);
		// The title gets a click listener only for section types with a title action. RENREN and
		// topics with at most one tag have their title indicator cleared with null instead.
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

		// Hot sections and both favorite types never touch the collect button. Other sections show
		// it only when sectionManager has no section with this id and type.
		if (st != SectionType.HOT_SECTION && st != SectionType.LOCAL_FAVORITE && st != SectionType.CLOUD_FAVORITE) {
			if (sectionManager.containsSection(section.getId(), st)) {
				// already collected, the collect button stays hidden
			} else {
				collectButton.setVisibility(View.VISIBLE);
				collectButton.setOnClickListener(this);
			}
		}

		// The Weibo button keeps its layout visibility only for Weibo-type sections.
		if (!st.isWeibo()) {
			weiboButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Callers pass false only after a next-page load. In either case the pages list is replaced
	 * and the adapter is notified.
	 */
	private void refreshPages(boolean refresh) {
		SectionFragmentAdapter adapter = pagerAdapter;
		adapter.pages = sectionData.getPages();
		adapter.notifyDataSetChanged();
		// Converts the one-based page to the pager's zero-based index without animation; page 3
		// selects item 2.
		pager.setCurrentItem(currentPage - 1, false);
		updatePageIndicator();
	}

	public final void updatePageIndicator() {
		pageCount = sectionData.getPages().size();
		// Example: currentPage 7 with five pages reads "5/5". With no pages both values become 0
		// and it reads "0/0".
		if (currentPage > pageCount) {
			currentPage = pageCount;
		}
		pageIndicator.setText(currentPage + "/" + pageCount);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		storeScreenSize();
		// The adapter is notified after the new sizes are stored, so the pages are rebuilt for the
		// new configuration.
		refreshPages(true);
	}

	@Override
	public final void onThemeChanged() {
		super.onThemeChanged();
		themeManager.applyTextColorById(this, R.id.pageIndicator, R.color.text_color_secondary);
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		// Stays true until the pager enters SETTLING. It records whether the scroll that just
		// stopped went through a settle.
		boolean idle = true;

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// intend not to handle this.
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) { // scroll finished
				// Edge actions run only when the scroll came to rest without settling. On page 1
				// this acts as a back press. On the last page it starts a next-page load unless
				// one is already running.
				if (idle) {
					if (currentPage == 1) {
						ItemGridFragmentActivity.this.onBackPressed();
					} else if (currentPage >= pageCount) {
						if (!loadingNextPage) {
							ItemGridFragmentActivity.this.loadItems(2);
							loadingNextPage = true;
							nextPageProgress.setVisibility(View.VISIBLE);
						}
					}
				}
				// Reset for the next scroll, so a settle affects only the scroll it belongs to.
				idle = true;
			} else if (state == ViewPager.SCROLL_STATE_SETTLING) { // settling
				idle = false;
			}
		}

		@Override
		public void onPageSelected(int position) {
			// The old zero-based index is taken before currentPage changes so the direction can be
			// compared.
			int old = currentPage - 1;
			currentPage = position + 1;
			updatePageIndicator();

			// prefetch
			if (position > old && position >= pageCount - 2 && SystemUtil.isWifiConnected(ItemGridFragmentActivity.this)) {
				if (!loadingNextPage) {
					ItemGridFragmentActivity.this.loadItems(2);
					loadingNextPage = true;
					nextPageProgress.setVisibility(View.VISIBLE);
				}
			}
		}

	};
	
	@Override
	public final void cancelTask(AsyncTask task) {
		// Clears the next-page guard and progress before the base class cancels the task, so later
		// swipes can load again.
		loadingNextPage = false;
		nextPageProgress.setVisibility(View.INVISIBLE);
		super.cancelTask(task);
	}

	@Override
	protected final void onLoadComplete(int mode, boolean result) {
		// Mode 1 is the full reload started by the refresh button. Success returns to page 1, and
		// failure keeps the current pages and shows a toast.
		if (mode == 1) {
			if (!result) {
				IntentLauncher.showToastResource(R.string.update_failed, this);
			} else {
				currentPage = 1;
				refreshPages(true);
				if (section.getSectionType() == SectionType.CLOUD_FAVORITE) {
					IntentLauncher.startFavSyncService(this);
				}
			}
		} else {
			// Any other mode is the next-page load. The guard and progress are cleared whatever
			// the result, and the pager is refreshed with the pages now held.
			loadingNextPage = false;
			nextPageProgress.setVisibility(View.INVISIBLE);
			refreshPages(false);
		}
	}

	@Override
	public final void applyOrientation() {
		// Re-reads section and data from app, closes the popup, and shows the first page with a
		// rebuilt header.
		section = app.getCurrentSection();
		sectionData = app.getCurrentSectionData();
		popupMenu.dismissPopup();
		currentPage = 1;
		updateHeader();
		refreshPages(true);
	}

}
