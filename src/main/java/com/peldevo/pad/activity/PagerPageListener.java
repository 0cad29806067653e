/*
 * Follows the DetailPadActivity's ViewPager. Each selected page becomes the activity's
 * currentIndex and currentItem, getPreviousTitle is called, and the view is logged with Flurry and
 * CollectionCache. Scroll-state changes at the two ends use scrollIdle to decide whether to react.
 */
package com.peldevo.pad.activity;

import android.support.v4.view.ViewPager;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.peldevo.pad.model.Item;
import com.peldevo.pad.stats.CollectionCache;

final class PagerPageListener implements android.support.v4.view.ViewPager.OnPageChangeListener
{
	final DetailPadActivity	activity;
	/**
	 * True at the start and after each idle state, and false after a settling state. A drag
	 * released without settling reaches idle with it still true.
	 */
	boolean					scrollIdle;

	PagerPageListener(DetailPadActivity activity)
	{
		this.activity = activity;
		scrollIdle = true;
	}

	@Override
	public final void onPageScrollStateChanged(int scrollState)
	{
		// Acts only when state 0 arrives without a state 2 since the last one. At index 0 it
		// toasts; at index getCount() - 1 it loads more.
		if (scrollState == ViewPager.SCROLL_STATE_IDLE)
		{
			if (scrollIdle)
			{
				if (activity.currentIndex == 0)
				{
					Toast.makeText(activity, "已经到第一页，返回看看别的吧", Toast.LENGTH_SHORT).show();
				}
				else if (activity.currentIndex == activity.pagerAdapter.getCount() - 1)
				{
					// 加载下一页
					activity.loadMore();
				}
			}
			scrollIdle = true;
		}
		else if (scrollState == ViewPager.SCROLL_STATE_SETTLING)
		{
			scrollIdle = false;
		}
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	@Override
	public final void onPageSelected(int position)
	{
		activity.currentIndex = position;
		activity.currentItem = (Item) activity.pagerAdapter.items.get(position);
		activity.getPreviousTitle();
		FlurryAgent.onPageView();
		CollectionCache.beginArticleView(activity.currentItem.getItemId(), activity.currentItem.getSectionType().getValue()
				+ "", activity.currentItem.getSectionId());
	}
}
