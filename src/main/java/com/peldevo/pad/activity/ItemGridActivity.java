/*
 * Paged grid of a section's items, taking the section and its data from the app's current section
 * and finishing when either is missing. The 1-based page, from the intent extra "page" with
 * default 1, is clamped to the data's page count in refreshPages, which rebuilds the
 * SectionGridAdapter on the PagedView and updates the "page/count" indicator. The page-change
 * listener keeps page in step with swipes and calls loadItems(2) to fetch more near the end;
 * loadingFlag blocks repeat loads until onLoadComplete or cancelTask clears it. The refresh button
 * calls loadItems(1), whose success resets the view to page 1.
 */
package com.peldevo.pad.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peldevo.image.ImageLoader2;
import com.peldevo.pad.R;
import com.peldevo.pad.adapter.SectionGridAdapter;
import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.DialogUtil;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.ScreenLayoutUtil;
import com.peldevo.pad.util.SystemUtil;
import com.peldevo.widgets.LoadStateListener;
import com.peldevo.widgets.PagedView;

public class ItemGridActivity extends ItemsActivity implements View.OnClickListener {
    ProgressBar loadingBar;
    private ImageView nextButton;
    private TextView pageIndicator;
    private TextView titleView;
    private SectionGridAdapter pageAdapter;
    private PagedView pagedView;

    /**
     * 1-based page; the PagedView uses 0-based indexes, so it gets page - 1.
     */
    int page = 1;
    int pageCount = 1;
    /**
     * True while a loadItems(2) append is running; it stops the listener from starting a second
     * one.
     */
    boolean loadingFlag = false;
    private SectionManager sectionManager;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        section = app.getCurrentSection();
        sectionData = app.getCurrentSectionData();
        // Both the section and its data are needed by the header and the pages, so the screen
        // closes instead of showing an empty grid.
        if (section == null || sectionData == null) {
            IntentLauncher.finishActivity(this);
            return;
        }
        page = getIntent().getIntExtra("page", 1);

        initViews();
        readPreviewFlag(getIntent());
        refreshPages();
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        section = app.getCurrentSection();
        sectionData = app.getCurrentSectionData();
        if (section == null || sectionData == null) {
            IntentLauncher.finishActivity(this);
            return;
        }
        page = intent.getIntExtra("page", 1);
        // initViews rebuilds the layout and, through refreshPages, the pages, so the new intent's
        // page is shown.
        initViews();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // A result for request 1 carries the page last shown there; a different page rebuilds the
        // grid at that page, the same page only refreshes the adapter, and null data changes
        // nothing.
        if (requestCode == 1) {
            if (data != null) {
                final int showingPage = data.getIntExtra("page", 1);
                if (showingPage != page) {
                    page = showingPage;
                    refreshPages();
                } else {
                    pageAdapter.refresh();
                }
            }
        }
    }

    private void updatePageAdapter() {
        final int pageCount = ScreenLayoutUtil.getContentHeight(this);
        final int thumbnailSize = ScreenLayoutUtil.getListHeight(this);
        // The two screen measurements are stored on the app as the grid box width and height
        // before the adapter is built.
        app.setItemGridBoxWidth(pageCount);
        app.setItemGridBoxHeight(thumbnailSize);
        pageAdapter = new SectionGridAdapter(this, sectionData);
        // Converts the 1-based page to the PagedView's 0-based index, for example page 3 to index
        // 2.
        pagedView.setAdapter(pageAdapter, page - 1);

    }

    private void initViews() {
        sectionManager = SectionManager.getInstance();
        setContentView(R.layout.item_grid);
        findViewById(R.id.item_grids_goback).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.item_grids_title);

        pageIndicator = (TextView) findViewById(R.id.item_pages_index);
        loadingBar = (ProgressBar) findViewById(R.id.item_pages_loading);
        progressBar = (ProgressBar) findViewById(R.id.item_grids_progress);
        collectButton = (ImageView) findViewById(R.id.item_grids_favorite);
        refreshButton = (ImageView) findViewById(R.id.item_grids_refresh);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                loadItems(1);
            }
        });
        nextButton = (ImageView) findViewById(R.id.item_grids_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // page is 1-based, so index page is the one after it
                pagedView.snapToPage(page);
            }
        });

        pagedView = (PagedView) findViewById(R.id.item_grids_paged);
        pagedView.setOnPageChangeListener(pageChangeListener);

        bindSectionHeader();
        refreshPages();

        onThemeChanged();
    }

    private void bindSectionHeader() {
        final SectionType type = section.getSectionType();
        String title = section.getTitle();
        // Weibo-defined sections with a screen name show that name instead of the section title.
        if (type.isWeiboDefined() && section.getScreenName() != null) {
            title = section.getScreenName();
        }
        titleView.setText(title);
        // Opening the section resets its update count to 0.
        section.setUpdateNum(0);
        // only sections that offer a title menu keep the title clickable
        if ((type.isWeibo() || type.isWeiboDefined()) && type != SectionType.RENREN
                || type == SectionType.TOPIC || type == SectionType.GROUP
                || (type == SectionType.NORMAL && section.getIsAlive())) {
            // A topic with one or no tag ids has nothing to choose from, so it loses the arrow and
            // gets no click listener.
            if (type == SectionType.TOPIC && (section.getTopicTagIds() == null || section.getTopicTagIds().length <= 1)) {
                DialogUtil.setRightDrawable(titleView, null);
            } else {
                titleView.setOnClickListener(this);
            }
        } else {
            DialogUtil.setRightDrawable(titleView, null);
        }

        // The collect button is wired only for sections not already in SectionManager, and never
        // for hot, local favorite or cloud favorite sections.
        if (type != SectionType.HOT_SECTION && type != SectionType.LOCAL_FAVORITE && type != SectionType.CLOUD_FAVORITE) {
            if (!sectionManager.containsSection(section.getId(), type)) {
                collectButton.setVisibility(View.VISIBLE);
                collectButton.setOnClickListener(this);
            }
        }

        // The next button stays only for weibo sections other than PELDEVO.
        if (type == SectionType.PELDEVO || !type.isWeibo()) {
            nextButton.setVisibility(View.GONE);
        }
    }

    private void refreshPages() {
        pageCount = sectionData.getPages().size();
        // Clamps a page past the end, for example page 5 with 3 pages becomes page 3.
        if (page > pageCount) {
            page = pageCount;
        }
        updatePageAdapter();
        setPageIndicator(page);
    }

    public final void setPageIndicator(final int pageIndex) {
        // Shows, for example, "2/5" for page 2 of 5.
        pageIndicator.setText(pageIndex + "/" + pageCount);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updatePageAdapter();
    }

    private LoadStateListener pageChangeListener = new LoadStateListener() {

        @Override
        public void onProgress(final int lastIdx, final int currentIdx) {
            // currentIdx is 0-based, so index 1 is page 2.
            page = currentIdx + 1;
            setPageIndicator(page);
            // preload more items when paging forward near the end on wifi
            if (currentIdx > lastIdx && currentIdx >= pageCount - 2) {
                if (SystemUtil.isWifiConnected(ItemGridActivity.this)) {
                    if (!loadingFlag) {
                        loadItems(2);
                        loadingFlag = true;
                        loadingBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        @Override
        public void onStart() {
            // The pager's onStart leaves the screen through onBackPressed.
            onBackPressed();
        }

        @Override
        public void onFinish() {
            // Unlike onProgress, reaching the end loads more without checking for Wi-Fi, still
            // guarded by loadingFlag.
            if (!loadingFlag) {
                loadItems(2);
                loadingFlag = true;
                loadingBar.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public final void onThemeChanged() {
        super.onThemeChanged();
        themeManager.applyColor(this, R.id.item_pages_index, R.color.page_num_color);
    }

    @Override
    public final void cancelTask(final AsyncTask task) {
        // The flag is cleared so the next page change can start a fresh load.
        loadingFlag = false;
        loadingBar.setVisibility(View.INVISIBLE);
        super.cancelTask(task);
    }

    @Override
    protected final void onLoadComplete(final int loadType, final boolean isSuccess) {
        // Type 1 is a full reload: failure only shows a toast, success returns to page 1 and, for
        // cloud favorites, starts the favorite sync. Any other type is an append, which clears the
        // loading state and rebuilds the pages while keeping the current page, whether it
        // succeeded or not.
        if (loadType == 1) {
            if (!isSuccess) {
                IntentLauncher.showToastResource(R.string.section_data_loading_failed, this);
            } else {
                page = 1;
                refreshPages();
                if (section.getSectionType() == SectionType.CLOUD_FAVORITE) {
                    IntentLauncher.startFavSyncService(this);
                }
            }
        } else {
            loadingFlag = false;
            loadingBar.setVisibility(View.INVISIBLE);
            refreshPages();
        }

    }

    @Override
    public final void applyOrientation() {
        // Rebinds the header and pages to the app's current section from page 1, after closing any
        // open popup menu.
        section = app.getCurrentSection();
        sectionData = app.getCurrentSectionData();
        popupMenu.dismissPopup();
        page = 1;
        bindSectionHeader();
        refreshPages();
    }

    @Override
    public void onBackPressed() {
        // Image cache is cleared whenever the screen is left by back.
        ImageLoader2.clearCache();
        super.onBackPressed();
    }
}
