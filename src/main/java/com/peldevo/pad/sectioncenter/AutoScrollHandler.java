package com.peldevo.pad.sectioncenter;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;

import java.lang.ref.WeakReference;

final class AutoScrollHandler extends Handler {
	/**
	 * A weak reference, so a pending message does not keep a discarded pager alive. Once the pager
	 * is collected, the loop stops.
	 */
	private WeakReference pagerRef;

	public AutoScrollHandler(ViewPager pager) {
		pagerRef = new WeakReference(pager);
	}

	// messages carrying an outdated token belong to a previous view and stop the loop
	public final void handleMessage(Message message) {
		ViewPager pager = (ViewPager) pagerRef.get();
		if (pager != null && message.what == RecommendFragment.scrollToken) {
			// BannerAdapter reports Integer.MAX_VALUE pages, so stepping forward by one keeps
			// paging.
			pager.setCurrentItem(1 + pager.getCurrentItem());
			sendEmptyMessageDelayed(RecommendFragment.scrollToken, 6000L);
		}
	}

}
