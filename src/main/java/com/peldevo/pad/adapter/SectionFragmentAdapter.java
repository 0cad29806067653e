/*
 * Pages through a section as fragments: each position gets a new ItemGridFragment filled with the
 * item list that SectionData holds under that position's Integer key, and the page count is the
 * size of that map.
 */
package com.peldevo.pad.adapter;

import android.support.v4.app.Fragment;

import com.peldevo.pad.activity.BaseActivity;
import com.peldevo.pad.home.ItemGridFragment;
import com.peldevo.pad.model.SectionData;

import java.util.ArrayList;
import java.util.HashMap;

public final class SectionFragmentAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
    private BaseActivity activity;
    public HashMap pages;

    public SectionFragmentAdapter(android.support.v4.app.FragmentManager fm, BaseActivity activity, SectionData data) {
        super(fm);
        this.activity = activity;
        pages = data.getPages();
    }

    @Override
    public final Fragment getItem(int position) {
        ItemGridFragment itemGridFragment = (ItemGridFragment) ItemGridFragment.newInstance(activity, position);
        itemGridFragment.setItems((ArrayList) pages.get(Integer.valueOf(position)));
        return itemGridFragment;
    }

    @Override
    public final int getCount() {
        return pages.size();
    }

    @Override
    public final int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE, so after notifyDataSetChanged every existing fragment
        // is dropped and rebuilt through getItem.
        return -2;
    }
}
