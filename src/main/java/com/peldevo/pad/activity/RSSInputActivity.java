/*
 * Lets the user choose section groups from a two-level catalogue shown in a ViewFlipper. The first
 * page is a list, or a grid on extra-large screens, and LoadSectionListTask is started for it. On
 * the first page, a group without a section type slides in a second page of its subgroups, and any
 * other group is toggled in selectedGroups. On the second page, every tap toggles. Back from the
 * second page slides back and discards it; back from the first page hands every selected group to
 * SectionManager and closes.
 */
package com.peldevo.pad.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.peldevo.pad.R;
import com.peldevo.pad.adapter.SectionAdapter;
import com.peldevo.pad.base.ScreenSize;
import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.model.SectionGroup;
import com.peldevo.pad.util.ScreenUtil;
import com.peldevo.pad.util.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public class RSSInputActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    ListView listView;
    GridView gridView;
    SectionAdapter sectionAdapter;
    private SectionAdapter subSectionAdapter;
    private ViewFlipper viewFlipper;

    ThemeManager skinManager;

    /**
     * Groups in the order they were picked; a group appears at most once, because a second tap
     * removes it.
     */
    private List selectedGroups;

    /**
     * Created here, so the list is never null, even before onCreate.
     */
    public RSSInputActivity() {
        selectedGroups = new ArrayList();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        View view;
        super.onCreate(bundle);
        // Uses the theme manager held by BaseActivity.
        skinManager = themeManager;
        setContentView(R.layout.rssinput_activity_layout);
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        if (ScreenUtil.getScreenSize(this) != ScreenSize.XLARGE) {
            view = View.inflate(this, R.layout.main_drawer_layout, null);
            listView = (ListView) view.findViewById(R.id.drawerListView);
            listView.setOnItemClickListener(this);
        } else {
            view = View.inflate(this, R.layout.drawer_gridview_layout, null);
            gridView = (GridView) view.findViewById(R.id.gridView);
            gridView.setOnItemClickListener(this);
            // Landscape grids get three columns; otherwise the layout's own count stays until
            // onConfigurationChanged sets one.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                gridView.setNumColumns(3);
            }
        }
        (new LoadSectionListTask(this, this)).execute(new String[0]);
        // The first page is child 0, so a child count above one means a subgroup page is showing.
        viewFlipper.addView(view);
    }

    public void showFeedView(View view) {
        Animation slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
        Animation slideLeftOut = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
        // The new page becomes the last child, and showNext moves to it with the slide-left
        // animations.
        viewFlipper.addView(view);
        viewFlipper.setInAnimation(slideLeftIn);
        viewFlipper.setOutAnimation(slideLeftOut);
        viewFlipper.showNext();
    }

    @Override
    public void onBackPressed() {
        // With only the first page left, the selected groups are committed in selection order
        // before the screen closes.
        if (viewFlipper.getChildCount() <= 1) {
            SectionManager sectionManager = SectionManager.getInstance();
            for (int i = 0; i < selectedGroups.size(); i++) {
                sectionManager.addGroup((SectionGroup) selectedGroups.get(i));
            }

            super.onBackPressed();
            return;
        } else {
            Animation slideRightIn = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
            Animation slideRightOut = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
            viewFlipper.setInAnimation(slideRightOut);
            viewFlipper.setOutAnimation(slideRightIn);
            viewFlipper.showPrevious();
            // After stepping back, the subgroup page at index 1 is discarded, so the next folder
            // opens a fresh page with a new adapter.
            viewFlipper.removeViewAt(1);
            return;
        }
    }

    public final List getSelectedGroups() {
        return selectedGroups;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int position, long id) {
        // More than one child means the tap came from the subgroup page, whose rows come from
        // subSectionAdapter.
        if (viewFlipper.getChildCount() > 1) {
            SectionGroup item = (SectionGroup) subSectionAdapter.getItem(position);
            if (selectedGroups.contains(item))
                selectedGroups.remove(item);
            else {
                selectedGroups.add(item);
            }
            // Redraws the rows so the changed selection shows.
            subSectionAdapter.notifyDataSetChanged();
        } else {
            SectionGroup sectiongroup = (SectionGroup) sectionAdapter.getItem(position);
            // A group without a section type opens its subgroups on a new page; any other group is
            // toggled.
            if (sectiongroup.getSectionType() == null) {
                ArrayList subGroups = sectiongroup.getSubSectionGroupList();
                if (ScreenUtil.getScreenSize(this) != ScreenSize.XLARGE) {
                    view = View.inflate(this, R.layout.main_drawer_layout, null);
                    ListView listview = (ListView) view.findViewById(R.id.drawerListView);
                    subSectionAdapter = new SectionAdapter(this, subGroups);
                    listview.setAdapter(subSectionAdapter);
                    skinManager.applyBackground(listview, R.drawable.main_drawer_listview_dividing_line_bg);
                    listview.setOnItemClickListener(this);
                } else {
                    view = View.inflate(this, R.layout.drawer_gridview_layout, null);
                    GridView gridview = (GridView) view.findViewById(R.id.gridView);
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        gridview.setNumColumns(3);
                    }
                    gridview.setOnItemClickListener(this);
                    subSectionAdapter = new SectionAdapter(this, subGroups);
                    gridview.setAdapter(subSectionAdapter);
                    gridview.setOnItemClickListener(this);
                }
                showFeedView(view);
            } else {
                if (selectedGroups.contains(sectiongroup))
                    selectedGroups.remove(sectiongroup);
                else {
                    selectedGroups.add(sectiongroup);
                }
                sectionAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (ScreenUtil.getScreenSize(this) == ScreenSize.XLARGE) {
            // Only the page now showing is updated; on extra-large screens every page built here
            // holds a gridView.
            GridView gridview = (GridView) viewFlipper.getCurrentView().findViewById(R.id.gridView);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                gridview.setNumColumns(3);
            else
                gridview.setNumColumns(2);
        }
    }

    @Override
    public final void onThemeChanged() {
        super.onThemeChanged();
        // Reapplies the header colour, both top-bar button drawables and the rest of the theme.
        skinManager.applyBackgroundColor(this, R.id.headerView, R.color.title_bg_color_night);
        skinManager.applyDrawable(this, R.id.exist, R.drawable.topbar_btn);
        skinManager.applyDrawable(this, R.id.btnAdd, R.drawable.topbar_btn);
        skinManager.applyTheme(this);
    }

}
