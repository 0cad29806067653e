/*
 * Shows a section's items one per page in a swipeable pager, with a toolbar for favoriting,
 * sharing, switching display, a more menu and comments. Content comes from restored state or from
 * the shared app object. loadSection picks the item, builds the pager adapter and then calls
 * getPreviousTitle to set up the chrome. Most toolbar and menu actions go through
 * pagerAdapter.currentView. The extra "from_source" decides whether a section is loaded on entry
 * and how onLeaveRequested reports back. The "detail_fullscreen" preference is read when a section
 * loads, toggled from the options menu, and reflected in the menu title.
 */
package com.peldevo.pad.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.peldevo.pad.R;
import com.peldevo.pad.adapter.DetailPagerAdapter;
import com.peldevo.pad.adapter.ShareChannelAdapter;
import com.peldevo.pad.stats.FlurryTracker;
import com.peldevo.pad.base.ScreenSize;
import com.peldevo.pad.data.FavoriteManager;
import com.peldevo.pad.model.Item;
import com.peldevo.pad.model.ItemType;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionData;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.model.ShareChannel;
import com.peldevo.pad.util.BitmapUtil;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.PageIndexUtil;
import com.peldevo.pad.util.PopupHelper;
import com.peldevo.pad.util.ScreenLayoutUtil;
import com.peldevo.pad.util.ScreenUtil;
import com.peldevo.pad.util.ShareUtil;
import com.peldevo.pad.util.SystemUtil;
import com.peldevo.widgets.DetailViewPager;

import java.util.ArrayList;

/**
 * Uses itself as the click listener for every toolbar button and switches on the view id in
 * onClick.
 */
public class DetailPadActivity extends DetailActivity implements OnClickListener {

    private View toolbar;
    private ImageView favImage;
    /**
     * Holds the "from_source" extra from the latest intent. onCreate and onNewIntent use it to
     * decide whether to load a section, and onLeaveRequested uses it to choose how to leave.
     */
    private String fromSource;
    DetailPagerAdapter pagerAdapter;
    ImageView arrowImage;
    protected View topBar;
    protected View bottomBar;
    Button commentButton;
    private DetailViewPager viewPager;
    /**
     * Holds whichever popup was opened last: the share grid from the share button or the menu from
     * the more button.
     */
    PopupWindow sharePopup;
    /**
     * Holds the one comment count task in flight, so getPreviousTitle can cancel it before
     * starting another.
     */
    private PadCommentCountTask loadTask;

    /**
     * Double taps leave the screen only when the "double_click_back" preference is on. Returning
     * false otherwise lets dispatchTouchEvent pass the event on to the views.
     */
    private SimpleOnGestureListener doubleTapListener = new SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            boolean result = false;
            if (ConfigPrefs.getBoolean("double_click_back", DetailPadActivity.this)) {
                FlurryTracker.logEventWithResParam(R.string.flurry_double_click, R.string.flurry_double_click_bottom_nav, R.string.flurry_enable);
                onLeaveRequested();
                result = true;
            }
            return result;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_detail);

        topBar = findViewById(R.id.top_bar);
        toolbar = findViewById(R.id.tool_bar);
        arrowImage = (ImageView) findViewById(R.id.arrow);
        // Draws the flat arrow (0, 1, 0) that the popup dismiss listeners put back after a popup
        // has pointed it at a button.
        arrowImage.setImageBitmap(BitmapUtil.createSolidDividerBitmap(this, 0, 1, 0));
        bottomBar = findViewById(R.id.bottom_bar);

        favImage = (ImageView) toolbar.findViewById(R.id.btn_favorite);
        commentButton = (Button) toolbar.findViewById(R.id.btn_comment);
        viewPager = (DetailViewPager) findViewById(R.id.pager);
        favImage.setOnClickListener(this);
        toolbar.findViewById(R.id.btn_switch_display).setOnClickListener(this);
        toolbar.findViewById(R.id.btn_share).setOnClickListener(this);
        toolbar.findViewById(R.id.btn_more).setOnClickListener(this);
        commentButton.setOnClickListener(this);

        Intent intent = getIntent();
        fromSource = intent.getStringExtra("from_source");
        // Launches from the widget skip loadSection, so no pager or gesture detector is set up
        // here.
        if (!fromSource.equals("from_widget")) {
            loadSection(intent, savedInstanceState);
        }
    }

    /**
     * Restored state wins over app and is written back into it, so both agree on the
     * section. With no section, no data or an empty item list the screen finishes before any view
     * is touched.
     */
    protected final void loadSection(Intent intent, Bundle savedInstanceState) {
        // Keys read here match the ones written in onSaveInstanceState.
        if (savedInstanceState != null) {
            section = (Section) savedInstanceState.getSerializable("currentSection");
            sectionData = (SectionData) savedInstanceState.getSerializable("currentSectionData");
            currentIndex = savedInstanceState.getInt("currentPosition", 0);
            app.setCurrentSection(section);
            app.setCurrentSectionData(sectionData);
        } else {
            section = app.getCurrentSection();
            sectionData = app.getCurrentSectionData();
            currentIndex = intent.getIntExtra("item_position", 0);
        }
        if (section == null || sectionData == null || sectionData.getItems().size() <= 0) {
            finish();
            return;
        }
        items = sectionData.getItems();
        // Clamps a stale position into range. With 5 items, 7 becomes 4 and -2 becomes 0. The
        // empty list has already finished above, so size - 1 is never negative.
        if (currentIndex >= items.size()) {
            currentIndex = items.size() - 1;
        }
        if (currentIndex < 0) {
            currentIndex = 0;
        }
        currentItem = (Item) items.get(currentIndex);

        // A pending share flag makes this a pass-through: the item is shared with the stored
        // bundle, then the flag and bundle are cleared so the next open does not share again, and
        // the app exits without building the pager.
        if (app.isShareToWeixin()) {
            ShareUtil.shareItem(currentItem, app.getWeixinExtraBundle(), this);
            app.setShareToWeixin(false);
            app.setWeixinExtraBundle(null);
            exitApp();
        } else {
            // The detector is only created on this path, so dispatchTouchEvent ignores gestures
            // until a section has loaded.
            gestureDetector = new GestureDetector(this, doubleTapListener);
            topBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            viewPager.setOnPageChangeListener(new PagerPageListener(this));
            final Section currentSection = DetailPadActivity.this.section;
            pagerAdapter = new DetailPagerAdapter(items, this);
            viewPager.setAdapter(pagerAdapter);
            // Jumps to the chosen page without animation, so the pager does not scroll visibly
            // from page 0.
            viewPager.setCurrentItem(currentIndex, false);
            getPreviousTitle();
            // Novel sections hide favorite, share and comment, and show only the display switch.
            if (section != null && section.getSectionType() == SectionType.NOVEL) {
                toolbar.findViewById(R.id.btn_favorite).setVisibility(View.GONE);
                toolbar.findViewById(R.id.btn_share).setVisibility(View.GONE);
                toolbar.findViewById(R.id.btn_switch_display).setVisibility(View.VISIBLE);
                toolbar.findViewById(R.id.btn_comment).setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Passes a null state, so the section comes from app and the position from the new
        // intent's "item_position".
        fromSource = intent.getStringExtra("from_source");
        if (!"from_widget".equals(fromSource)) {
            loadSection(intent, null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("currentSection", section);
        outState.putSerializable("currentSectionData", sectionData);
        outState.putInt("currentPosition", currentIndex);
    }

    /**
     * Sets the chrome for the current item: enables paging, applies fullscreen, picks the share
     * and favorite icons, marks articles read, and resets the comment button before reloading its
     * count.
     */
    final void getPreviousTitle() {
        viewPager.setPagingEnabled(true);

        boolean enable = ConfigPrefs.getBoolean("detail_fullscreen", this);
        if (enable) {
            // Hides the same views that the full screen menu action hides, so a stored preference
            // looks the same as toggling it.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            bottomBar.setVisibility(View.GONE);
            arrowImage.setVisibility(View.GONE);
            findViewById(R.id.page_indicator).setVisibility(View.GONE);
        }

        ImageView shareImage = (ImageView) toolbar.findViewById(R.id.btn_share);
        if (section.getSectionType().isWeibo()) {
            themeManager.applyDrawable(shareImage, R.drawable.icon_tweet);
        } else {
            themeManager.applyDrawable(shareImage, R.drawable.btn_detail_share);
        }

        // Favorites on any item type set the favorite icon, but only ARTICLE items are marked
        // read.
        if (currentItem != null) {
            if (currentItem.isFav()) {
                themeManager.applyDrawable(favImage, R.drawable.btn_detail_fav_on);
            } else {
                themeManager.applyDrawable(favImage, R.drawable.btn_detail_fav_off);
            }
        }

        if (currentItem != null && currentItem.getItemType() == ItemType.ARTICLE) {
            currentItem.setRead(true);
        }

        findViewById(R.id.page_up).setVisibility(View.GONE);
        findViewById(R.id.page_down).setVisibility(View.GONE);
        // Clears the comment text so onThemeChanged sees an empty label and keeps the no-comment
        // drawable until the count task fills it in.
        themeManager.applyDrawable(commentButton, R.drawable.btn_detail_comment_nocomment);
        commentButton.setText("");
        // Without a network the count is never requested and the button stays blank.
        if (SystemUtil.isNetworkConnected(this)) {
            if (loadTask != null) {
                loadTask.cancel(true);
            }
            loadTask = new PadCommentCountTask(this);
            loadTask.execute();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A gesture the detector handles, here a double tap with the preference on, is consumed
        // and never reaches the pager or its pages.
        if (gestureDetector != null && gestureDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final void addFavorite() {
        // Branches on the item's current flag, so each click toggles between removing and adding,
        // with the matching icon and toast.
        if (currentItem.isFav()) {
            FavoriteManager.removeFavorite(currentItem);
            themeManager.applyDrawable(favImage, R.drawable.btn_detail_fav_off);
            IntentLauncher.showToastResource(R.string.message_removed_from_favorites, this);
        } else {
            FavoriteManager.addFavorite(currentItem);
            themeManager.applyDrawable(favImage, R.drawable.btn_detail_fav_on);
            IntentLauncher.showToastResource(R.string.message_added_to_favorites, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                // Request code 5 is the only one handled, and cancelled results are dropped before
                // this switch.
                case 5:
                    if (section != null && section.getSectionType().isWeibo()) {
                        // Weibo-type sections show a toast naming the section type and then open
                        // the tweet screen for the current item.
                        IntentLauncher.showToastText("转发到 " + section.getSectionType().getName() + "中...", this);
                        IntentLauncher.openTweetWithItem(section.getSectionType().getName(), currentItem, this);
                    } else {
                        if (data == null) {
                            // With no data the share popup is shown again, placed as in onClick.
                            // This expects sharePopup to have been built by an earlier share
                            // click.
                            int popupWidth = ScreenLayoutUtil.getDetailWidth(this);
                            if (ScreenUtil.getScreenSize(this) == ScreenSize.XLARGE) {
                                sharePopup.showAtLocation(bottomBar, Gravity.RIGHT | Gravity.BOTTOM, popupWidth / 4, bottomBar.getHeight());
                            } else {
                                sharePopup.showAtLocation(bottomBar, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, bottomBar.getHeight());
                            }
                        } else {
                            // A returned "ShareChannel" extra shares the current item straight to
                            // that channel.
                            ShareChannel channel = (ShareChannel) data.getSerializableExtra("ShareChannel");
                            ShareUtil.shareToChannel(this, channel, currentItem);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // page_up calls canPageUp and page_down calls canPageDown. getPreviousTitle hides both
            // buttons.
            case R.id.page_up:
                canPageUp();
                break;
            case R.id.page_down:
                canPageDown();
                break;
            case R.id.btn_share:
                if (section.getSectionType().isWeibo()) {
                    IntentLauncher.openTweetWithItem(section.getSectionType().getName(), currentItem, this);
                } else {
                    View view = LayoutInflater.from(this).inflate(R.layout.popup_gridview, null);
                    int popupWidth = ScreenLayoutUtil.getDetailWidth(this);
                    // Panel height is derived from the bottom bar's current height, so the bar
                    // must already be laid out.
                    int popupHeight = ScreenLayoutUtil.getPanelHeight(this, bottomBar.getHeight());

                    // Padding counts both sides. With a dimen of 10 px, a 600 x 300 popup leaves a
                    // 580 x 280 grid.
                    int padding = 2 * getResources().getDimensionPixelSize(R.dimen.detail_popup_gridview_padding);
                    if (ScreenUtil.getScreenSize(this) == ScreenSize.XLARGE) {
                        themeManager.applyDrawable(view, R.drawable.popup_v2_right_up);
                    } else {
                        themeManager.applyDrawable(view, R.drawable.popup_v2_center_up);
                    }
                    sharePopup = PopupHelper.createPopupWindow(this, view, popupWidth, popupHeight);
                    // Closing the share popup puts back the flat solid arrow.
                    sharePopup.setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            arrowImage.setImageBitmap(BitmapUtil.createSolidDividerBitmap(DetailPadActivity.this, 0, 1, 0));
                        }
                    });
                    sharePopup.update();

                    if (ScreenUtil.getScreenSize(this) == ScreenSize.XLARGE) {
                        // On extra-large screens the popup anchors bottom-right, offset by a
                        // quarter of the detail width (800 → 200 px), and is lifted by the bar
                        // height so it sits above the bar.
                        sharePopup.showAtLocation(bottomBar, Gravity.RIGHT | Gravity.BOTTOM, popupWidth / 4, bottomBar.getHeight());
                    } else {
                        sharePopup.showAtLocation(bottomBar, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, bottomBar.getHeight());
                    }

                    // Point the arrow at the share button
                    View shareBtn = toolbar.findViewById(R.id.btn_share);
                    int[] location = new int[2];
                    shareBtn.getLocationOnScreen(location);
                    // Centres the arrow under the button: a button at x = 400 that is 60 px wide
                    // gives 400 + 30 - 6 = 424.
                    arrowImage.setImageBitmap(BitmapUtil.createSolidDividerBitmap(this, 15, 8, location[0] + shareBtn.getWidth() / 2 - 6));

                    GridView shareShannels = (GridView) view.findViewById(R.id.gridview);
                    android.view.ViewGroup.LayoutParams params = shareShannels.getLayoutParams();
                    params.height = popupHeight - padding;
                    params.width = popupWidth - padding;

                    // Lists only the share channels turned on for this item's type code. The
                    // adapter is sized to the grid computed above.
                    final ArrayList<ShareChannel> list = ShareChannel.getTurnOnShareChannelsByType(this, ShareUtil.getItemTypeCode(currentItem));
                    final ShareChannelAdapter shareAdapter = new ShareChannelAdapter(this, list, params.width, params.height);
                    shareShannels.setAdapter(shareAdapter);
                    shareShannels.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Dismisses first, so the dismiss listener resets the arrow before the
                            // share starts.
                            sharePopup.dismiss();
                            ShareChannel channel = (ShareChannel) shareAdapter.getItem(position);
                            ShareUtil.shareToChannel(DetailPadActivity.this, channel, currentItem);
                        }
                    });
                }
                break;
            case R.id.btn_favorite:
                addFavorite();
                break;
            case R.id.btn_switch_display:
                // Rebuilds the page currently shown. Nothing happens if no page has registered as
                // current.
                DetailView view = pagerAdapter.currentView;
                if (view != null) {
                    pagerAdapter.currentView.reset();
                }
                break;
            case R.id.btn_more:
                OnDismissListener onDismissListener = new OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        // The menu popup puts back a dashed arrow on dismiss, not the solid one
                        // the share popup uses.
                        arrowImage.setImageBitmap(BitmapUtil.createDashedDividerBitmap(DetailPadActivity.this, 0, 1, 0));
                    }
                };
                sharePopup = PopupHelper.createMenuPopup(this, toolbar, onDismissListener);

                View menuBtn = toolbar.findViewById(R.id.btn_more);
                int[] location = new int[2];
                menuBtn.getLocationOnScreen(location);
                arrowImage.setImageBitmap(BitmapUtil.createSolidDividerBitmap(this, 15, 8, location[0] + menuBtn.getWidth() / 2 - 6));

                // Anchors the menu at the bottom-right of the toolbar, lifted by the toolbar's
                // height.
                sharePopup.showAtLocation(toolbar, Gravity.RIGHT | Gravity.BOTTOM, 0, toolbar.getHeight());
                break;
            case R.id.btn_comment:
                FlurryTracker.logEventWithResParam(R.string.flurry_forum, R.string.flurry_comment_enter, R.string.flurry_detail);
                // The comment button reaches shareItem after logging the forum-entry event.
                shareItem();
                break;
            default:
                break;
        }
    }

    @Override
    public final boolean canPageDown() {
        // Delegates to goPrevious on the current page. It returns false when no page is current.
        boolean result = false;
        if (pagerAdapter.currentView != null) {
            result = pagerAdapter.currentView.goPrevious();
        }
        return result;
    }

    @Override
    public final boolean canPageUp() {
        // Delegates to goNext on the current page. It returns false when no page is current.
        boolean result = false;
        if (pagerAdapter.currentView != null) {
            result = pagerAdapter.currentView.goNext();
        }
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                // Refresh is forwarded only when the adapter and a current page exist.
                if (pagerAdapter != null && pagerAdapter.currentView != null) {
                    pagerAdapter.currentView.refresh();
                }
                break;
            case R.id.menu_full_screen:
                FlurryTracker.logEvent(R.string.flurry_full_screen_read);
                // Flips the stored preference and applies the matching window flag and view
                // visibility, so the menu title in onPrepareOptionsMenu follows.
                if (!ConfigPrefs.getBoolean("detail_fullscreen", this)) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    bottomBar.setVisibility(View.GONE);
                    arrowImage.setVisibility(View.GONE);
                    findViewById(R.id.page_indicator).setVisibility(View.GONE);
                    ConfigPrefs.putBoolean("detail_fullscreen", true, this);
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    bottomBar.setVisibility(View.VISIBLE);
                    arrowImage.setVisibility(View.VISIBLE);
                    findViewById(R.id.page_indicator).setVisibility(View.VISIBLE);
                    ConfigPrefs.putBoolean("detail_fullscreen", false, this);
                }
                // Notifies the adapter so pages rebuild for the new available height.
                pagerAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Forwards meX to the current page and does nothing if there is none.
     */
    public final void setPosition(int meX) {
        DetailView view = pagerAdapter.currentView;
        if (view != null) {
            view.setPosition(meX);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The adapter is null when the widget path skipped loadSection, so each use here is
        // guarded.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }

        // Resets the arrow to flat, because its earlier x offset was measured in the old layout.
        arrowImage.setImageBitmap(BitmapUtil.createSolidDividerBitmap(this, 0, 1, 0));

        DetailView view = pagerAdapter != null ? pagerAdapter.currentView : null;
        if (view != null) {
            view.reset();
        }

        // When the screen class changes, the whole activity is rebuilt rather than only relaid
        // out.
        boolean recreate = ScreenUtil.refreshIfDeviceChanged(this);
        if (recreate) {
            recreateActivity();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (!ConfigPrefs.getBoolean("detail_fullscreen", this)) {
            menu.findItem(R.id.menu_full_screen).setTitle(R.string.menu_full_screen);
        } else {
            menu.findItem(R.id.menu_full_screen).setTitle(R.string.menu_cancel_full_screen);
        }

        int readMode = ConfigPrefs.getReadMode(this);
        // Refresh shows on mobile data unless read mode is 1, or on Wi-Fi only when read mode is
        // 2. For example, Wi-Fi with mode 1 hides it.
        if ((SystemUtil.isMobileConnected(this) && readMode != 1)
                || (SystemUtil.isWifiConnected(this) && readMode == 2)) {
            menu.findItem(R.id.menu_refresh).setVisible(true);
        } else {
            menu.findItem(R.id.menu_refresh).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.item_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onThemeChanged() {
        super.onThemeChanged();
        themeManager.applyBackground(this, R.id.bottom_bar, R.drawable.bg_detail_fullscreen);
        // A non-empty label means a comment count was shown, so the day or night has-comment look
        // and text colour are applied directly. Otherwise the no-comment drawable is themed.
        if (commentButton != null && commentButton.getText().length() > 0) {
            if (themeManager.isNightMode()) {
                commentButton.setBackgroundResource(R.drawable.btn_detail_comment_hascomment_night);
                commentButton.setTextColor(getResources().getColor(R.color.white_Orange_500));
            } else {
                commentButton.setBackgroundResource(R.drawable.btn_detail_comment_hascomment);
                commentButton.setTextColor(getResources().getColor(R.color.white_Orange_700));
            }
        } else {
            themeManager.applyDrawable(toolbar.findViewById(R.id.btn_comment), R.drawable.btn_detail_comment_nocomment);
        }
        themeManager.applyDrawable(toolbar.findViewById(R.id.btn_switch_display), R.drawable.btn_detail_switch_off);
        themeManager.applyDrawable(toolbar.findViewById(R.id.btn_more), R.drawable.btn_detail_more);
        // Mirrors the icon choices made in getPreviousTitle so a theme switch keeps the share and
        // favorite icons consistent.
        if (section != null && section.getSectionType().isWeibo()) {
            themeManager.applyDrawable(toolbar.findViewById(R.id.btn_share), R.drawable.icon_tweet);
        } else {
            themeManager.applyDrawable(toolbar.findViewById(R.id.btn_share), R.drawable.btn_detail_share);
        }

        if (currentItem != null) {
            if (currentItem.isFav()) {
                themeManager.applyDrawable(favImage, R.drawable.btn_detail_fav_on);
            } else {
                themeManager.applyDrawable(favImage, R.drawable.btn_detail_fav_off);
            }
        }
        themeManager.applyBackground(this, R.id.detail_root, R.drawable.bg_dtteail_foot);
        // Rebinds the pages so they pick up the new theme.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final boolean onPreviousArticle() {
        // Reloads the adapter with the activity's items, then animates to the page after
        // currentIndex. At index 3 it moves to page 4.
        pagerAdapter.setItems(this.items);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(currentIndex + 1, true);
        return true;
    }

    @Override
    public final void onLeaveRequested() {
        // Computes the page index of the current item once, for both the widget and grid exits.
        int page = PageIndexUtil.findPageIndex(sectionData, currentIndex);
        if ("from_widget".equals(fromSource)) {
            IntentLauncher.openItemFromWidget(this, page);
        } else {
            // Report the position to restore back to the calling screen
            Intent intent = new Intent();
            // Grid callers get the "page" extra and list callers get "Position". Any other source
            // still gets RESULT_OK with an empty intent.
            if ("from_item_grid".equals(fromSource) || "from_item_fav_grid".equals(fromSource)) {
                intent.putExtra("page", page);
            } else if ("from_item_list".equals(fromSource) || "from_item_fav_list".equals(fromSource)) {
                intent.putExtra("Position", currentIndex);
            }
            setResult(RESULT_OK, intent);
            finish();
            // Plays the reverse slide after finish so leaving animates opposite to entering.
            overridePendingTransition(R.anim.reverse_shift_in_from_left, R.anim.reverse_shift_out_to_right);
        }
    }
}
