/*
 * Watches the guide ViewPager. Selecting any page hides the activity's guideImage. A drag on the
 * last page that ends without a settle phase, such as a push past the end, starts the home screen.
 */
package com.peldevo.pad.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

final class GuidePageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

	final UserGuideActivity activity;

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * canFinish is false only between SETTLING and the next IDLE. A swipe that settles onto the
	 * last page only re-arms the flag, so the user must drag once more there before startHome
	 * runs.
	 */
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			if (canFinish && activity.pager.getCurrentItem() == -1 + activity.guidePageResIds.length) {
				activity.startHome();
			}
			canFinish = true;
		} else if (state == ViewPager.SCROLL_STATE_SETTLING) {
			canFinish = false;
		}
	}

	public void onPageSelected(int page) {
		activity.guideImage.setVisibility(View.GONE);
	}

	/**
	 * Starts true, so the first idle event on the last page can finish the guide.
	 */
	boolean canFinish;

	GuidePageChangeListener(UserGuideActivity userGuideActivity) {
		activity = userGuideActivity;
		canFinish = true;
	}
}
