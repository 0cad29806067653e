/*
 * Supplies the home pager with one SectionGridFragment per page, taking the page count from
 * ScreenLayoutUtil. Because getItemPosition returns POSITION_NONE for every object, each
 * notifyDataSetChanged makes the pager drop and recreate all of its pages instead of keeping old
 * grids. setPrimaryItem records the visible page in currentPosition. instantiateItem and
 * destroyItem keep the fragments list in step with the fragments the pager currently holds.
 */
package com.peldevo.pad.adapter;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.peldevo.pad.activity.HomeActivity;
import com.peldevo.pad.home.SectionGridFragment;
import com.peldevo.pad.util.ScreenLayoutUtil;

import java.util.LinkedList;

public final class HomePagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

    private HomeActivity activity;
    public int currentPosition = 0;
    /**
     * Cached page count. It is refreshed only in the constructor and in notifyDataSetChanged, so
     * it can lag behind the layout until one of those runs.
     */
    public int pageCount;
    public LinkedList fragments = new LinkedList();
    
    public HomePagerAdapter(android.support.v4.app.FragmentManager fragmentManager, HomeActivity activity) {
        super(fragmentManager);
        this.activity = activity;
        this.pageCount = ScreenLayoutUtil.getPageCount(this.activity);
    }

    @Override
    public final Fragment getItem(int position) {
        // A new fragment is built on each call; the state adapter's superclass calls this only
        // when it has no fragment for the position.
        return SectionGridFragment.newInstance(activity, position);
    }

    @Override
    public final int getCount() {
        return this.pageCount;
    }

    @Override
    public final int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public final void setPrimaryItem(ViewGroup container, int position, Object object) {
        this.currentPosition = position;
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        SectionGridFragment fragment = (SectionGridFragment) super.instantiateItem(container, position);
        // fragments keeps each fragment returned here until destroyItem() below drops it.
        this.fragments.add(fragment);
        return fragment;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        this.fragments.remove(object);
    }

    @Override
    public final void notifyDataSetChanged() {
        // Refreshed before the superclass call, so getCount() already returns the new count during that
        // call.
        this.pageCount = ScreenLayoutUtil.getPageCount(this.activity);
        super.notifyDataSetChanged();
    }
}
