/*
 * Detail screen for one item, picked by the "id" intent extra and shown in a DetailArticleView
 * with a bar of comment, favorite, share and text-size buttons. onCreate chooses one of two
 * included bars as actionBarView by screen size, wires its buttons to onClick and calls loadItem.
 * onNewIntent calls loadItem again unless the intent comes from the widget. The share and font
 * popups are both kept in popupWindow and driven by AsusDetailActivity$2 to $5, which read item,
 * articleView, popupWindow and fontSize directly. Article paging runs through pageUp and pageDown,
 * from on-screen buttons or volume keys depending on ConfigPrefs.
 */
package com.peldevo.pad.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.peldevo.pad.R;
import com.peldevo.pad.adapter.ShareChannelAdapter;
import com.peldevo.pad.base.ScreenSize;
import com.peldevo.pad.data.FavoriteManager;
import com.peldevo.pad.model.Item;
import com.peldevo.pad.model.ItemType;
import com.peldevo.pad.model.ShareChannel;
import com.peldevo.pad.stats.FlurryTracker;
import com.peldevo.pad.util.BrightnessUtil;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.DialogUtil;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.PopupHelper;
import com.peldevo.pad.util.ScreenLayoutUtil;
import com.peldevo.pad.util.ScreenUtil;
import com.peldevo.pad.util.ShareUtil;
import com.peldevo.pad.util.SystemUtil;
import com.peldevo.pad.util.ThemeManager;

import java.util.ArrayList;

public class AsusDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Replaced by a new Item on each loadItem call; only its id comes from the intent.
     */
    protected Item item;
    protected View bottomBar, menuBar;
    /**
     * Package-visible so the font popup listeners can apply a font position to it; null until
     * loadItem binds it.
     */
    DetailArticleView articleView;
    Button commentButton;
    /**
     * Holds whichever popup was opened last, share or font. Opening one overwrites the reference,
     * so $2 and onConfigurationChanged act only on the newest popup.
     */
    PopupWindow popupWindow;
    /**
     * Kept so a later load can cancel a still-running task before starting another.
     */
    private UnreadBadgeTask loadTask;
    private ImageView favIcon;
    private View actionBarView;
    /**
     * Written only in onNewIntent, where it decides whether the new intent reloads the item.
     */
    private String fromSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.asus_detail);
        bottomBar = findViewById(R.id.rl_bottom_detail);
        // XLARGE screens use the action-bar include and hide the detail blade; other sizes do the
        // reverse. Every later lookup of the comment, favorite, share and text-size views goes
        // through actionBarView, so both layouts need those ids.
        if (ScreenUtil.getScreenSize(this) == ScreenSize.XLARGE) {
            View view = findViewById(R.id.include_detail_blade);
            view.setVisibility(View.GONE);
            actionBarView = findViewById(R.id.include_action_bar);
        } else {
            View view = findViewById(R.id.include_action_bar);
            view.setVisibility(View.GONE);
            actionBarView = findViewById(R.id.include_detail_blade);
        }
        menuBar = findViewById(R.id.rl_blade_menu);
        favIcon = ((ImageView) actionBarView.findViewById(R.id.comment_collect));
        commentButton = (Button) actionBarView
                .findViewById(R.id.button_comment);
        
        favIcon.setOnClickListener(this);
        actionBarView.findViewById(R.id.sharepanel_blade_share).setOnClickListener(this);
        actionBarView.findViewById(R.id.text_size).setOnClickListener(this);
        
        commentButton.setOnClickListener(this);

        loadItem(getIntent());
    }

    /**
     * Builds a fresh Item holding only the id extra. It then either finishes a pending WeChat
     * share or binds the item and resets the bar, page buttons and comment badge.
     */
    private void loadItem(Intent intent) {
        String iid = intent.getStringExtra("id");
        item = new Item();
        item.setItemId(iid);
        
        // a pending share is completed instead of showing the item
        if (app.isShareToWeixin()) {
            ShareUtil.shareItem(item, app.getWeixinExtraBundle(), this);

            // Clearing the flag and bundle after use keeps the next load from sharing again.
            app.setShareToWeixin(false);
            app.setWeixinExtraBundle((Bundle) null);

            exitApp();
        } else {
            bottomBar.setVisibility(View.VISIBLE);
            menuBar.setVisibility(View.GONE);
            
            articleView = (DetailArticleView) findViewById(R.id.article_web_view);
            // initViews runs before bindItem on every load, including reloads from onNewIntent.
            articleView.initViews(this);
            articleView.bindItem(item);
            
            // Applies the fullscreen preference and the share and favorite icon backgrounds.
            applyOrientation();

            if (item != null && item.getItemType() == ItemType.ARTICLE) {
                item.setRead(true);
            }
            
            // Page buttons show only when paging method one is set and the item is an article.
            // Otherwise both are hidden, so a reload with a different type clears them.
            if (ConfigPrefs.isPagingMethodOne(this) && item.getItemType() == ItemType.ARTICLE) {
                View pageDownButton = findViewById(R.id.page_down);
                pageDownButton.setVisibility(View.VISIBLE);
                pageDownButton.setOnClickListener(this);
                View pageUpButton = findViewById(R.id.page_up);
                pageUpButton.setVisibility(View.VISIBLE);
                pageUpButton.setOnClickListener(this);
            } else {
                findViewById(R.id.page_down).setVisibility(View.GONE);
                findViewById(R.id.page_up).setVisibility(View.GONE);
            }
            
            // Returns the comment button to its plain background with empty text; onThemeChanged
            // treats empty text as "no count shown".
            themeManager.applyBackground(commentButton, R.drawable.detail_comment_normal);
            commentButton.setText("");

            if (SystemUtil.isNetworkConnected(this)) {
                // A still-running earlier task is cancelled so that at most one task from this
                // activity runs. No task starts while offline.
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                
                loadTask = new UnreadBadgeTask(this);
                loadTask.execute();
            }

            // For text tweets the share control is hidden. On XLARGE only the icon is hidden; on
            // smaller screens its parent container is hidden.
            if (item != null && item.getItemType() == ItemType.TWEET_TEXT) {
                View shareView;
                if (ScreenUtil.getScreenSize(this) == ScreenSize.XLARGE) {
                    shareView = actionBarView.findViewById(R.id.sharepanel_blade_share);
                } else {
                    View parent = (View)actionBarView.findViewById(R.id.sharepanel_blade_share).getParent();
                    shareView = parent;
                }
                shareView.setVisibility(View.GONE);
            }
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        // Every new intent reloads the item except one whose from_source is "from_widget".
        // setIntent is not called, so getIntent keeps returning the first intent.
        fromSource = intent.getStringExtra("from_source");
        if (!"from_widget".equals(fromSource)) {
            loadItem(intent);
        }
    }

    private void applyOrientation() {
        // FLAG_FULLSCREEN is only added here; nothing in this class clears it.
        if (ConfigPrefs.getBoolean("detail_fullscreen", this)) { // fullscreen
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            findViewById(R.id.web_view_container)
                    .setVisibility(View.GONE);
        }
        ImageView sharePanelBladeMenuIcon = (ImageView) actionBarView
                .findViewById(R.id.sharepanel_blade_share);
        themeManager.applyBackground(sharePanelBladeMenuIcon, R.drawable.detail_share);
        // The favorite icon reflects item.isFav(), so onActivityResult calls this again after
        // request 1 updates the flag.
        if (item != null) {
            if (item.isFav()) {
                themeManager.applyBackground(favIcon, R.drawable.comment_collect_normal);
            } else {
                themeManager.applyBackground(favIcon, R.drawable.detail_favorite_light_selector);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored for every request code.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
            case 1: // favorite state changed
                boolean isFav = data.getBooleanExtra("isFavorite", false);
                item.setFav(isFav);
                applyOrientation();
                break;
            case 5: // share channel picked
                // For request 5, null data reopens the current share popup at the same place
                // onClick uses, while data carrying a ShareChannel shares straight to it.
                if (data == null) {
                    int width = ScreenLayoutUtil.getDetailWidth(this);
                    if (ScreenUtil.getScreenSize(this) == ScreenSize.XLARGE) {
                        // On XLARGE the popup sits width / 4 in from the right, so a 1200 px
                        // detail width gives 300 px. The y offset of menuBar's height lifts it
                        // above the menu bar.
                        popupWindow.showAtLocation(menuBar, Gravity.BOTTOM
                                | Gravity.RIGHT, width / 4, menuBar.getHeight());
                    } else {
                        popupWindow.showAtLocation(menuBar, Gravity.BOTTOM
                                | Gravity.CENTER_HORIZONTAL, 0,
                                menuBar.getHeight());
                    }
                } else {
                    ShareChannel channel = (ShareChannel) data
                            .getSerializableExtra("ShareChannel");
                    ShareUtil.shareToChannel(this, channel, item);
                }
                break;
            default:
                break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With paging method zero, the volume keys page the article instead of changing volume:
        // down goes forward, up goes back.
        if (ConfigPrefs.isPagingMethodZero(this)) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                pageDown();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                pageUp();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (ConfigPrefs.isPagingMethodZero(this)) {
            // The matching key-up events are consumed too, so the release of a paging key also
            // never reaches the default handling.
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button_comment:
            FlurryTracker.logEventWithResParam(R.string.stats_home,
                    R.string.stats_home_event_comment_into,
                    R.string.stats_home_event_param_comment);
            IntentLauncher.openComment(AsusDetailActivity.this, item);
            break;
        case R.id.comment_collect:
            // The icon and toast follow the state before the click: a favorite is removed, and any
            // other item is added.
            if (item.isFav()) {
                FavoriteManager.removeFavorite(item);
                themeManager.applyBackground(favIcon, R.drawable.detail_favorite_light_selector);
                IntentLauncher.showToastResource(R.string.cancel_favorite_item, this);
            } else {
                FavoriteManager.addFavorite(item);
                themeManager.applyBackground(favIcon, R.drawable.comment_collect_normal);
                IntentLauncher.showToastResource(R.string.add_favorite_item, this);
            }
            break;
        case R.id.sharepanel_blade_share:
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            View shareMenuView = layoutInflater.inflate(R.layout.blade_channel_layout, null);
            int width = ScreenLayoutUtil.getDetailWidth(this);
            
            int height = ScreenLayoutUtil.getPanelHeight(this, menuBar.getHeight());
            // Padding applies on both sides, hence the doubling. It is subtracted from both the
            // grid's width and its height below.
            int phoneGridviewPadding = this.getResources()
                    .getDimensionPixelSize(R.dimen.phone_blade_gridview_padding) * 2;
           
            ThemeManager tm = this.themeManager;
            if (ScreenUtil.getScreenSize(AsusDetailActivity.this) == ScreenSize.XLARGE) {
                tm.applyBackground(shareMenuView, R.drawable.tablet_blade_bg);
            } else {
                tm.applyBackground(shareMenuView, R.drawable.phone_blade_bg);
            }
            
            popupWindow = PopupHelper.createPopupWindow(this, shareMenuView, width, height);
            
            // Nothing happens when the share popup closes, unlike the font popup, which restores
            // the font size.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                }
            });
            popupWindow.update();

            // Same placement as the request-5 reopen in onActivityResult: right-aligned with a
            // quarter-width offset on XLARGE, centered otherwise.
            if (ScreenUtil.getScreenSize(AsusDetailActivity.this) == ScreenSize.XLARGE) {
                popupWindow.showAtLocation(menuBar, Gravity.BOTTOM
                        | Gravity.RIGHT, width / 4, menuBar.getHeight());
            } else {
                popupWindow.showAtLocation(menuBar, Gravity.BOTTOM
                        | Gravity.CENTER_HORIZONTAL, 0, menuBar.getHeight());
            }
           

            int[] location = new int[2];
            actionBarView.findViewById(R.id.sharepanel_blade_share).getLocationOnScreen(location);
            GridView shareChannelsGrid = (GridView) shareMenuView
                    .findViewById(R.id.share_channels_grid);
            // The grid's layout params are edited in place and passed to the adapter. For example,
            // a 600 x 300 popup with 20 px padding per side gives a 560 x 260 grid.
            ViewGroup.LayoutParams mGridViewLayoutParams = shareChannelsGrid.getLayoutParams();
            mGridViewLayoutParams.height = height - phoneGridviewPadding;
            mGridViewLayoutParams.width = width - phoneGridviewPadding;

            // Only channels turned on for this item's type code are offered.
            ArrayList shareChannels = ShareChannel
                    .getTurnOnShareChannelsByType(this, ShareUtil.getItemTypeCode(item));

            ShareChannelAdapter mShareChannelAdapter = new ShareChannelAdapter(
                    this, shareChannels, mGridViewLayoutParams.width,
                    mGridViewLayoutParams.height);
            shareChannelsGrid.setAdapter(mShareChannelAdapter);
            // $2 dismisses popupWindow, which at that moment is this share popup unless another
            // popup has been opened since.
            shareChannelsGrid.setOnItemClickListener(new AsusDetailActivity$2(this, mShareChannelAdapter));
            break;
        case R.id.text_size:
            // Reread from preferences each time the popup opens, so the 5-step changes in $5 start
            // from the saved size.
            fontSize = ConfigPrefs.getCustomFontSize(this);
            int popWidth = ScreenLayoutUtil.getFullWidth(this) ;
            int popHeight = ScreenLayoutUtil.getSidebarWidth(this);
            View fontDialogView = LayoutInflater.from(this).inflate(R.layout.asus_font_dialog, null);
            popupWindow = PopupHelper.createPopupWindow(this, fontDialogView, popWidth, popHeight);
            // When the popup closes, $3 applies fontSize to the article view again.
            popupWindow.setOnDismissListener(new AsusDetailActivity$3(this));
        
            actionBarView.findViewById(R.id.text_size).getLocationOnScreen(
                    new int[2]);
            final ThemeManager themeManager = ThemeManager.getInstance();
            final ImageView sunSmallIcon = (ImageView) fontDialogView
                    .findViewById(R.id.tablet_blade_font_sun_small);
            final ImageView sunLargeIcon = (ImageView) fontDialogView
                    .findViewById(R.id.tablet_blade_font_sun_large);
            final SeekBar brightSeekBar = (SeekBar) fontDialogView
                    .findViewById(R.id.tablet_blade_font_bright_seek_bar);
            final CheckBox brightBox = (CheckBox) fontDialogView
                    .findViewById(R.id.sys_bright);

            // Reverses the slider mapping. A saved 0.6 gives (0.6 - 0.1) * 100 = 50, and the int
            // cast truncates, so 0.555 gives 45.
            int progressOfSeekBar = (int) ((BrightnessUtil
                    .getSavedBrightness(this) - 0.1) * 100);
            brightSeekBar.setProgress(progressOfSeekBar);

            // Sets up the same slider and icon states that $5 produces when the box is toggled, so
            // the popup opens in step with the saved choice.
            if (ConfigPrefs.getBoolean("system_bright", this)) {// system bright
                brightSeekBar.setEnabled(false);
                brightBox.setChecked(true);
                DialogUtil.setImageAlpha(sunSmallIcon, 150);
                DialogUtil.setImageAlpha(sunLargeIcon, 150);
            } else {// follow reader bright
                brightSeekBar.setEnabled(true);
                brightBox.setChecked(false);
                DialogUtil.setImageAlpha(sunSmallIcon, 255);
                DialogUtil.setImageAlpha(sunLargeIcon, 255);
            }
            brightSeekBar
                    .setOnSeekBarChangeListener(new AsusDetailActivity$4(this));
            // One listener instance serves all five controls and tells them apart by view id.
            AsusDetailActivity$5 listener = new AsusDetailActivity$5(this,
                    themeManager, fontDialogView, brightBox, brightSeekBar,
                    sunSmallIcon, sunLargeIcon);
            fontDialogView.findViewById(R.id.sys_bright)
                    .setOnClickListener(listener);
            fontDialogView.findViewById(R.id.night_theme)
                    .setOnClickListener(listener);
            fontDialogView.findViewById(R.id.default_theme)
                    .setOnClickListener(listener);
            fontDialogView.findViewById(R.id.font_decrease)
                    .setOnClickListener(listener);
            fontDialogView.findViewById(R.id.font_increase)
                    .setOnClickListener(listener);
            // Themed before it is shown, so the popup opens in the current theme.
            fontDialogApplyTheme(fontDialogView);

            // Unlike the share popup, on XLARGE this one opens flush right with no x offset.
            if (ScreenUtil.getScreenSize(this) == ScreenSize.XLARGE) {
                popupWindow.showAtLocation(menuBar,
                        Gravity.BOTTOM | Gravity.RIGHT, 0, menuBar.getHeight());
            } else {
                popupWindow.showAtLocation(menuBar, Gravity.BOTTOM
                        | Gravity.CENTER_HORIZONTAL, 0, menuBar.getHeight());
            }
            break;
        case R.id.page_down:
            pageDown();
            break;
        case R.id.page_up:
            pageUp();
            break;
        default:
            break;
        }
    }

    /**
     * Paging does nothing until loadItem has bound articleView.
     */
    private void pageUp() {
        if (articleView != null) {
            articleView.goPrevious();
        }
    }

    private void pageDown() {
        if (articleView != null) {
            articleView.goNext();
        }
    }

    /**
     * Public so that $5 can repaint the open popup after a theme switch. It picks the tablet or
     * phone blade background by screen size and re-themes the four image buttons.
     */
    public void fontDialogApplyTheme(View fontDialogView) {
        ThemeManager themeManager = this.themeManager;
        if (ScreenUtil.getScreenSize(this) == ScreenSize.XLARGE) {
            themeManager.applyBackground(fontDialogView, R.drawable.tablet_blade_bg);
        } else {
            themeManager.applyBackground(fontDialogView, R.drawable.phone_blade_bg);
        }

        themeManager.applyImage((ImageView) fontDialogView.findViewById(R.id.font_decrease),
                R.drawable.font_decrease_selector);
        themeManager.applyImage((ImageView) fontDialogView.findViewById(R.id.font_increase),
                R.drawable.font_increase_selector);
        themeManager.applyImage((ImageView) fontDialogView.findViewById(R.id.default_theme),
                R.drawable.font_default_theme_selector);
        themeManager.applyImage((ImageView) fontDialogView.findViewById(R.id.night_theme),
                R.drawable.font_night_theme_selector);
    }

    /**
     * Package-visible and changed directly by $5 in steps of 5; setFontSize and $3 pass it on to
     * articleView.setPosition.
     */
    int fontSize;

    /**
     * The size is applied as a position on the article view, so this needs loadItem to have set
     * articleView.
     */
    protected final void setFontSize(int fontSize) {
        articleView.setPosition(fontSize);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Any configuration change closes an open popup so it is not left placed for the old
        // configuration. The activity is recreated only when ScreenUtil reports a device change.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        if (ScreenUtil.refreshIfDeviceChanged(this)) {
            recreateActivity();
        }
    }
    
    @Override
    public final void onThemeChanged() {
        super.onThemeChanged();
        
        ThemeManager themeManager = this.themeManager;
        themeManager.applyBackgroundById(this, R.id.rl_blade_menu, R.drawable.tablet_detail_bottombar);
        
        // Non-empty text means a comment count is shown. Default theme pairs commentcount_night
        // with white text, and the other theme pairs commentcount_default with black text, set
        // directly rather than through themeManager.
        if (commentButton != null && commentButton.getText().length() > 0) { // comment count
            if (this.themeManager.isDefaultTheme()) {
                commentButton
                        .setBackgroundResource(R.drawable.commentcount_night);
                commentButton.setTextColor(getResources().getColor(
                        R.color.detail_comment_white));
            } else {
                commentButton
                        .setBackgroundResource(R.drawable.commentcount_default);
                commentButton.setTextColor(getResources().getColor(
                        R.color.detail_comment_black));
            }
        } else {
            themeManager.applyBackground(actionBarView.findViewById(R.id.button_comment),
                    R.drawable.detail_comment_normal);
        }
        themeManager.applyBackground(actionBarView.findViewById(R.id.text_size),
                R.drawable.font_selector);
        themeManager.applyBackground(actionBarView.findViewById(R.id.sharepanel_blade_share),
                R.drawable.detail_share);
        // Same favorite-icon rule as applyOrientation, reapplied so the icon follows the new
        // theme.
        if (item != null) {
            if (item.isFav()) {
                themeManager.applyBackground(favIcon, R.drawable.comment_collect_normal);
            } else {
                themeManager.applyBackground(favIcon,
                        R.drawable.detail_favorite_light_selector);
            }
        }
        themeManager.applyBackgroundById(this, R.id.detail_root, R.drawable.tablet_detail_bg);
    }
    
    // for transition animation
    @Override
    public void onBackPressed() {
        // Logs the back press before finishing.
        FlurryTracker.logEventWithResParam(R.string.stats_home_detailpage, 
                R.string.stats_home_event_click_detailpage_back, 
                R.string.stats_home_event_click_detailpage_back_param);
        finish();
        overridePendingTransition(R.anim.no_transition, R.anim.item_slideout_right);
    }

    
}
