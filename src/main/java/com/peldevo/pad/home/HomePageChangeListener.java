package com.peldevo.pad.home;

import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;

import com.peldevo.pad.activity.ItemLoadTask;

/**
 * Turns pager state changes into edge actions.
 */
final class HomePageChangeListener implements OnPageChangeListener {

	private final HomeFragment fragment;

	// false while the pager settles after a fling, so that edge actions fire only on a drag
	boolean		scrollAllowed;

	HomePageChangeListener(HomeFragment targetFragment) {
		scrollAllowed = true;
		fragment = targetFragment;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
		// Settling clears scrollAllowed. The next idle state acts only if it stayed set, then sets it
		// again.
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			if (scrollAllowed) {
				// Page 1 goes back. The last page loads more, guarded by loadingMore: filtered views
				// use an ItemLoadTask by tag or keyword, and the rest use loadItems(2).
				if (fragment.currentPage == 1) {
					fragment.goBack();
				} else if (fragment.currentPage >= fragment.pageCount && !fragment.loadingMore) {
					if(fragment.filterActive) {
						final ItemLoadTask loadTask;
						if (fragment.tagId != null) {
							loadTask = new ItemLoadTask(fragment.homeActivity, fragment.section, fragment.sectionData, fragment.tagId,
									fragment.loadMoreListener);
						} else {
							loadTask = new ItemLoadTask(fragment.homeActivity, fragment.section, fragment.sectionData,
									fragment.keyword, fragment.searchPageIndex,
									fragment.loadMoreListener);
						}
						fragment.loadingMore = true;
						fragment.loadMoreProgress.setVisibility(View.VISIBLE);
						loadTask.execute();
					} else if(!fragment.loadingMore) {
						fragment.loadItems(2);
						fragment.loadingMore = true;
						fragment.loadMoreProgress.setVisibility(View.VISIBLE);
					}
				}
				
				
			}
			scrollAllowed = true;
		} else if (state == ViewPager.SCROLL_STATE_SETTLING) {
			scrollAllowed = false;
		}
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public final void onPageSelected(int position) {
		final int previousPage = fragment.currentPage;
		// Pager index 0 is page 1.
		fragment.currentPage = (position + 1);
		fragment.setPageIndicator(fragment.currentPage);
	}
}
