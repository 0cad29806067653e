/*
 * Feeds a ViewPager with one full-size detail page per Item, choosing the page class by the item's
 * type. setItems copies the given list, so later changes to the caller's list are not seen until
 * setItems is called again. Built pages are kept in detailViews from instantiateItem until
 * destroyItem removes them. setPrimaryItem records the page in front as currentView.
 */
package com.peldevo.pad.adapter;

import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.peldevo.pad.activity.ArticleDetailView;
import com.peldevo.pad.activity.BaseActivity;
import com.peldevo.pad.activity.DetailArticleView;
import com.peldevo.pad.activity.DetailView;
import com.peldevo.pad.model.Item;
import com.peldevo.pad.model.ItemType;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class DetailPagerAdapter extends PagerAdapter {
	
	public List items;
    public DetailView currentView;
    private BaseActivity activity;
    private boolean needsRefresh = false;
    private LinkedList detailViews = new LinkedList();
	
	public DetailPagerAdapter(List items, BaseActivity activity) {
		this.activity = activity;
		setItems(items);
	}

	public void setItems(List items) {
		this.items = new ArrayList(items);
	}

	public Object instantiateItem(ViewGroup container, int position) {
		DetailView detailView;
		Item item = (Item)items.get(position);
		// Text-only tweet items get an ArticleDetailView that binds from the item passed to its
		// constructor; every other type gets a DetailArticleView with the item bound afterwards.
		if(item.getItemType() == ItemType.TWEET_TEXT) {
			detailView = new ArticleDetailView(activity, item);
			((ArticleDetailView)detailView).bindContent();
		} else {
			detailView = new DetailArticleView(activity);
			((DetailArticleView)detailView).bindItem(item);
		}
		// -1 is MATCH_PARENT, so the page fills the pager in both directions.
		detailView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		container.addView(detailView, 0);
		detailViews.add((DetailView)detailView);
		// Cleared on each page build and set again when setPrimaryItem receives a non-null view.
		needsRefresh = false;
		return detailView;
	}

	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		currentView = (DetailView)object;
		if(currentView != null && !needsRefresh) {
			needsRefresh = true;
		}
	}

	public void destroyItem(ViewGroup container, int position, Object object) {
		detailViews.remove((DetailView)object);
		((ViewPager)container).removeView((View) object);
	}
	
	public int getCount() {
		return items.size();
	}

	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public int getItemPosition(Object object) {
		// -2 is POSITION_NONE, so after notifyDataSetChanged the pager destroys and rebuilds every
		// page rather than keeping any.
		return -2;
	}

}
