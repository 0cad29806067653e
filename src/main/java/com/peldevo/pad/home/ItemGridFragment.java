/*
 * Fragment showing one page of items inside an ItemGridFragmentActivity. newInstance stores the
 * page index in the arguments, setItems must supply the list before the view is created, and
 * onCreateView builds the page once and caches it.
 */
package com.peldevo.pad.home;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.peldevo.pad.activity.ArticleLayoutBuilder;
import com.peldevo.pad.activity.BaseActivity;
import com.peldevo.pad.activity.ItemGridFragmentActivity;
import com.peldevo.pad.activity.ItemLayoutBuilder;
import com.peldevo.pad.base.ScreenSize;
import com.peldevo.pad.util.ScreenUtil;

import java.util.ArrayList;

public class ItemGridFragment extends Fragment {

    private ArrayList items;
    private LinearLayout layout;
    private ItemGridFragmentActivity gridActivity;

    /**
     * The activity passed here only serves as context for instantiation; the host it is later
     * attached to must still be an ItemGridFragmentActivity.
     */
    public static Fragment newInstance(BaseActivity activity,
            int itemIndex) {
        Bundle args = new Bundle();
        args.putInt("index", itemIndex);
        Fragment f = Fragment.instantiate(activity, ItemGridFragment.class.getName(), args);
        return f;
    }

    public final void setItems(ArrayList items) {
        this.items = items;
    }

    // Keeps a reference to the host activity.
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws unless the host is an ItemGridFragmentActivity.
        gridActivity = (ItemGridFragmentActivity) activity;
    }

    @Override
    public final void onCreate(Bundle icicle) {
        super.onCreate(icicle);
    }

    // Builds the page from the items the adapter handed over, the way the home pager builds its
    // pages: ItemLayoutBuilder on NORMAL screens, ArticleLayoutBuilder on the others.
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no items yet this returns null, so the page stays empty; once built, the layout is
        // reused, and a later setItems does not rebuild it.
        if (layout == null && items != null) {
            // Needs the arguments set by newInstance.
            int index = getArguments().getInt("index");
            if (ScreenUtil.getScreenSize(gridActivity) == ScreenSize.NORMAL) {
                layout = (LinearLayout) new ItemLayoutBuilder(gridActivity, items, index).view;
            } else {
                layout = (LinearLayout) new ArticleLayoutBuilder(gridActivity, items, index).rootView;
            }
        }
        return layout;
    }

    // Releases the host activity.
    @Override
    public final void onDetach() {
        super.onDetach();
        gridActivity = null;
    }
}
