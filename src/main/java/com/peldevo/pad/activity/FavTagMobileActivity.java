/*
 * Phone screen for finding favorites either by typed keyword or by tapping a saved tag, with
 * matches listed in a pull-to-refresh list. onCreate wires the views and starts FavTagLoadTask2,
 * whose tags arrive in onTagsLoaded. A search or tag tap cancels the running load, resets shared
 * state and starts an ItemLoadTask, whose outcome lands in resultListener. Keyword, tag id and
 * page index live both in fields and in app, so onResume can restore paging. Back first clears
 * shown results, then exits.
 */
package com.peldevo.pad.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.peldevo.pad.R;
import com.peldevo.pad.adapter.FavTagAdapter;
import com.peldevo.pad.adapter.ItemAdapter2;
import com.peldevo.pad.base.App;
import com.peldevo.pad.model.FavTag;
import com.peldevo.pad.stats.FlurryTracker;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.ThemeManager;

import java.util.ArrayList;

public class FavTagMobileActivity extends FavTagActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Wraps resultListView. Its listener loads further pages, and resultListener ends its refresh.
     */
    PullToRefreshListView refreshListView;

    private EditText searchInput;

    private ListView tagListView;

    TextView titleView;

    ListView resultListView;

    /**
     * Hint shown before any results. resultListener hides it once the adapter has items, and
     * onBackPressed reads its visibility to choose between clearing results and leaving.
     */
    View hintView;

    View clearButton;

    /**
     * After a search or tag tap, at most one of searchKeyword and tagId is non-null. The refresh
     * listener takes the tag path whenever tagId is set.
     */
    String searchKeyword = null;

    String tagId = null;

    /**
     * Next keyword page to request. It starts at 0, only resultListener advances it (after a
     * successful keyword load), and onResume reloads it from app.
     */
    int pageIndex = 0;

    ItemAdapter2 itemAdapter;

    GestureDetector gestureDetector;

    /**
     * Limits the analytics event to the first tag tap of this activity instance.
     */
    private boolean tagEventLogged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favtagmobile);

        refreshListView = (PullToRefreshListView) findViewById(R.id.plv_common);
        refreshListView.setOnRefreshListener(refreshListener);
        resultListView = refreshListView.getRefreshableView();
        resultListView.setFadingEdgeLength(0);
        resultListView.setCacheColorHint(0);
        resultListView.setDivider(null);
        titleView = (TextView) findViewById(R.id.tv_title);
        tagListView = (ListView) findViewById(R.id.lv_tags);
        // The loading view stands in for the empty tag list until onTagsLoaded sets an adapter.
        tagListView.setEmptyView(findViewById(R.id.ll_loading));
        hintView = findViewById(R.id.ll_before_search);
        searchInput = (EditText) findViewById(R.id.et_keyword);
        clearButton = findViewById(R.id.iv_clear);
        clearButton.setOnClickListener(this);
        searchInput.setOnKeyListener(new FavTagMobileActivity$3(this));
        searchInput.addTextChangedListener(new FavTagMobileActivity$4(this));
        findViewById(R.id.iv_search_right).setOnClickListener(this);
        findViewById(R.id.iv_fliter).setOnClickListener(this);
        tagListView.setOnItemClickListener(this);
        resultListView.setOnItemClickListener(this);
        // The adapter is built over the same sectionData that resultListener later copies items
        // from after each load.
        itemAdapter = new ItemAdapter2(this, sectionData);
        resultListView.setAdapter(itemAdapter);
        // Tags load asynchronously, and their list arrives in onTagsLoaded.
        new FavTagLoadTask2(this).execute();
        // The whole screen shares one detector: dispatchTouchEvent and both list touch listeners
        // feed it.
        gestureDetector = new GestureDetector(this, new FavTagMobileActivity$5(this));
        resultListView.setOnTouchListener(new FavTagMobileActivity$6(this));
        tagListView.setOnTouchListener(new FavTagMobileActivity$7(this));
    }

    /**
     * Callback passed to every ItemLoadTask. It is a field so that the refresh listener, the
     * search button and tag taps all share it.
     */
    FavoritesResultListener resultListener = new FavTagMobileActivity$1(this);

    private com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener refreshListener = new FavTagMobileActivity$2(this);

    /**
     * Clears keyword, tag and page both here and in app, and empties the adapter and sectionData,
     * so a new search never appends to old results. Callers set the new keyword or tag afterwards.
     */
    private void resetState() {
        searchKeyword = null;
        tagId = null;
        pageIndex = 0;
        titleView.setText(R.string.searchitembytag);
        app.clearPageIndex();
        app.clearSearchKeywords();
        app.clearTagId();
        itemAdapter.clear();
        sectionData.clearSectionData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks up the page index held in app, which resultListener advances after each successful
        // keyword page.
        pageIndex = app.getPageIndex();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_right: {
                // The previous load is cancelled before resetState empties the adapter and the
                // sectionData that load was given.
                if (loadTask != null) {
                    loadTask.cancel(true);
                    loadTask = null;
                }
                resetState();
                searchKeyword = searchInput.getText().toString();
                // resetState has already run, so an empty keyword leaves a cleared screen plus the
                // error toast. A non-empty one starts at page 0.
                if (TextUtils.isEmpty(searchKeyword)) {
                    IntentLauncher.showToastResource(R.string.msg_error, this);
                } else {
                    searchInput.clearFocus();
                    app.setSearchKeywords(searchKeyword);
                    // Mirroring keyword and page into app lets onResume and later page loads
                    // continue from them.
                    app.setPageIndex(pageIndex);
                    titleView.setText("关键字：" + searchKeyword);
                    loadTask = new ItemLoadTask(this, section, sectionData, searchKeyword, pageIndex, resultListener);
                    loadTask.execute();
                }
                break;
            }
            case R.id.iv_clear: {
                // Setting empty text fires the text watcher, which hides the clear button. The
                // soft keyboard is then requested for the field. Shown results are left as they
                // are.
                searchInput.setText("");
                titleView.setText(R.string.searchitembytag);
                InputMethodManager imm = (InputMethodManager) searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchInput, 0);
                break;
            }
            case R.id.iv_fliter: {
                // The iv_fliter button behaves exactly like back.
                onBackPressed();
                break;
            }
        }
    }

    /**
     * Serves taps on both lists and tells them apart by the parent's view id.
     */
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (parent.getId() == tagListView.getId()) {
            // manually cancel previous task
            if (loadTask != null) {
                loadTask.cancel(true);
                loadTask = null;
            }
            if (!tagEventLogged) {
                FlurryTracker.logEventWithResParam(R.string.event_flip_stats, R.string.event_flip_type, R.string.event_default_favorites_type);
                tagEventLogged = true;
            }
            // Tag searches start from a clean state. Emptying the input also hides the clear
            // button through the text watcher.
            resetState();
            searchInput.setText("");
            FavTagAdapter adapter = (FavTagAdapter) tagListView.getAdapter();
            // Whatever id the adapter's entry holds is used as is, including the placeholder's
            // literal "null" from onTagsLoaded.
            FavTag tag = adapter.getTag(position);
            tagId = tag.getTagId();
            titleView.setText("标签：" + tag.getTagName());
            app.setTagId(tagId);
            loadTask = new ItemLoadTask(this, section, sectionData, tagId, resultListener);
            loadTask.execute();
        } else if (parent.getId() == resultListView.getId()) {
            // Converts the tapped row into an index into the loaded items. Rows after the
            // adapter's header row shift down by one, then the list's own header views are
            // subtracted. Example: headerPosition 2 and one header view, so tapped row 5 becomes 4
            // and then 3.
            if ((itemAdapter.headerPosition != -1) && (position > itemAdapter.headerPosition)) {
                position--;
            }
            position = position - resultListView.getHeaderViewsCount();
            // Section and data are published on App before the detail screen opens at the computed
            // index.
            App.getInstance().setCurrentSection(section);
            App.getInstance().setCurrentSectionData(sectionData);
            IntentLauncher.openFavoriteItemDetail(this, position, true);
        }
    }

    @Override
    public void onBackPressed() {
        // Two-stage back. A hidden hint means results are showing, so the first press only
        // restores the hint and clears them, keeping the keyword, tag and page in app. The next
        // press clears that saved state and finishes with a slide-out animation.
        if (hintView.getVisibility() == android.view.View.GONE) {
            hintView.setVisibility(android.view.View.VISIBLE);
            itemAdapter.clear();
            sectionData.clearSectionData();
            titleView.setText(R.string.searchitembytag);
        } else {
            app.clearPageIndex();
            app.clearSearchKeywords();
            app.clearTagId();
            finish();
            overridePendingTransition(R.anim.no_animation, R.anim.push_right_out);
        }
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

    /**
     * Re-applies theme drawables and colors to the title bar, search box, tag list, result list,
     * footers and the loading view.
     */
    @Override
    public final void onThemeChanged() {
        super.onThemeChanged();

        ThemeManager theme = ThemeManager.getInstance();
        theme.applyStyle(FavTagMobileActivity.this, R.id.ll_title_bar, R.drawable.bg_check);
        theme.applyIcon(FavTagMobileActivity.this, R.id.back, R.drawable.btn_world);
        theme.applyStyle(FavTagMobileActivity.this, R.id.common_search_layout, R.drawable.btn_check);
        theme.applyStyle(FavTagMobileActivity.this, R.id.search_background, R.drawable.btn_close);
        theme.applyTextColor(FavTagMobileActivity.this, R.id.et_keyword, R.color.C0);

        theme.applyListStyle(tagListView, R.drawable.list_selector);
        tagListView.setDividerHeight(1);

        // footer views
        LoadingLayout footerView = refreshListView.getFooterLayout();
        // Each footer layout may be absent, so each is styled only when present, using the same
        // background, text colors and spinner image.
        if (footerView != null) {
            footerView.setBackgroundDrawable(theme.getDrawable(R.drawable.headerview_bg));
            footerView.setTextColor(theme.getColor(R.color.HeaderView_TextColor));
            footerView.setTimeTextColor(theme.getColor(R.color.pulldownlistview_time_color));
            theme.applyBackground((ImageView) footerView.findViewById(R.id.pull_to_refresh_image), R.drawable.loading);
        }
        LoadingLayout loadingFooterView = refreshListView.getFooterLoadingView();
        if (loadingFooterView != null) {
            loadingFooterView.setBackgroundDrawable(theme.getDrawable(R.drawable.headerview_bg));
            loadingFooterView.setTextColor(theme.getColor(R.color.HeaderView_TextColor));
            loadingFooterView.setTimeTextColor(theme.getColor(R.color.pulldownlistview_time_color));
            theme.applyBackground((ImageView) loadingFooterView.findViewById(R.id.pull_to_refresh_image), R.drawable.loading);
        }

        theme.applyBackground(resultListView, R.drawable.bg_check);
        theme.applyBackground(refreshListView, R.drawable.headerview_bg);
        theme.applyStyle(FavTagMobileActivity.this, R.id.ll_loading, R.drawable.bg_check);
        theme.applyTextColor(FavTagMobileActivity.this, R.id.tv_tip_loading, R.color.C5);
    }
}
