/*
 * Feeds an endlessly paging banner with the subscription centers whose type is 1. Each position
 * gets a freshly inflated image page, and positions are folded onto the filtered list with a
 * modulo. setPrimaryItem records which item is showing, so RecommendFragment's touch handling can
 * read currentPosition and open that center.
 */
package com.peldevo.pad.sectioncenter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.peldevo.pad.R;
import com.peldevo.pad.base.App;
import com.peldevo.pad.model.SubscriptionCenter;
import com.peldevo.pad.util.BitmapUtil;

import java.util.ArrayList;

public final class BannerAdapter extends PagerAdapter {
	/**
	 * Filled once in the constructor and read directly by RecommendFragment when a banner touch
	 * becomes a click.
	 */
	ArrayList items = new ArrayList();
	private LayoutInflater inflater = LayoutInflater.from(App.getInstance());
	int currentPosition;

	public BannerAdapter(ArrayList centers) {
		for (Object element : centers) {
			SubscriptionCenter center = (SubscriptionCenter) element;
			if (center.getType() == 1) {
				items.add(center);
			}
		}

	}

	public final Object instantiateItem(ViewGroup container, int position) {
		View layout = inflater.inflate(R.layout.banner_item, container, false);
		if (items.size() != 0) {
			// Positions wrap around the list: with 3 items, position 7 shows item 7 % 3 = 1. With
			// no items, the page is still added but stays without an image.
			SubscriptionCenter center = (SubscriptionCenter) items.get(position % items.size());
			ImageView imageView = (ImageView) layout.findViewById(R.id.image);
			BitmapUtil.loadImageWithPlaceholder(center.getAvatar(), imageView, R.drawable.default_badge_big);
		}
		container.addView(layout, 0);
		return layout;
	}

	public final void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		if (items.size() != 0) {
			// The index is stored already wrapped, so it can be used directly as an index into
			// items.
			currentPosition = position % items.size();
		}
	}

	public final void destroyItem(ViewGroup container, int position, Object object) {
		View layout = (View) object;
		container.removeView(layout);
	}

	// effectively endless paging; positions wrap around the items
	public final int getCount() {
		return Integer.MAX_VALUE;
	}

	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
