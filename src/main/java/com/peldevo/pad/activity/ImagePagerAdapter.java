/*
 * A ViewPager adapter that creates one WebImageSwitcher per URL in imageUrls and keeps the live
 * ones in views. It reports the page in front to the activity as zoomContainer, and resets each
 * switcher when it is destroyed or when releaseViews is called.
 */
package com.peldevo.pad.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.peldevo.widgets.WebImageSwitcher;

import java.util.LinkedList;

final class ImagePagerAdapter extends PagerAdapter
{
	/**
	 * This holds the switchers currently attached, so releaseViews can reset them all.
	 */
	LinkedList views = new LinkedList();
	
	final WebImageViewerActivity activity;
	
	@Override
	public final Object instantiateItem(ViewGroup container, int position)
	{
		// Each page is a new switcher built from viewer for the URL at that position, added to the
		// pager at match-parent size (-1, -1).
		WebImageSwitcher webImageSwitcher = new WebImageSwitcher(viewer, imageUrls[position]);
		container.addView(webImageSwitcher, -1, -1);
		views.add(webImageSwitcher);
		return webImageSwitcher;
	}
	
	private String[] imageUrls;
	private WebImageViewerActivity viewer;
	
	public ImagePagerAdapter(WebImageViewerActivity activity, WebImageViewerActivity viewer, String[] imageUrls)
	{
		super();
		this.activity = activity;
		this.imageUrls = imageUrls;
		this.viewer = viewer;
	}
	
	@Override
	public final int getCount()
	{
		return imageUrls.length;
	}
	
	@Override
	public final void setPrimaryItem(ViewGroup container, int position, Object object)
	{
		if (object instanceof WebImageSwitcher)
		{
			// The page in front becomes the activity's zoomContainer, so later actions apply to
			// the visible image.
			activity.zoomContainer = (WebImageSwitcher) object;
		}
	}
	
	@Override
	public final void destroyItem(ViewGroup container, int position, Object object)
	{
		((WebImageSwitcher) object).reset();
		views.remove((WebImageSwitcher) object);
		container.removeView((View) object);
	}
	
	@Override
	public final boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}
	
	/**
	 * Resets every switcher still tracked and then empties the list.
	 */
	public final void releaseViews()
	{
		for (int i = 0; i < views.size(); i++)
		{
			WebImageSwitcher webImageSwitcher = (WebImageSwitcher) views.get(i);
			if (webImageSwitcher != null)
			{
				webImageSwitcher.reset();
			}
		}
		views.clear();
	}
}
