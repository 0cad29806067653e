/*
 * Finishes a filtered load-more started by HomePageChangeListener. It clears loadingMore and hides
 * the progress bar, then refreshes the pages if content was added, or shows a toast if not.
 */
package com.peldevo.pad.home;

import android.view.View;

import com.peldevo.pad.activity.FavoritesResultListener;

final class HomeLoadMoreListener implements FavoritesResultListener {

	private final HomeFragment fragment;

	HomeLoadMoreListener(HomeFragment targetFragment) {
		fragment = targetFragment;
	}

	@Override
	public final void onFavoritesLoaded(boolean moreSectionsAdded) {
		fragment.loadingMore = false;
		fragment.loadMoreProgress.setVisibility(View.INVISIBLE);
		if (moreSectionsAdded) {
			// Only keyword searches page by index, so the next load asks for the following page;
			// tag loads leave the index alone.
			if(fragment.tagId == null){
				fragment.searchPageIndex++;
				fragment.homeActivity.app.setPageIndex(fragment.searchPageIndex);
			}
			fragment.refreshPages();
		} else {
			fragment.homeActivity.showToastText("没有更多内容了");
		}
	}

}
