package com.peldevo.pad.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.peldevo.pad.activity.HomeActivity;
import com.peldevo.pad.home.SectionGridFragment;
import com.peldevo.pad.util.ScreenLayoutUtil;

import java.util.LinkedList;

/**
 * Pager over the home grid pages. Each page is a SectionGridFragment for its position, and
 * pageCount caches ScreenLayoutUtil.getPageCount.
 */
public final class HomePagerAdapter extends android.support.v4.app.j {

    private HomeActivity activity;
    public int currentPosition = 0;
    public int pageCount;
    public LinkedList fragments = new LinkedList();
    
    public HomePagerAdapter(android.support.v4.app.g fragmentManager, HomeActivity activity) {
        super(fragmentManager);
        this.activity = activity;
        this.pageCount = ScreenLayoutUtil.getPageCount((Context) this.activity);
    }

    @Override
    public final Fragment a(int position) {
        return SectionGridFragment.newInstance(activity, position);
    }

    @Override
    public final int c() {
        return this.pageCount;
    }

    @Override
    public final int d() {
        return -2;
    }

    @Override
    public final void b(ViewGroup container, int position, Object object) {
        // Stored before delegating, so currentPosition holds the last position passed here.
        this.currentPosition = position;
        super.b(container, position, object);
    }

    @Override
    public final Object a(ViewGroup container, int position) {
        SectionGridFragment fragment = (SectionGridFragment) super.a(container, position);
        // fragments keeps each fragment returned here until the three-argument a() below drops it.
        this.fragments.add(fragment);
        return fragment;
    }

    @Override
    public final void a(ViewGroup container, int position, Object object) {
        super.a(container, position, object);
        this.fragments.remove(object);
    }

    @Override
    public final void e() {
        // Refreshed before the superclass call, so c() already returns the new count during that
        // call.
        this.pageCount = ScreenLayoutUtil.getPageCount((Context) this.activity);
        super.e();
    }
}
