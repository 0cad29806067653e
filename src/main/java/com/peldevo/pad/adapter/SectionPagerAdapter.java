/*
 * Feeds a ViewPager with plain views rather than fragments. instantiateItem builds the page for a
 * position from the matching item list in SectionData, choosing ItemLayoutBuilder on NORMAL
 * screens and ArticleLayoutBuilder otherwise, and adds it to the container. The view itself is the
 * page key returned to the pager, which is why isViewFromObject compares by identity and
 * destroyItem just removes it.
 */
package com.peldevo.pad.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.peldevo.pad.activity.ArticleLayoutBuilder;
import com.peldevo.pad.activity.BaseActivity;
import com.peldevo.pad.activity.ItemLayoutBuilder;
import com.peldevo.pad.base.ScreenSize;
import com.peldevo.pad.model.SectionData;
import com.peldevo.pad.util.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;

public final class SectionPagerAdapter extends android.support.v4.view.PagerAdapter {
    private BaseActivity activity;
    public HashMap pages;

    public SectionPagerAdapter(BaseActivity activity, SectionData data) {
        this.activity = activity;
        pages = data.getPages();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        ArrayList items = (ArrayList) pages.get(position);
        if (items != null) {
            if (ScreenUtil.getScreenSize(activity) == ScreenSize.NORMAL) {
                ItemLayoutBuilder itemLayoutBuilder = new ItemLayoutBuilder(activity, items, position);
                view = itemLayoutBuilder.view;
            } else {
                ArticleLayoutBuilder articleLayoutBuilder = new ArticleLayoutBuilder(activity, items, position);
                view = articleLayoutBuilder.rootView;
            }
        }
        container.addView(view, 0);
        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public final int getCount() {
        // A null map counts as zero pages.
        return pages == null ? 0 : pages.size();
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final int getItemPosition(Object object) {
        // POSITION_NONE, so on notifyDataSetChanged every page is destroyed and built again
        // through instantiateItem.
        return -2;
    }

}
