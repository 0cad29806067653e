package com.peldevo.pad.activity;

import android.view.View;

final class GuidePageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

	final UserGuideActivity activity;

	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	public void onPageScrollStateChanged(int arg0) {
		// State 2 clears canFinish and state 0 sets it. Reaching state 0 on the last page starts
		// the main activity only if no state 2 came in between.
		if (arg0 == 0) {
			if (canFinish && activity.pager.getCurrentItem() == -1 + activity.guidePageResIds.length) {
				activity.startHome();
			}
			canFinish = true;
		} else if (arg0 == 2) {
			canFinish = false;
		}
	}

	public void onPageSelected(int page) {
		activity.guideImage.setVisibility(View.GONE);
	}

	boolean canFinish;

	GuidePageChangeListener(UserGuideActivity uservideactivity) {
		activity = uservideactivity;
		canFinish = true;
	}
}
