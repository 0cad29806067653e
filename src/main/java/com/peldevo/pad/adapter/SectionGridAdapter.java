/*
 * Serves one view per section page to a PageAdapter-based widget, building each page from the item
 * list that SectionData holds under the page index. On a NORMAL screen size the page comes from
 * ItemLayoutBuilder, otherwise from ArticleLayoutBuilder. Each call builds a new view and ignores
 * convertView.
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
import com.peldevo.widgets.PageAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public final class SectionGridAdapter extends PageAdapter {
    private BaseActivity activity;
    /**
     * Holds the last view built by getView and is kept between calls, so a page without items
     * still has something to return.
     */
    private View pageView;
    private HashMap pages;

    public SectionGridAdapter(BaseActivity activity, SectionData data) {
        this.activity = activity;
        pages = data.getPages();
    }

    @Override
    public final int getCount() {
        return pages.size();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // The int position is boxed to Integer, matching the keys of the pages map.
        ArrayList items = (ArrayList) pages.get(position);
        // Without items for this page the last built view is returned again
        if (items != null) {
            if (ScreenUtil.getScreenSize(activity) == ScreenSize.NORMAL) {
                ItemLayoutBuilder builder = new ItemLayoutBuilder(activity, items, position);
                pageView = builder.view;
            } else {
                ArticleLayoutBuilder builder = new ArticleLayoutBuilder(activity, items, position);
                pageView = builder.rootView;
            }
        }
        return pageView;
    }
}
