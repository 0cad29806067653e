/*
 * Shows a user's home page: a header filled from the userAvatarUrl, userName and userExp extras
 * sits above a pull-to-refresh list of items. UserHomeTask runs once from onCreate and again on
 * each pull. Tapping an item packages the adapter's items as a PELDEVO section on App and opens
 * the item detail at that index. Screens that aren't extra-large use a translucent theme and a
 * sliding menu that back toggles. Every touch also passes through a GestureDetector, where a fast
 * right fling acts as back.
 */
package com.peldevo.pad.sectioncenter;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.peldevo.image.ImageLoader;
import com.peldevo.image.ImageLoader2;
import com.peldevo.pad.R;
import com.peldevo.pad.activity.BaseActivity;
import com.peldevo.pad.adapter.ItemAdapter;
import com.peldevo.pad.base.App;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionData;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.ScreenLayoutUtil;
import com.peldevo.pad.util.ScreenUtil;
import com.peldevo.pad.util.ThemeManager;

import lib.xianguo.widget.slidingmenu.SlidingMenu;

public class UserHomePageActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private ThemeManager skinManager = ThemeManager.getInstance();

    PullToRefreshListView refreshListView;
    ListView listView;

    RelativeLayout titleBar;

    private SlidingMenu slidingMenu;
    private GestureDetector gestureDetector;

    ItemAdapter adapter;
    String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so the window is created translucent.
        // Extra-large screens keep their normal theme.
        if (!ScreenUtil.isXLargeScreen(this)) {
            setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_home_page_activity);

        userId = getIntent().getStringExtra("userId");

        ScreenLayoutUtil.setRightDialogLayout(this);

        // The sliding menu exists only on smaller screens, and onBackPressed toggles it instead of
        // finishing when it is present.
        if (!ScreenUtil.isXLargeScreen(this)) {
            slidingMenu = attachSlidingMenu();
        }

        titleBar = (RelativeLayout) findViewById(R.id.title_bar);
        TextView title = (TextView) titleBar.findViewById(R.id.title_bar_text);
        title.setText(R.string.user_center_name);

        this.refreshListView = (PullToRefreshListView) this.findViewById(R.id.refresh_listview);

        this.refreshListView.setPullToRefreshEnabled(true);
        this.refreshListView.setOnRefreshListener(refreshListener);

        this.listView = (ListView) refreshListView.getRefreshableView();

        ListView list = this.listView;
        View headerView = LayoutInflater.from(this).inflate(R.layout.user_head, null);

        // The header is filled and skinned only when an intent is present. The experience value is
        // shown after a fixed label.
        if (null != getIntent()) {
            String userAvatarUrl = getIntent().getStringExtra("userAvatarUrl");
            String userName = getIntent().getStringExtra("userName");
            String userExp = getIntent().getStringExtra("userExp");

            ImageView avatar = (ImageView) headerView.findViewById(R.id.user_head_avatar);
            ImageLoader2.loadImage(userAvatarUrl, avatar);
            TextView userNameView = (TextView) headerView.findViewById(R.id.user_head_name);
            userNameView.setText(userName);
            TextView exp = (TextView) headerView.findViewById(R.id.user_head_exp);
            exp.setText("积分：" + userExp);
            RelativeLayout head = (RelativeLayout) headerView.findViewById(R.id.user_info);

            // The header colors and backgrounds are applied here once; onThemeChanged does not
            // touch them.
            skinManager.applyDrawable(headerView.findViewById(R.id.user_head_avatar_cover), R.drawable.bg_avatar_cover);
            skinManager.setTextColor(userNameView, R.color.gray_7);
            skinManager.setTextColor(exp, R.color.gray_7);
            skinManager.setBackground(head, R.drawable.card_head_bg);
        }
        
        // Passing false keeps header taps out of onItemClick, though the header still counts in
        // getHeaderViewsCount.
        list.addHeaderView(headerView, null, false);

        this.listView.setOnItemClickListener(this);

        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText("个人主页");

        ImageView backButton = (ImageView) findViewById(R.id.back_button);
        backButton.setImageResource(R.drawable.bar_back_normal_holo);
        backButton.setOnClickListener(this);

        // First load of the list, using the same call the pull listener repeats.
        new UserHomeTask(this, null).execute(new String[0]);

        // Image loading pauses while the list is dragged or flung and resumes once scrolling
        // stops.
        final ImageLoader cacheManager = ImageLoader.getInstance();
        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    cacheManager.resume();
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    cacheManager.pause();
                    break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

        // A rightward fling faster than 5000 acts as back, and no other gesture does anything.
        // Every callback returns false.
        this.gestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onScroll(MotionEvent e1,
                                    MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2,
                                   float velocityX, float velocityY) {
                if (velocityX > 5000) {
                    onBackPressed();
                }
                return false;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }
        });
    }

    private com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener refreshListener = new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh(boolean headerRefresh) {
            // Each pull, from either end, starts a fresh UserHomeTask.
            new UserHomeTask(UserHomePageActivity.this, null).execute(new String[0]);
        }

        @Override
        public boolean shouldStartRefreshing(boolean headerRefresh) {
            return true;
        }
    };

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // List positions include the header, so with one header, tapping position 1 opens item 0.
        position = position - listView.getHeaderViewsCount();

        // the article screen is given a PELDEVO section titled "个人主页" plus the adapter's current
        // items, both set on App before opening at the index
        Section section = new Section();
        SectionData sectionData = new SectionData();

        section.setTitle("个人主页");
        section.setSectionType(SectionType.PELDEVO);

        sectionData.setItems(adapter.getItems());

        // Both values go on App before opening, so the detail screen receives the adapter's
        // current items as its section data.
        App.getInstance().setCurrentSection(section);
        App.getInstance().setCurrentSectionData(sectionData);

        IntentLauncher.openFavoriteItemDetail(this, position, true);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // With a sliding menu, back only toggles it; without one the activity finishes.
        if (this.slidingMenu != null) {
            this.slidingMenu.toggle();
        } else {
            finishActivity();
        }
    }

    @Override
    public final void finishActivity() {
        finish();

        // Extra-large screens get the push-left-out exit animation right after finish.
        if (ScreenUtil.isXLargeScreen(this)) {
            overridePendingTransition(R.anim.push_left_out, R.anim.none);
        }
    }

    @Override
    public final void onThemeChanged() {
        super.onThemeChanged();

        this.skinManager.setBackgroundById(this, R.id.container, R.drawable.bg_channel_card);
        this.skinManager.setBackgroundById(this, R.id.title_bar, R.drawable.bg_channel_card);
        this.skinManager.setBackgroundById(this, R.id.top_bar, R.drawable.top_bar_bg);

        this.skinManager.setImageById(this, R.id.edit_button, R.drawable.bar_edit_normal_holo);
        this.skinManager.setImageById(this, R.id.back_button, R.drawable.bar_back_normal_holo);

        LoadingLayout footer = refreshListView.getFooterLayout();
        if (footer != null) {
            ImageView arrowIcon = (ImageView) footer.findViewById(R.id.pull_to_refresh_right_arrow);
            this.skinManager.setBackground(arrowIcon, R.drawable.ic_pulltorefresh_right_arrow);
        }

        LoadingLayout footerLoading = refreshListView.getFooterLoadingView();
        if (footerLoading != null) {
            ImageView arrowIcon = (ImageView) footerLoading
                    .findViewById(R.id.pull_to_refresh_right_arrow);
            this.skinManager.setBackground(arrowIcon, R.drawable.ic_pulltorefresh_right_arrow);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Views get the event first, then the detector, and the detector's result is what gets
        // returned.
        super.dispatchTouchEvent(event);
        return this.gestureDetector.onTouchEvent(event);
    }

}
