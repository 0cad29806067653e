package com.peldevo.pad.home;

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
	public final void onPageScrollStateChanged(int paramInt) {
		// State 2 clears scrollAllowed. The next state 0 acts only if it stayed set, then sets it
		// again.
		if (paramInt == 0) {
			if (scrollAllowed) {
				// Page 1 goes back. The last page loads more, guarded by loadingMore: filtered views
				// use an ItemLoadTask by tag or keyword, and the rest use loadItems(2).
				if (fragment.currentPage == 1) {
					fragment.goBack();
				} else if (fragment.currentPage >= fragment.pageCount && !fragment.loadingMore) {
					if(fragment.filterActive) {
						final ItemLoadTask loadTask;
						if (fragment.tagId != null) {
							loadTask = new ItemLoadTask(fragment.activity3, fragment.section, fragment.sectionData, fragment.tagId,
									fragment.loadMoreListener);
						} else {
							loadTask = new ItemLoadTask(fragment.activity3, fragment.section, fragment.sectionData,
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
		} else if (paramInt == 2) {
			scrollAllowed = false;
		}
	}

	@Override
	public final void onPageScrolled(int paramInt1, float paramFloat, int paramInt2) {

	}

	@Override
	public final void onPageSelected(int paramInt) {
		final int previousPage = fragment.currentPage;
		// Pager index 0 is page 1.
		fragment.currentPage = (paramInt + 1);
		fragment.setPageIndicator(fragment.currentPage);
	}
}
