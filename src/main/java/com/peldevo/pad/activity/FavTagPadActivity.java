/*
 * Tablet tag screen laid out as a right-side dialog. The user picks a saved tag or types a
 * keyword, and matching favorites load through ItemLoadTask. Results are handed back to the caller
 * by resultListener instead of being listed here. onCreate wires the views and starts
 * FavTagLoadTask2, whose tags arrive in onTagsLoaded. A rightward fling, the iv_fliter button and
 * back all close the screen.
 */
package com.peldevo.pad.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.peldevo.pad.R;
import com.peldevo.pad.adapter.FavTagAdapter;
import com.peldevo.pad.model.FavTag;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.ScreenLayoutUtil;
import com.peldevo.pad.util.ThemeManager;

import java.util.ArrayList;

public class FavTagPadActivity extends FavTagActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    ListView tagListView;

    EditText searchInput;

    View hintView;

    View clearButton;

    String searchKeyword = null;

    String tagId = null;

    /**
     * Nothing in this class changes it, so keyword loads request index 0, and 0 is what
     * resultListener returns as "pi".
     */
    int pageIndex = 0;

    GestureDetector gestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenLayoutUtil.setRightDialogLayout(this);
        setContentView(R.layout.favtagpad);

        tagListView = (ListView) findViewById(R.id.lv_tags);
        tagListView.setEmptyView(findViewById(R.id.ll_loading));
        hintView = findViewById(R.id.ll_before_search);
        searchInput = (EditText) findViewById(R.id.et_keyword);
        clearButton = findViewById(R.id.iv_clear);
        clearButton.setOnClickListener(this);
        searchInput.addTextChangedListener(new FavTagPadActivity$2(this));
        findViewById(R.id.iv_search_right).setOnClickListener(this);
        findViewById(R.id.iv_fliter).setOnClickListener(this);
        tagListView.setOnItemClickListener(this);
        new FavTagLoadTask2(this).execute();
        // Only the tag list and dispatchTouchEvent feed this detector.
        gestureDetector = new GestureDetector(this, new FavTagPadActivity$3(this));
        tagListView.setOnTouchListener(new FavTagPadActivity$4(this));
    }

    private FavoritesResultListener resultListener = new FavTagPadActivity$1(this);

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_right:
                searchKeyword = searchInput.getText().toString();
                // An empty keyword shows the error toast. A non-empty one starts a load at
                // pageIndex. Unlike a tag tap, this path neither cancels nor stores loadTask.
                if (searchKeyword.equals("") || (searchKeyword == null)) {
                    IntentLauncher.showToastResource(R.string.msg_error, this);
                } else {
                    searchInput.clearFocus();
                    new ItemLoadTask(this, section, sectionData, searchKeyword, pageIndex, resultListener).execute();
                }
                break;
            case R.id.iv_clear:
                searchInput.setText("");
                InputMethodManager imm = (InputMethodManager) searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchInput, 0);
                break;
            case R.id.iv_fliter:
                onBackPressed();
                break;
        }
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (parent.getId() == tagListView.getId()) {
            // manually cancel previous task
            if (loadTask != null) {
                loadTask.cancel(true);
                loadTask = null;
            }
            // Emptying the input hides the clear button through the text watcher. searchKeyword
            // keeps its earlier value, so resultListener can return both a tag id and a previous
            // keyword.
            searchInput.setText("");
            FavTagAdapter adapter = (FavTagAdapter) tagListView.getAdapter();
            FavTag tag = adapter.getTag(position);
            tagId = tag.getTagId();
            loadTask = new ItemLoadTask(this, section, sectionData, tagId, resultListener);
            loadTask.execute();
        }
    }

    @Override
    public void onBackPressed() {
        // resultListener calls this right after setResult, so the result set there reaches the
        // caller.
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Views get the event first, but the detector's result is returned instead of the normal
        // dispatch result.
        super.dispatchTouchEvent(ev);
        return gestureDetector.onTouchEvent(ev);
    }

    @Override
    protected final void onTagsLoaded(final ArrayList<FavTag> tags) {

        // Prepends a placeholder entry with count "0" and id "null". A null list becomes a
        // one-entry list holding only it, and a non-null list is changed in place.
        FavTag tag = new FavTag();
        tag.setFavNumInTag("0");
        tag.setTagId("null");
        tag.setTagName("通过标签查找");

        ArrayList<FavTag> tempTags;
        if (tags == null) {
            tempTags = new ArrayList<FavTag>(1);
        } else {
            tempTags = tags;
        }

        tempTags.add(0, tag);

        FavTagAdapter favTagAdapter = new FavTagAdapter(this, tempTags);
        favTagAdapter.enableEditMode();

        tagListView.setAdapter(favTagAdapter);
    }

    @Override
    public final void onThemeChanged() {
        // Re-applies theme drawables and colors to the title bar, search box, tag list and loading
        // view.
        super.onThemeChanged();
        ThemeManager theme = ThemeManager.getInstance();
        theme.applyStyle(FavTagPadActivity.this, R.id.ll_title_bar, R.drawable.bg_check);
        theme.applyIcon(FavTagPadActivity.this, R.id.back, R.drawable.btn_world);
        theme.applyStyle(FavTagPadActivity.this, R.id.common_search_layout, R.drawable.btn_check);
        theme.applyStyle(FavTagPadActivity.this, R.id.search_background, R.drawable.btn_close);
        theme.applyTextColor(FavTagPadActivity.this, R.id.et_keyword, R.color.C0);

        theme.applyListStyle(tagListView, R.drawable.list_selector);
        tagListView.setDividerHeight(1);

        theme.applyStyle(FavTagPadActivity.this, R.id.ll_loading, R.drawable.bg_check);
        theme.applyTextColor(FavTagPadActivity.this, R.id.tv_tip_loading, R.color.C5);
    }
}
