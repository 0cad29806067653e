/*
 * Shows the user's favorites as a paged grid in a ViewPager with an n/total indicator: cloud
 * favorites when logged in, local ones otherwise. onActivityCreated picks the section and runs a
 * SectionLoadTask; its HomeFragmentLoadListener calls showSections, which installs the pager
 * adapter and calls refreshPages. The header image opens a tag picker, and its result sets tagId
 * or keyword along with filterActive. HomePageChangeListener and HomeLoadMoreListener read and
 * write the package-private paging fields (currentPage, pageCount, loadingMore, searchPageIndex)
 * directly, so their meanings must stay in step across those classes.
 */
package com.peldevo.pad.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.pad.adapter.SectionPagerAdapter;
import com.peldevo.pad.activity.FavoritesResultListener;
import com.peldevo.pad.activity.HomeActivity;
import com.peldevo.pad.base.App;
import com.peldevo.pad.data.SectionFactory;
import com.peldevo.pad.model.SectionData;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.ScreenLayoutUtil;
import com.peldevo.pad.util.ThemeManager;
import com.peldevo.pad.util.UserSession;

import lib.xianguo.widget.slidingmenu.SlidingMenu;

public final class HomeFragment extends SectionFragment {
	/**
	 * Request code for the tag picker. HomeFavTagClickListener sends it and onActivityResult
	 * matches it.
	 */
	public static int REQUEST_TAG = 17;
	HomeActivity homeActivity;

	/**
	 * One-based page shown in the pager; the pager item index is currentPage - 1.
	 */
	int currentPage = 1;
	int pageCount = 1;
	/**
	 * True while a load-more request runs. HomePageChangeListener starts no new one while it is
	 * set, and the load callbacks clear it.
	 */
	boolean loadingMore = false;
	String keyword = null;
	String tagId = null;
	/**
	 * Page index of the keyword search, kept equal to the app's stored page index.
	 * HomeLoadMoreListener advances it after each keyword page that adds content.
	 */
	int searchPageIndex = 0;
	/**
	 * Set once a tag picker result arrives. From then on, reaching the last page loads by tag or
	 * keyword instead of calling loadItems.
	 */
	boolean filterActive = false;

	private View rootView;
	private SlidingMenu slidingMenu;
	private TextView titleView;
	private ViewPager viewPager;
	private SectionPagerAdapter pagerAdapter;

	private TextView pageIndicator;
	TextView emptyText;
	ProgressBar loadingProgress;
	ProgressBar loadMoreProgress;
	private View loadingView;

	private ViewPager.OnPageChangeListener pageChangeListener = new HomePageChangeListener(
			this);

	FavoritesResultListener loadMoreListener = new HomeLoadMoreListener(this);

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		homeActivity = (HomeActivity) activity;

		slidingMenu = homeActivity.getSlidingMenu();
		if (slidingMenu != null) {
			slidingMenu.setTouchModeAbove(2);
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fav_item_grid, container,
				false);

		loadingView = rootView.findViewById(R.id.loading_panel);
		emptyText = (TextView) loadingView.findViewById(R.id.empty_pannel_tv);
		loadingProgress = (ProgressBar) loadingView
				.findViewById(R.id.empty_pannel_pb);

		titleView = (TextView) rootView.findViewById(R.id.title_tv);
		pageIndicator = (TextView) rootView.findViewById(R.id.page_indicator_tv);
		loadMoreProgress = (ProgressBar) rootView.findViewById(R.id.steady_top_pb);
		headerImage = (ImageView) rootView.findViewById(R.id.fav_tag_iv);

		viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
		viewPager.setOnPageChangeListener(pageChangeListener);

		ImageView tabImageView = (ImageView) rootView
				.findViewById(R.id.back_iv);
		tabImageView.setOnClickListener(this);
		
		return rootView;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		headerImage.setOnClickListener(new HomeFavTagClickListener(this));


		if (UserSession.isLoggedIn()) {
			section = (SectionFactory.getCloudFavoriteSection());
		} else {
			section = (SectionFactory.getLocalFavoriteSection());
		}

		// Without a section no load starts and the pager never gets an adapter.
		if (section == null) {
			emptyText.setText(R.string.no_content);
			loadingProgress.setVisibility(View.GONE);
		} else {

			final String title = section.getTitle();
			titleView.setText(title);
			HomeFragmentLoadListener callback = new HomeFragmentLoadListener(
					this);

			SectionLoadTask loadTask = new SectionLoadTask(this, section,
					callback);
			loadTask.execute();
		}
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		// Reads the search page index back from the app each time the fragment resumes, so a
		// keyword search continues from the stored page.
		searchPageIndex = homeActivity.app.getPageIndex();
	}

	void showSections(SectionData data) {
		sectionData = data;

		App.getInstance().setItemGridBoxWidth(
				ScreenLayoutUtil.getContentHeight(homeActivity));
		App.getInstance().setItemGridBoxHeight(
				ScreenLayoutUtil.getListHeight(homeActivity));

		// Section and data are published on the app singleton before the adapter is built from the
		// same data.
		App.getInstance().setCurrentSection(section);
		App.getInstance().setCurrentSectionData(sectionData);
		pagerAdapter = new SectionPagerAdapter(homeActivity,
				sectionData);
		viewPager.setAdapter(pagerAdapter);

		loadingView.setVisibility(View.GONE);

		refreshPages();
		onThemeChanged();
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// Request code 1 returns a page to show. A different page moves the pager; the same page
		// only redraws the pages. A missing page extra counts as page 1.
		if (requestCode == 1) {
			if (data != null) {
				int pageIndex = data.getIntExtra("page", 1);
				if (pageIndex != currentPage) {
					currentPage = pageIndex;
					refreshPages();
				} else {
					pagerAdapter.notifyDataSetChanged();
				}
			}
		} else if (requestCode == REQUEST_TAG) {
			if (data != null) {
				filterActive = true;
				tagId = data.getStringExtra("tagId");

				// No tagId means a keyword search. The pi extra defaults to -1, so after the
				// increment searchPageIndex is at least 0; for example, pi 2 gives 3. Page and
				// keyword are both stored on the app.
				if (tagId == null) {
					keyword = data.getStringExtra("searchKeyWord");
					searchPageIndex = data.getIntExtra("pi", -1);
					searchPageIndex++;
					homeActivity.app.setPageIndex(searchPageIndex);
					homeActivity.app.setSearchKeywords(keyword);
				} else {
					homeActivity.app.setTagId(tagId);
				}

				// Either filter restarts at page 1 and redisplays the section data held by the
				// app.
				if (tagId != null || keyword != null) {
					section = section;
					currentPage = 1;
					showSections(App.getInstance()
							.getCurrentSectionData());
				}

			}
		}
	}

	/**
	 * Recounts pages and clamps currentPage to the count. For example, currentPage 5 with 3 pages
	 * shows page 3 at pager index 2, and the indicator reads 3/3.
	 */
	final void refreshPages() {
		pageCount = sectionData.getPages().size();
		if (currentPage > pageCount) {
			currentPage = pageCount;
		}
		App.getInstance().setItemGridBoxWidth(
				ScreenLayoutUtil.getContentHeight(homeActivity));
		App.getInstance().setItemGridBoxHeight(
				ScreenLayoutUtil.getListHeight(homeActivity));
		// The adapter gets the current page list before the notify call, so pages added by a
		// load-more appear.
		pagerAdapter.pages = sectionData.getPages();
		pagerAdapter.notifyDataSetChanged();
		viewPager.setCurrentItem(currentPage - 1, false);

		setPageIndicator(currentPage);
	}

	public final void setPageIndicator(int page) {
		pageIndicator.setText(page + "/" + pageCount);
	}

	@Override
	public final void onThemeChanged() {
		super.onThemeChanged();
		ThemeManager themeManager = ThemeManager.getInstance();
		ImageView tabImageView = (ImageView) rootView
				.findViewById(R.id.back_iv);
		themeManager.setThemeResource(tabImageView, R.drawable.section_back);

		TextView indicatorTextView = (TextView) rootView
				.findViewById(R.id.page_indicator_tv);
		themeManager.setThemeResource(indicatorTextView, R.color.page_num_color);

		if (pagerAdapter != null) {
			pagerAdapter.notifyDataSetChanged();
		}

		themeManager.setThemeResource(loadingView, R.drawable.common_background);
		themeManager.applyTheme(homeActivity);
	}

	/**
	 * Page 1 is a full reload: on success the view returns to the first page, and cloud favorites
	 * start the sync service. Any other page is a load-more finishing, so loadingMore is cleared
	 * and its bar hidden whether or not it succeeded.
	 */
	@Override
	protected final void onLoadFinished(int page, boolean success) {
		if (page == 1) {
			if (success == false) {
				homeActivity.showToast(R.string.no_new_content);
			} else {
				currentPage = 1;
				refreshPages();

				if (section.getSectionType() == SectionType.CLOUD_FAVORITE) {
					IntentLauncher.startFavSyncService(homeActivity);
				}
			}
		} else {
			loadingMore = false;
			loadMoreProgress.setVisibility(View.INVISIBLE);
			refreshPages();
		}
	}

}
