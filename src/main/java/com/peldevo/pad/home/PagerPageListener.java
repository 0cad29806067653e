/*
 * Stores each newly selected page in App.initState and refreshes HomePagerFragment's indicator. It
 * also opens the cover page when the pager goes idle on page 0 without having passed through a
 * settling state since the previous idle.
 */
package com.peldevo.pad.home;

import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.peldevo.pad.base.App;
import com.peldevo.pad.util.IntentLauncher;

final class PagerPageListener implements OnPageChangeListener {

	final HomePagerFragment fragment;

	/**
	 * Starts true, turns false on a settling state (2) and is reset at each idle state (0).
	 */
	boolean settled;

	PagerPageListener(HomePagerFragment fragment) {
		this.fragment = fragment;
		this.settled = true;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == 0) {
			// settling on the first page without a fling opens the cover page
			if (settled && App.initState == 0) {
				IntentLauncher.openCoverPage(this.fragment.activity);
			}
			settled = true;
		} else if (state == 2) {
			this.settled = false;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		App.initState = position;
		this.fragment.updatePageIndicator();
	}
}
