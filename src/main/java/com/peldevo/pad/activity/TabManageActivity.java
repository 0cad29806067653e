/*
 * Lets the user choose which article tags are shown, using two grids: one over selectedTags, which
 * starts as TagRepository's list, and one over availableTags, which holds every stored tag not
 * already selected. Tapping a tag moves it to the other list and notifies both adapters. Pressing
 * back saves selectedTags to file and to the repository, starts a background sync when logged in,
 * and returns RESULT_OK.
 */
package com.peldevo.pad.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.pad.adapter.AvailableTagAdapter;
import com.peldevo.pad.adapter.TagAdapter;
import com.peldevo.pad.base.FileUtils;
import com.peldevo.pad.data.TagRepository;
import com.peldevo.pad.model.ArticleTag;
import com.peldevo.pad.util.DeviceUtils;
import com.peldevo.pad.util.ThemeManager;
import com.peldevo.widgets.DragTabGridView;

import java.util.ArrayList;

import lib.xianguo.widget.slidingmenu.SlidingMenu;

public class TabManageActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    public TagAdapter selectedAdapter;
    public AvailableTagAdapter availableAdapter;
    public ArrayList selectedTags = new ArrayList();
    public ArrayList availableTags = new ArrayList();
    private SlidingMenu slidingMenu;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dir_manage_mobile);

        // This is the repository's own list object, so every move below changes it directly.
        selectedTags = TagRepository.getInstance().tags;
        final ArrayList allTags = FileUtils.loadTags();
        // A null or single-entry stored list is treated as not loaded and TagLoadTask is started
        // instead; availableAdapter stays null until addAvailableTags runs.
        if (allTags == null || allTags.size() == 1) {
            new TagLoadTask(this).execute(new String[0]);
        } else {
            addAvailableTags(allTags);
        }
        selectedAdapter = new TagAdapter(this, selectedTags);
        final DragTabGridView gridView = (DragTabGridView) findViewById(R.id.dir_manage_fixed_grid);
        gridView.setAdapter(selectedAdapter);
        gridView.setOnItemClickListener(this);

        ((ImageView) findViewById(R.id.s_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.s_title)).setText("阅读订阅");

        slidingMenu = attachSlidingMenu();
        applyTheme();
    }

    /**
     * Membership uses contains, and so equals, so a stored tag equal to a selected one is left
     * out. The available grid and its adapter are wired here rather than in onCreate because they
     * need the filled list.
     */
    private void addAvailableTags(final ArrayList tags) {
        for (final ArticleTag tag : (ArrayList<ArticleTag>) tags) {
            if (!selectedTags.contains(tag)) {
                availableTags.add(tag);
            }
        }

        availableAdapter = new AvailableTagAdapter(this, availableTags);
        final GridView availableGridView = (GridView) findViewById(R.id.dir_drag_grid);
        availableGridView.setAdapter(availableAdapter);
        availableGridView.setOnItemClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Saved to file and to the repository before the sync thread starts, so local state is
        // already final whatever the sync does.
        FileUtils.saveTags(selectedTags);
        TagRepository.getInstance().tags = selectedTags;
        if (DeviceUtils.isLoggedIn()) {
            // The sync runs off the UI thread on the same two list objects; the activity finishes
            // without waiting for it.
            new Thread() {
                @Override
                public void run() {
                    TagRepository.getInstance().syncTags(selectedTags, availableTags);
                }
            }.start();
        }
        setResult(Activity.RESULT_OK, new Intent());
        finish();
        overridePendingTransition(R.anim.mobile_slide_in_right, R.anim.mobile_slide_out_left);
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
            final long id) {
        switch (parent.getId()) {
            case R.id.dir_manage_fixed_grid:
                // 首项固定，不能移出
                if (position != 0 && availableAdapter != null) {
                    // The tag is read at the index first, then removed with remove(int) at that
                    // same index; position matches the list index because the adapter is built
                    // directly over selectedTags.
                    availableTags.add(selectedTags.get(position));
                    selectedTags.remove(position);
                    selectedAdapter.notifyDataSetChanged();
                    availableAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.dir_drag_grid:
                // Available tags are appended to the end of the selected list. This branch does
                // not check availableAdapter, because taps can only come from that grid once its
                // adapter exists.
                selectedTags.add(availableTags.get(position));
                availableTags.remove(position);
                availableAdapter.notifyDataSetChanged();
                selectedAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        final ThemeManager tm = ThemeManager.getInstance();
        tm.setViewImage(TabManageActivity.this, R.id.s_back, R.drawable.xg_icon_goback);
        tm.setViewBackground(TabManageActivity.this, R.id.splitter, R.drawable.a_base_mask);
        tm.setViewBackground(TabManageActivity.this, R.id.dir_manage_fixed, R.drawable.tag_gv_background);
        tm.setViewBackground(TabManageActivity.this, R.id.dir_manage_drag_bg, R.drawable.tag_gv_background_drag);
        tm.applyListTheme(TabManageActivity.this, R.id.dir_drag_grid);
        tm.applyListTheme(TabManageActivity.this, R.id.dir_manage_fixed_grid);
    }
}
