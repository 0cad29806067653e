/*
 * Shows the user's favorite articles in a pull-to-refresh list. It uses the cloud favorite section
 * when the device is logged in and the local favorite section otherwise. onCreate starts a
 * SectionFetchTask, and its listener builds the SectionAdapter from the fetched SectionData, turns
 * on item clicks and the refresh listener, hides the loading view and applies the theme. A pull
 * gesture calls loadSection(1), which runs a SectionLoadTask that reports back through
 * onLoadFinished; that method reloads the adapter from the same shared sectionData and ends the
 * refresh. Tapping a row hands the section, data and item index to readingSession before the
 * reader opens, and onActivityResult resyncs the list when a result with request code 264 comes
 * back.
 */
package com.peldevo.pad.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.peldevo.pad.R;
import com.peldevo.pad.adapter.SectionAdapter;
import com.peldevo.pad.base.App;
import com.peldevo.pad.data.SectionProvider;
import com.peldevo.pad.fragments.SectionLoadListener;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionData;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.stats.StatsLogger;
import com.peldevo.pad.task.SectionFetchTask;
import com.peldevo.pad.task.SectionLoadTask;
import com.peldevo.pad.util.DeviceUtils;
import com.peldevo.pad.util.DialogUtils;
import com.peldevo.pad.util.IntentUtils;
import com.peldevo.pad.util.ThemeManager;
import com.peldevo.pad.util.TimeUtils;

import lib.xianguo.widget.slidingmenu.SlidingMenu;

/**
 * 手机收藏
 * 
 */
public class FavMobileActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    ThemeManager themeManager;
    Section section;
    SectionData sectionData;
    /**
     * Null until the first fetch succeeds, which is why onActivityResult and applyTheme check it;
     * item clicks are enabled at the same moment the adapter is created, so onItemClick never sees
     * it null.
     */
    SectionAdapter adapter;
    /**
     * Non-null only while a load started by loadSection is running; onRefresh reads it so that a
     * second pull cannot start a parallel load on the same sectionData.
     */
    SectionLoadTask sectionLoadTask;
    private SlidingMenu slidingMenu;
    PullToRefreshListView pullRefreshView;
    ListView listView;
    View loadingView;
    ProgressBar loadingProgress;
    TextView loadingText;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        themeManager = ThemeManager.getInstance();
        setContentView(R.layout.pad_section_activity);

        // The state view covers the list during the first fetch. It starts as a loading message
        // with a spinner, and is then either hidden on success or switched to the failure text
        // with the spinner gone.
        loadingView = findViewById(R.id.state);
        loadingText = (TextView) loadingView.findViewById(R.id.state_text);
        loadingProgress = (ProgressBar) loadingView.findViewById(R.id.state_progress);
        loadingText.setText("加载中...");
        loadingProgress.setVisibility(View.VISIBLE);

        pullRefreshView = (PullToRefreshListView) findViewById(R.id.s_article_list);
        pullRefreshView.setPullToRefreshEnabled(true);
        listView = pullRefreshView.getRefreshableView();
        // A zero fade length and a transparent cache color hint keep the list from painting edge
        // fades or a solid color over the themed background while scrolling.
        listView.setFadingEdgeLength(0);
        listView.setCacheColorHint(0);

        if (DeviceUtils.isLoggedIn()) {
            section = SectionProvider.getCloudFavoriteSection();
        } else {
            section = SectionProvider.getLocalFavoriteSection();
        }
        // With a null section only the failure text is shown: no fetch runs, and the title,
        // buttons and sliding menu are never set up, so no adapter or refresh listener ever
        // exists.
        if (section == null) {
            loadingText.setText(R.string.section_loading_failed);
            loadingProgress.setVisibility(View.GONE);
        } else {
            final SectionFetchTask task = new SectionFetchTask(section,
                    new SectionLoadListener() {

                        @Override
                        public void onSectionLoaded(final SectionData data) {
                            // This same object is later passed to SectionLoadTask and to the
                            // reading session, so refreshes and the reader work on one shared
                            // instance.
                            sectionData = data;
                            adapter = new SectionAdapter(FavMobileActivity.this, sectionData);
                            listView.setAdapter(adapter);
                            listView.setOnItemClickListener(FavMobileActivity.this);

                            // An update time of 0 is treated as unknown, so null is passed instead
                            // of a formatted time.
                            String lastUpdate = null;
                            if (section.getUpdateTime() != 0) {
                                lastUpdate = TimeUtils.formatTime(section.getUpdateTime());
                            }
                            pullRefreshView.setLastRefrshTime(lastUpdate);
                            // The refresh listener is attached only after data arrives, so a pull
                            // cannot reach loadSection while sectionData and adapter are still
                            // null.
                            pullRefreshView.setOnRefreshListener(onRefreshListener);
                            loadingView.setVisibility(View.GONE);
                            // applyTheme ends by setting the adapter on the list again, so theming
                            // has to follow the adapter's creation for the new adapter to be
                            // styled.
                            applyTheme();
                        }

                        @Override
                        public void onLoadFailed() {
                            loadingText.setText(R.string.section_loading_failed);
                            loadingProgress.setVisibility(View.GONE);
                        }
                    });
            DialogUtils.executeTask(task, new String[0]);

            setTitleText(section.getTitle());
            setLeftButton(R.drawable.xg_icon_goback, this);
            // The tag-filter button is offered only to logged-in users; it opens
            // FavTagMobileActivity with a slide transition.
            if (DeviceUtils.isLoggedIn()) {
                setRightButton(R.drawable.side_bottom_icon_tag, new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        StatsLogger.trackEvent(R.string.section_title_fav_mobile,
                                R.string.stats_category_operation, R.string.stats_action_filter_tag);
                        final Intent intent = new Intent();
                        intent.setClass(FavMobileActivity.this, FavTagMobileActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.mobile_slide_in_left, R.anim.mobile_slide_in_right);
                    }
                });

            }
            slidingMenu = attachSlidingMenu();
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.s_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, int position,
            final long id) {
        // The adapter may insert one extra row at extraRowPosition (-1 when there is none), so
        // taps below that row are shifted up by one before the header rows are removed. Example:
        // with the extra row at 3 and one header, a tap at 5 becomes 4, then 4 - 1 = 3.
        if (adapter.extraRowPosition != -1 && position > adapter.extraRowPosition) {
            position--;
        }
        final int headerViewCount = listView.getHeaderViewsCount();
        final int newPosition = position - headerViewCount;
        // The reader is given only an index, so the section and data must be in readingSession
        // before openReader is called.
        readingSession.setSection(section);
        readingSession.setSectionData(sectionData);
        readingSession.setPosition(newPosition);
        IntentUtils.openReader(this, newPosition, true);
    }

    /**
     * The what code goes to the task and comes back unchanged to onLoadFinished; the refresh
     * listener calls this with 1. The task field is cleared only after onLoadFinished has run, so
     * a new refresh cannot start while results are still being applied.
     */
    public final void loadSection(final int what) {
        sectionLoadTask = new SectionLoadTask(this, section, sectionData, what,
                new SectionLoadTask.LoadListener() {

                    @Override
                    public void onLoadFinished(final int result) {
                        FavMobileActivity.this.onLoadFinished(what, result);
                        sectionLoadTask = null;
                    }
                });
        DialogUtils.executeTask(sectionLoadTask, new String[0]);
    }

    /**
     * With what == 1 (a refresh), a result of 0 shows the no-more-articles toast; any other result
     * reloads the items and scrolls to the top. In both cases cloud favorites are refreshed and
     * the last-update label is renewed. With any other what, only a positive result reloads the
     * items and 0 or less shows the toast.
     */
    protected final void onLoadFinished(final int what, final int result) {
        if (what == 1) {
            if (result == 0) {
                IntentUtils.showToast(R.string.toast_no_more_articles, this);
            } else {
                adapter.setItems(sectionData.getItems());
                if (pullRefreshView != null) {
                    // Jump back to the first row so that the refreshed items are seen from the
                    // top.
                    listView.setSelection(0);
                }
            }
            if (section.getSectionType() == SectionType.CLOUD_FAVORITE) {
                IntentUtils.refreshCloudFavorites(this, true);
            }
            String lastUpdate = null;
            if (section.getUpdateTime() != 0) {
                lastUpdate = TimeUtils.formatTime(section.getUpdateTime());
            }
            pullRefreshView.setLastRefrshTime(lastUpdate);
        } else if (result > 0) {
            adapter.setItems(sectionData.getItems());
        } else {
            IntentUtils.showToast(R.string.toast_no_more_articles, this);
        }
        // Reached on every path, so each finished load ends the pull-to-refresh state whatever its
        // result.
        pullRefreshView.onRefreshComplete();
    }

    OnRefreshListener onRefreshListener = new OnRefreshListener() {

        @Override
        public void onRefresh() {
            if (sectionLoadTask == null) {
                loadSection(1);
            } else {
                // The load already in flight will finish this refresh, but the gesture that
                // started here still has to be ended.
                pullRefreshView.onRefreshComplete();
            }
        }
    };

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The items are reloaded from the shared sectionData so that the list shows whatever that
        // object now holds.
        if (requestCode == 264 && adapter != null) {
            adapter.setItems(sectionData.getItems());
            if (data != null) {
                // The Position extra defaults to -1 when it is absent. The list scrolls only when
                // it differs from App's current position, and the header count is added to turn
                // the item index into a list row. Example: lastPosition 7 with one header selects
                // row 8.
                final int lastPosition = data.getIntExtra("Position", -1);
                final int newPosition = App.getInstance().getCurrentPosition();
                if (lastPosition != -1 && newPosition != lastPosition) {
                    listView.setSelection(lastPosition + listView.getHeaderViewsCount());
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // The transition has to be set right after finish so that it replaces the default exit
        // animation.
        overridePendingTransition(R.anim.mobile_slide_in_right, R.anim.mobile_slide_out_left);
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        themeManager.setViewBackground(this, R.id.main, R.drawable.a_base_mask);
        final LoadingLayout headerLayout = pullRefreshView.getHeaderLayout();
        if (headerLayout != null) {
            headerLayout.setBackgroundDrawable(themeManager.getDrawable(R.drawable.a_gray_background));
            headerLayout.setTextColor(themeManager.getColor(R.color.a_black));
            headerLayout.setTimeTextColor(themeManager.getColor(R.color.a_black_light));
            final ImageView imageView = (ImageView) headerLayout.findViewById(R.id.pull_to_refresh_image);
            themeManager.setBackground(imageView, R.drawable.loading_anim_gray);
        }
        final LoadingLayout footerLayout = pullRefreshView.getFooterLayout();
        if (footerLayout != null) {
            footerLayout.setBackgroundDrawable(themeManager.getDrawable(R.drawable.a_gray_background));
            footerLayout.setTextColor(themeManager.getColor(R.color.a_black));
            footerLayout.setTimeTextColor(themeManager.getColor(R.color.a_black_light));
            final ImageView imageView = (ImageView) footerLayout.findViewById(R.id.pull_to_refresh_footer_image);
            themeManager.setBackground(imageView, R.drawable.loading_anim_gray);
        }
        final LoadingLayout headerLoadingLayout = pullRefreshView.getHeaderLoadingView();
        if (headerLoadingLayout != null) {
            headerLoadingLayout.setBackgroundDrawable(themeManager.getDrawable(R.drawable.a_gray_background));
            headerLoadingLayout.setTextColor(themeManager.getColor(R.color.a_black));
            headerLoadingLayout.setTimeTextColor(themeManager.getColor(R.color.a_black_light));
            final ImageView imageView = (ImageView) headerLoadingLayout.findViewById(R.id.pull_to_refresh_image);
            themeManager.setBackground(imageView, R.drawable.loading_anim_gray);
        }
        final LoadingLayout footerLoadingLayout = pullRefreshView.getFooterLoadingView();
        if (footerLoadingLayout != null) {
            footerLoadingLayout.setBackgroundDrawable(themeManager.getDrawable(R.drawable.a_gray_background));
            footerLoadingLayout.setTextColor(themeManager.getColor(R.color.a_black));
            footerLoadingLayout.setTimeTextColor(themeManager.getColor(R.color.a_black_light));
            final ImageView imageView = (ImageView) footerLoadingLayout.findViewById(R.id.pull_to_refresh_footer_image);
            themeManager.setBackground(imageView, R.drawable.loading_anim_gray);
        }
        themeManager.setBackground(pullRefreshView, R.drawable.a_base_mask);
        themeManager.setBackground(listView, R.drawable.a_base_mask);
        themeManager.setBackground(loadingView, R.drawable.a_base_mask);
        themeManager.setTextColor(loadingText, R.color.a_black_font);
        themeManager.setImage((ImageView) findViewById(R.id.s_back),
                R.drawable.xg_icon_goback);
        themeManager.setTextColor((TextView) findViewById(R.id.s_title), R.color.a_d_blue_font);
        themeManager.setBackground(findViewById(R.id.titlebar), R.drawable.a_blue_background);
        themeManager.setImage((ImageView) findViewById(R.id.s_button),
                R.drawable.side_bottom_icon_tag);
        if (adapter != null) {
            adapter.onThemeChanged();
        }
        listView.setDivider(null);
        listView.setAdapter(adapter);
    }
}
