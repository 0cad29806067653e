/*
 * Shows one novel section's chapters in a pull-to-refresh list, using a tablet portrait, tablet
 * landscape or phone layout. onCreate takes section and sectionData from saved state or app and
 * reads the preview flag. initViews then inflates the layout, wires buttons by that flag, and
 * calls bindData and onThemeChanged; onThemeChanged needs the adapter that bindData builds. A
 * header pull calls loadItems(1), whose task answers in onLoadComplete, which reloads the adapter
 * from sectionData. The sort button reverses the items, flips the section's sort flag and saves
 * sectionData in the background, and a rightward fling acts as back.
 */
package com.peldevo.pad.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.peldevo.pad.R;
import com.peldevo.pad.adapter.ItemAdapter2;
import com.peldevo.pad.data.SectionDataLoader;
import com.peldevo.pad.loader.AppSectionDataTask;
import com.peldevo.pad.loader.ResultListener;
import com.peldevo.pad.model.Item;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionData;
import com.peldevo.pad.util.DateUtils;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.ScreenUtil;
import com.peldevo.pad.util.ThemeManager;

import java.util.ArrayList;

/**
 * Chapter list for a novel section. Section and data come from saved state or app, and
 * the layout depends on whether the screen is xlarge (tablet) or not (phone).
 */
public class ItemNovelListActivity extends ItemsActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView titleView;

    /**
     * Rebuilt on every bindData call; onItemClick reads its headerPosition and the sort button
     * takes its items back out of it.
     */
    private ItemAdapter2 adapter;

    /**
     * Wraps listView, which it returns from getRefreshableView; it also owns the header views that
     * onThemeChanged styles.
     */
    PullToRefreshListView pullToRefreshView;
    private ListView listView;
    /**
     * Points at the inherited themeManager; it is set in onCreate before initViews, because
     * initViews calls onThemeChanged, which uses it.
     */
    ThemeManager themeHelper;
    ImageView sortButton;

    /**
     * Created only when onCreate finds both section and data; both the list's touch listener and
     * dispatchTouchEvent feed it.
     */
    GestureDetector gestureDetector;

    /**
     * Only a refresh started from the header loads anything, and it always uses load mode 1, which
     * onLoadComplete treats as a header refresh.
     */
    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public final void a() {
            if (pullToRefreshView.isHeaderRefresh()) {
                loadItems(1);
            }
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both objects go in as Serializable, so onCreate can rebuild the screen after the
        // activity is recreated without reading app.
        outState.putSerializable("currentSection", section);
        outState.putSerializable("currentSectionData", sectionData);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes precedence over app and is written back into it, so screens
        // opened later see the restored section.
        if (savedInstanceState != null) {
            section = (Section) savedInstanceState.getSerializable("currentSection");
            sectionData = (SectionData) savedInstanceState.getSerializable("currentSectionData");
            app.setCurrentSection(section);
            app.setCurrentSectionData(sectionData);
        } else {
            section = app.getCurrentSection();
            sectionData = app.getCurrentSectionData();
        }
        // When either object is missing, the activity finishes before any view is set up, so the
        // later setup only runs with both present.
        if (section == null || sectionData == null) {
            IntentLauncher.finishActivity(this);
        } else {

            // a horizontal fling to the right goes back
            gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    if (e1 != null && e2 != null) {
                        // The start minus the end, so a rightward swipe is negative. Example: a
                        // swipe from x=100 to x=300 with 40 px of vertical travel gives -200,
                        // which is below -150 and longer than 40, so back runs; velocity is
                        // ignored.
                        int distanceX = (int) (e1.getX() - e2.getX());
                        int absDistanceY = (int) Math.abs(e1.getY() - e2.getY());
                        int flingDistance = Math.abs(distanceX);

                        if (distanceX < -150 &&
                                flingDistance > absDistanceY) {
                            onBackPressed();
                            return true;
                        }
                    }
                    return false;
                }

            });

            themeHelper = themeManager;
            // Must come before initViews, which uses preview to choose between the collect button
            // and the sort button and to turn pull-to-refresh on or off.
            readPreviewFlag(getIntent());
            initViews();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only app is read here. The new intent's extras are not consulted.
        section = app.getCurrentSection();
        sectionData = app.getCurrentSectionData();
        if (section == null || sectionData == null) {
            IntentLauncher.finishActivity(this);
        } else {
            // Only rebinds data into the views that already exist; the layout is not inflated
            // again for the new section.
            bindData();
        }
    }

    private void initViews() {
        // Tablets pick a layout by orientation, and only the phone layout's back button is wired
        // here; the tablet layouts have no such listener.
        if (ScreenUtil.isXLargeScreen(this)) {
            Configuration config = getResources().getConfiguration();
            if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                setContentView(R.layout.article_novel_list_pad_port);
            } else {
                setContentView(R.layout.article_novel_list_pad_land);
            }
        } else {
            setContentView(R.layout.article_novel_list);

            ImageView backButton = (ImageView) findViewById(R.id.back_button);
            backButton.setOnClickListener(this);
        }

        titleView = (TextView) findViewById(R.id.id_title);
        collectButton = (ImageView) findViewById(R.id.collect_button);
        pullToRefreshView = (PullToRefreshListView) findViewById(R.id.article_list_listview);
        sortButton = (ImageView) findViewById(R.id.sort_button);

        // Preview hides the footer, turns off pulling and offers collecting; normal mode turns on
        // pulling and offers sorting. The sort button's listener is set only in normal mode.
        if (preview) {
            RelativeLayout refreshLayout = (RelativeLayout) findViewById(R.id.footer_layout);
            if (refreshLayout != null) {
                refreshLayout.setVisibility(View.GONE);
            }

            pullToRefreshView.setPullToRefreshEnabled(false);

            collectButton.setVisibility(View.VISIBLE);
            collectButton.setOnClickListener(this);
        } else {
            pullToRefreshView.setPullToRefreshEnabled(true);

            sortButton.setVisibility(View.VISIBLE);
            sortButton.setOnClickListener(this);
        }

        listView = (ListView) pullToRefreshView.getRefreshableView();
        listView.setFadingEdgeLength(0);
        // A zero (transparent) cache color hint stops the list from painting a solid color behind
        // rows while scrolling, so the themed background stays visible.
        listView.setCacheColorHint(0);
        listView.setFastScrollEnabled(true);
        listView.setOnItemClickListener(this);
        // Returns true only when the detector consumes a back fling; otherwise the list handles
        // the touch itself.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }

        });
        // Order matters: bindData sets the adapter that onThemeChanged refreshes, and the scroll
        // runs after the adapter holds its rows.
        bindData();
        onThemeChanged();
        scrollToPosition(getIntent());
    }

    /**
     * 绑定列表数据
     */
    private void bindData() {
        String sectionTitle = section.getTitle();
        titleView.setText(sectionTitle);

        // The sort icon follows the section's current order.
        if (!section.isSortPositive()) {
            sortButton.setImageResource(R.drawable.sort_inverse_with_border_style);
        } else {
            sortButton.setImageResource(R.drawable.sort_style);
        }

        // Only the tablet layouts hold the author, latest-chapter and description views; the phone
        // layout splits the chapter title and the date into two text views.
        if (ScreenUtil.isXLargeScreen(this)) {
            // author
            TextView authorName = (TextView) findViewById(R.id.author_name);
            authorName.setText(section.getAuthorName() + " 著");

            // last updated
            TextView latestChapter = (TextView) findViewById(R.id.latest_chapter);
            latestChapter.setText("最近更新：" + section.getChapterTitle() + "  "
                    + DateUtils.formatDate(section.getNovelTime()));

            // description
            TextView description = (TextView) findViewById(R.id.description);
            description.setText(section.getDescription());

        } else {

            // last updated
            TextView lastupdateView = (TextView) findViewById(R.id.updated_time);

            // updated time
            TextView updatedtimeView = (TextView) findViewById(R.id.updated_time_160);
            lastupdateView.setText("最近更新：" + section.getChapterTitle());
            updatedtimeView.setText(DateUtils.formatDate(section.getNovelTime()));
        }

        // data
        if (preview) {
            adapter = new ItemAdapter2(this, sectionData, section);
        } else {
            adapter = new ItemAdapter2(this, sectionData);
        }
        listView.setAdapter(adapter);

        // An update time of 0 leaves the text null, so no last-refresh time is shown.
        String refreshTime = null;
        long updateTime = section.getUpdateTime();
        if (updateTime != 0) {
            refreshTime = DateUtils.formatDateTime(updateTime);
        }
        pullToRefreshView.setLastRefrshTime(refreshTime);
        pullToRefreshView.setOnRefreshListener(refreshListener);

        scrollToPosition(getIntent());
    }

    /**
     * A missing or -1 "Position" means no scroll, and so does a position equal to the one already
     * in app. Header views are added because ListView rows count them. For example,
     * position 3 with one header selects row 4.
     */
    private void scrollToPosition(Intent intent) {
        if (intent != null) {
            int selectedPosition = intent.getIntExtra("Position", -1);
            if (selectedPosition != -1) {
                // onItemClick stores the opened position in app, so a return to the same position
                // leaves the list where it is.
                if (app.getCurrentItemListPosition() != selectedPosition) {
                    listView.setSelection(selectedPosition + listView.getHeaderViewsCount());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.sort_button:
                // The header row comes out first, so only the chapter rows are reversed.
                ArrayList<Item> items = adapter.removeHeaderItem();

                // reverse the item order
                if (items != null && items.size() > 1) {

                    int itemsCount = items.size();

                    // Swaps mirror pairs up to the middle. Example: with 5 items it swaps 0 and 4,
                    // then 1 and 3, and index 2 stays put. Null or single-item lists skip the
                    // loop.
                    for (int index = 0; index < itemsCount / 2; index++) {

                        Item tempItem = items.get(index);

                        items.set(index, items.get(itemsCount - 1 - index));
                        items.set(itemsCount - 1 - index, tempItem);
                    }
                }

                adapter.setItems(items);

                // The flag flips after the list is reversed, and the icon follows the new value,
                // as bindData does on a later bind.
                section.setSortPositive(!section.isSortPositive());
                if (section.isSortPositive()) {
                    sortButton.setImageResource(R.drawable.sort_style);
                } else {
                    sortButton.setImageResource(R.drawable.sort_inverse_with_border_style);
                }
                // The reversed list also goes into sectionData, so the saved copy and later binds
                // keep the new order.
                sectionData.setItems(items);

                SectionDataLoader.saveSectionDataAsync(sectionData);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Converts the list row into an adapter position by removing the list's header views.
        position = position - listView.getHeaderViewsCount();
        int headerPosition = adapter.headerPosition;
        // When headerPosition is not -1, adapter row 0 is the header and is ignored, and the other
        // rows shift down by one. Example: one list header and a header item, row 3 becomes
        // position 2 and then item 1.
        if (headerPosition == -1 || position != 0) {
            if (headerPosition != -1) {
                position = position - 1;
            }

            // Stored before the detail opens, so scrollToPosition can skip the scroll when the
            // same position comes back.
            app.setCurrentItemListPosition(position);
            IntentLauncher.openItemDetail(this, position);
        }
    }

    /**
     * 请求数据，获取列表数据
     *
     * @param loadMode
     */
    @Override
    public final void loadItems(final int loadMode) {
        // Unlike the base version, this toggles no progress bar or refresh button; the result goes
        // straight to onLoadComplete.
        loadTask = new AppSectionDataTask(this, loadMode, new ResultListener() {
            @Override
            public final void onOutcome(boolean success) {
                onLoadComplete(loadMode, success);
            }

        });
        // Kept in loadTask, so the base class can cancel it in loadSection and onBackPressed.
        loadTask.execute();
    }

    /**
     * 当请求数据以后，前台对数据展现的一些处理。
     *
     * @param loadMode
     * @param success
     */
    @Override
    protected final void onLoadComplete(int loadMode, boolean success) {
        // Mode 1 comes from the header pull. On success the adapter reloads from sectionData and
        // the list jumps to the top; the refresh time is reset whether the load worked or not.
        if (loadMode == 1) {
            if (!success) {
                IntentLauncher.showToastResource(R.string.have_new_update_failed, this);
            } else {
                adapter.setItems(sectionData.getItems());

                if (pullToRefreshView != null) {
                    listView.setSelection(0);
                }
            }

            String refreshTime = null;
            long updateTime = section.getUpdateTime();
            if (updateTime != 0) {
                refreshTime = DateUtils.formatDateTime(updateTime);
            }
            pullToRefreshView.setLastRefrshTime(refreshTime);
        } else {
            if (success) {
                adapter.setItems(sectionData.getItems());
            } else {
                IntentLauncher.showToastResource(R.string.have_new_update_failed, this);
            }
        }

        // Runs in every branch, so the pull-to-refresh animation ends after a success or a failure
        // in either mode.
        pullToRefreshView.onRefreshComplete();
    }

    @Override
    public final void applyOrientation() {
        // Reached from loadSection after SectionTask succeeds. The section is taken from
        // app and the whole screen is rebuilt.
        section = app.getCurrentSection();
        sectionData = app.getCurrentSectionData();
        // The popup belongs to the old section and is closed before the views are rebuilt.
        popupMenu.dismissPopup();
        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is ignored; the items are reloaded and the list scrolls to the returned
        // "Position" extra, and scrollToPosition skips a null intent.
        if (requestCode == 1) {
            adapter.setItems(sectionData.getItems());
            scrollToPosition(data);
        }
    }

    /**
     * Replaces the base version without calling it, so it themes this screen's own header, footers
     * and list views.
     */
    @Override
    public final void onThemeChanged() {
        themeHelper.setBackground(this, R.id.header_layout, R.drawable.header_custom_bg);
        themeHelper.setBackground(this, R.id.footer_layout, R.drawable.footer_custom_bg);
        themeHelper.setBackground(this, R.id.footer_1_layout, R.drawable.footer_1_custom_bg);
        themeHelper.setBackground(this, R.id.footer_2_layout, R.drawable.footer_custom_bg);

        if (ScreenUtil.isXLargeScreen(this)) {
            themeHelper.setTextColor(this, R.id.author_name, R.color.summary_text);
            themeHelper.setTextColor(this, R.id.description, R.color.content_text);
            themeHelper.setTextColor(this, R.id.latest_chapter, R.color.title_text);

            // On tablets the description's background depends on the current orientation.
            Configuration config = getResources().getConfiguration();
            if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                themeHelper.setBackground(this, R.id.description, R.drawable.pad_summary_border_bg);
            } else {
                themeHelper.setBackground(this, R.id.description, R.drawable.pad_summary_custom_bg);
            }
        }

        themeHelper.setViewBackground(listView, R.drawable.list_item_custom_bg);

        // The header layout and the header loading view get the same styling, and either one may
        // be absent.
        LoadingLayout headerLayout = pullToRefreshView.getHeaderLayout();
        if (headerLayout != null) {
            headerLayout.setBackgroundDrawable(themeHelper.getDrawable(R.drawable.header_icon_custom_bg));
            headerLayout.setTextColor(themeHelper.getColor(R.color.refresh_title_text));
            headerLayout.setTimeTextColor(themeHelper.getColor(R.color.refresh_time_text));

            ImageView image = (ImageView) headerLayout.findViewById(R.id.auto_refresh);
            themeHelper.setViewBackground((View) image, R.drawable.pull_down_arrow_custom);
        }

        LoadingLayout loadingLayout = pullToRefreshView.getHeaderLoadingView();
        if (loadingLayout != null) {
            loadingLayout.setBackgroundDrawable(themeHelper.getDrawable(R.drawable.header_icon_custom_bg));
            loadingLayout.setTextColor(themeHelper.getColor(R.color.refresh_title_text));
            loadingLayout.setTimeTextColor(themeHelper.getColor(R.color.refresh_time_text));

            ImageView image = (ImageView) loadingLayout.findViewById(R.id.auto_refresh);
            themeHelper.setViewBackground((View) image, R.drawable.pull_down_arrow_custom);
        }

        themeHelper.setViewBackground(pullToRefreshView, R.drawable.header_icon_custom_bg);

        themeHelper.setBackground(this, R.id.main_layout, R.drawable.novel_main_custom_bg);

        // theme the titleView
        themeHelper.setTextColor(this, R.id.id_title, R.color.background_color);

        // The adapter is set again after its placeholders are refreshed, so the rows are redrawn
        // with the new theme.
        adapter.refreshPlaceholders();
        listView.setAdapter(adapter);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only tablets rebuild, because only tablets have separate portrait and landscape layouts;
        // the phone keeps its current views.
        if (ScreenUtil.isXLargeScreen(this)) {
            initViews();
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event reaches the normal dispatch first, but the value returned is the gesture
        // detector's, not the result of super.
        super.dispatchTouchEvent(ev);
        return gestureDetector.onTouchEvent(ev);
    }
}
