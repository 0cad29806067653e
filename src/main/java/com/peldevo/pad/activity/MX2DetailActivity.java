/*
 * Reader that shows one item of a section's item list full-screen and moves between neighbouring
 * items. The section and its SectionData come from the shared app object, or from saved state
 * after recreation. The chosen index is clamped before a DetailView is built: a paged view for
 * TWEET_TEXT items, an article view otherwise. Each switch swaps the view in pageContainer, then
 * getPreviousTitle refreshes read state, paging buttons, the comment count and the options menu,
 * which onPrepareOptionsMenu filters by section and item type. Leaving hands the position or page
 * back, and widget launches skip the intent load.
 */
package com.peldevo.pad.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.peldevo.pad.R;
import com.peldevo.pad.adapter.ShareChannelAdapter;
import com.peldevo.pad.data.FavoriteManager;
import com.peldevo.pad.model.Item;
import com.peldevo.pad.model.ItemType;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.model.ShareChannel;
import com.peldevo.pad.stats.CollectionCache;
import com.peldevo.pad.stats.FlurryTracker;
import com.peldevo.pad.util.BitmapUtil;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.DialogUtil;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.PageIndexUtil;
import com.peldevo.pad.util.PopupHelper;
import com.peldevo.pad.util.ScreenLayoutUtil;
import com.peldevo.pad.util.ScreenUtil;
import com.peldevo.pad.util.ShareUtil;
import com.peldevo.pad.util.SystemUtil;
import com.peldevo.pad.util.ThemeManager;
import com.peldevo.pad.util.UserSession;

import java.util.ArrayList;

public class MX2DetailActivity extends com.peldevo.pad.activity.DetailActivity implements View.OnClickListener, ArticleChangeListener {
    /**
     * Launch origin from the from_source extra. from_widget skips loadFromIntent and makes leaving
     * reopen through the widget path; from_item_grid makes the result carry a page rather than a
     * position.
     */
    private String source;
    protected View contentView;
    private FrameLayout pageContainer;
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_activity);
        contentView=findViewById(R.id.content_view_detail);
        pageContainer = (FrameLayout) findViewById(R.id.page_container);

        final ImageView divided = (ImageView) findViewById(R.id.divided);
        divided.setImageBitmap(BitmapUtil.createDashedDividerBitmap(this, 0, 1, 0));

        imageView = (ImageView) findViewById(R.id.sub_menu_image);
        titleView = (TextView) findViewById(R.id.source);
        imageView.setOnClickListener(this);
        titleView.setOnClickListener(this);
        findViewById(R.id.back_img).setOnClickListener(this);

        final ActionBar actionBar = getActionBar();
        // Display options 0 clears every action bar display flag before the shared DialogUtil
        // setup is applied.
        actionBar.setDisplayOptions(0);
        actionBar.setSplitBackgroundDrawable(getResources().getDrawable(R.drawable.menu_background));
        DialogUtil.setupActionBar(actionBar);
        DialogUtil.setupSplitActionBar(actionBar);
        final Intent intent = this.getIntent();
        source = intent.getStringExtra("from_source");

        // Widget launches leave the content unloaded here; MX2WidgetDetailActivity loads it
        // through WidgetLoadTask instead.
        if(!source.equals("from_widget")){
            loadFromIntent(intent, savedInstanceState);
        }

    }

    /**
     * Loads the section and item to show and builds its page. It may instead finish the activity
     * or, for a pending share, leave the app without showing anything.
     */
    protected final void loadFromIntent(final Intent intent, final Bundle savedInstanceState) {
        // After recreation the saved copies win and are written back to app so both
        // agree. Otherwise the section comes from app and the position from the intent.
        if (savedInstanceState != null) {
            section = (Section) savedInstanceState.getSerializable("currentSection");
            sectionData = (com.peldevo.pad.model.SectionData) savedInstanceState.getSerializable("currentSectionData");
            currentIndex = savedInstanceState.getInt("currentPosition",
                0);
            app.setCurrentSection(section);
            app.setCurrentSectionData(sectionData);
        } else {
            section = app.getCurrentSection();
            sectionData = app.getCurrentSectionData();
            currentIndex = intent.getIntExtra(
                    "item_position", 0);

        }
        // Without both objects there is no item list, so the screen closes at once.
        if ((section == null) || (sectionData == null)) {
            finish();
            return;
        }
        items = sectionData.getItems();

        // Clamps the index into the list: with 10 items a saved position of 12 becomes 9 and -3
        // becomes 0.
        if (currentIndex >= items.size()){
            currentIndex = items.size() - 1;
        }
        if(currentIndex<0){
            currentIndex=0;
        }
        currentItem = items.get(currentIndex);
        //        如果是分享逻辑则分享之,不显示任何view
        if (app.isShareToWeixin()) {
            ShareUtil.shareItem(currentItem, app.getWeixinExtraBundle(), this);
            // Both share markers are cleared before exiting, so the next load of this screen shows
            // the item instead of sharing it again.
            app.setShareToWeixin(false);
            app.setWeixinExtraBundle((Bundle) null);
            exitApp();
        } else {
            contentView.setVisibility(View.VISIBLE);
            final Item item = items.get(currentIndex);
            // Removing the old page first keeps a single page in the container when onNewIntent
            // reloads.
            if (detailView != null) {
                pageContainer.removeView(detailView);
            }
            if (item.getItemType() == ItemType.TWEET_TEXT) {
                detailView=createPagedView(item);
            }else{
                detailView=createArticleView(item);
            }
            pageContainer.addView(detailView,new FrameLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT));
            getPreviousTitle();
            // Novel sections hide the share image and show the section title in the title view.
            if (section != null && section.getSectionType() == SectionType.NOVEL) {
                findViewById(R.id.sub_menu_image).setVisibility(View.GONE);
                ((TextView)findViewById(R.id.title_view)).setText(section.getTitle());
            }
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        source = intent.getStringExtra("from_source");
        // No setIntent call, so getIntent() still returns the launch intent. The null state makes
        // the load read app and this intent's position.
        if(!source.equals("from_widget")){
            loadFromIntent(intent, null);
        }
    }

    /**
     * Saves exactly the three values loadFromIntent restores when savedInstanceState is not null.
     */
    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("currentSection", section);
        outState.putSerializable("currentSectionData", sectionData);
        outState.putInt("currentPosition", currentIndex);

    }

    /**
     * Refreshes the screen for the current item; called after each load and each page switch.
     */
    private void getPreviousTitle() {
        if (currentItem != null &&
            currentItem.getItemType() == ItemType.ARTICLE) {
            currentItem.setRead(true);
        }
        // Previous and next buttons appear only for articles and only when the paging-method
        // preference is on; otherwise they are hidden.
        if (ConfigPrefs.isPagingMethodOne(MX2DetailActivity.this) && currentItem.getItemType() == ItemType.ARTICLE) {
            final View prevView = findViewById(R.id.prev);
            prevView.setVisibility(View.VISIBLE);
            prevView.setOnClickListener(this);
            final View nextView = findViewById(R.id.next);
            nextView.setVisibility(View.VISIBLE);
            nextView.setOnClickListener(this);
        } else {
            findViewById(R.id.prev).setVisibility(View.GONE);
            findViewById(R.id.next).setVisibility(View.GONE);
        }



        // Resets the share image and clears the title; onThemeChanged keeps the view_article_add
        // icon while this title stays empty.
        ThemeManager.getInstance().applyDrawable(imageView, R.drawable.view_article_add);
        titleView.setText("");
        //显示评论数量

        if(currentItem!=null && currentItem.getSectionType()!= SectionType.NOVEL && SystemUtil.isNetworkConnected(this)){
            // Any earlier comment-count task is cancelled before one starts for the new item. No
            // task runs for novel sections or without a network connection.
            if (detailCallback != null) {
                detailCallback.cancel(true);
            }
            detailCallback = new CommentCountTask(MX2DetailActivity.this);
            detailCallback.execute();
        }
        // Forces onPrepareOptionsMenu to run again so the favorite icon and item-type filters
        // match the new item.
        getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
    }

    /**
     * Only request code 5 is handled, and only when the result is not RESULT_CANCELED. Weibo
     * sections repost the item. Other sections share to the ShareChannel returned in data, or
     * reopen tagPopup at the bottom centre, 96 pixels up, when no data came back.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
            case 5:
                if (section != null && section.getSectionType().isWeibo()) {
                    IntentLauncher.showToastText("转发到 " + section.getSectionType().getName() + "中...",
                            MX2DetailActivity.this);
                    IntentLauncher.openTweetWithItem(section.getSectionType().getName(), currentItem, MX2DetailActivity.this);
                } else {
                    if (data == null) {
                        tagPopup.showAtLocation((View) findViewById(R.id.layout_root),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                                96);
                    } else {
                        ShareChannel sc = (ShareChannel)data.getSerializableExtra("ShareChannel");
                        ShareUtil.shareToChannel(MX2DetailActivity.this, sc, currentItem);
                    }
                }
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onClick(final View v) {

        switch (v.getId()) {
        case R.id.back_img:
            onBackPressed();
            break;
        case R.id.prev:
            canPageUp();

            break;
        case R.id.next:
            canPageDown();

            break;
        // The share image and the source title both open the share flow.
        case R.id.sub_menu_image:
        case R.id.source:
            FlurryTracker.logEventWithResParam(R.string.flurry_key_share_article,R.string.flurry_param_article_action,R.string.flurry_value_share_control_panel);
            shareItem();
            break;

        default:
            break;
        }

    }

    /**
     * Toggles the favorite state of the current item and shows a toast, then refreshes the menu so
     * its icon matches.
     */
    @Override
    public final void addFavorite() {
        if (currentItem.isFav()) {
            FavoriteManager.removeFavorite(currentItem);
            IntentLauncher.showToastResource(R.string.remove_favorite_success, MX2DetailActivity.this);
        } else {
            FavoriteManager.addFavorite(currentItem);
            IntentLauncher.showToastResource(R.string.add_favorite_success, MX2DetailActivity.this);
        }
        getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
    }

    /**
     * Each handled item runs its action, most of them after logging an analytics event; the method
     * always returns false.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
        case R.id.select_tags:
            FlurryTracker.logEventWithResParam(R.string.flurry_key_share_article,R.string.flurry_param_article_action,R.string.flurry_value_select_tags);
            showSelectTags(findViewById(R.id.layout_root));
            break;
        case R.id.upview:
            if(detailView!=null)
                detailView.reset();
            break;
        case R.id.favorite:
            FlurryTracker.logEventWithResParam(R.string.flurry_key_share_article,R.string.flurry_param_article_action,R.string.flurry_value_favorite);
            addFavorite();
            break;
        case R.id.share:
            FlurryTracker.logEventWithResParam(R.string.flurry_key_share_article,R.string.flurry_param_article_action,R.string.flurry_value_preference);
            final LayoutInflater factory = LayoutInflater.from(this);
            final View popupLyaout = factory.inflate(R.layout.popup_sub_menu, null);
            // The grid is the popup size minus padding on both sides of each axis. An
            // 800-pixel-wide popup with a 16-pixel padding dimension gives a 768-pixel-wide grid.
            final int popupWidth = ScreenLayoutUtil.getDetailWidth(this);
            final int popupHeight = ScreenLayoutUtil.getPanelHeight(this,0);
            final int padding = this.getResources().getDimensionPixelSize(R.dimen.share_content_padding)*2;
            themeManager.applyDrawable(popupLyaout, R.drawable.popuwindow_bg);
            tagPopup = PopupHelper.createPopupWindow(this, popupLyaout, popupWidth, popupHeight);
            tagPopup.update();
            tagPopup.showAtLocation((View) findViewById(R.id.layout_root),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                    96);

            final GridView gridView = (GridView) popupLyaout.findViewById(R.id.share_channel_gridview);
            ViewGroup.LayoutParams params = gridView.getLayoutParams();
            params.height = popupHeight-padding;
            params.width = popupWidth-padding;
            // Only channels switched on for this item's type code are offered.
            final ArrayList channels = ShareChannel.getTurnOnShareChannelsByType(this,ShareUtil.getItemTypeCode(currentItem));
            final ShareChannelAdapter adapter = new ShareChannelAdapter(this, channels,params.width,params.height);
            gridView.setAdapter(adapter);
            // tagPopup is set to this popup above; the listener dismisses whatever tagPopup holds
            // when a channel is tapped.
            gridView.setOnItemClickListener(new MX2DetailActivity$1(this, adapter));
            break;
        case R.id.repost:
            IntentLauncher.openTweetWithItem(section.getSectionType().getName(), currentItem, MX2DetailActivity.this);
            break;
        case R.id.brightness:
            final PopupWindow.OnDismissListener dismissListener = new MX2DetailActivity$2(this);
            // The brightness popup also goes into tagPopup, replacing any share popup reference.
            tagPopup = PopupHelper.createBrightnessPopup(MX2DetailActivity.this, findViewById(R.id.layout_root), dismissListener);
            break;
        // next_article moves to a lower index and previous_article to a higher one; see
        // onNextArticle and onPreviousArticle.
        case R.id.next_article:
            FlurryTracker.logEventWithResParam(R.string.flurry_key_share_article,R.string.flurry_param_article_action,R.string.flurry_value_next_article);
            onNextArticle();
            break;
        case R.id.previous_article:
            FlurryTracker.logEventWithResParam(R.string.flurry_key_share_article,R.string.flurry_param_article_action,R.string.flurry_value_previous_article);
            onPreviousArticle();
            break;

        default:
            break;
        }

        return false;

    }

    /**
     * Steps back to the item before the current one. At index 0 the index stays 0, a toast is
     * shown and true is returned. Otherwise the new page slides in with the pre animation and
     * false is returned.
     */
    @Override
    public final boolean onNextArticle() {
        currentIndex--;
        if (currentIndex < 0) {
            currentIndex = 0;
            Toast.makeText(MX2DetailActivity.this, "已经到第一页，返回看看别的吧", Toast.LENGTH_SHORT).show();
            return true;
        }
        DetailView preView=detailView;
        currentItem = items.get(currentIndex);
        if (currentItem.getItemType() == ItemType.TWEET_TEXT) {
            detailView = createPagedView(currentItem);
        }else{
            detailView = createArticleView(currentItem);
        }
        animatePageSwitch(preView,detailView,"pre");
        return false;
    }

    /**
     * Steps forward to the next item. Past the end, for example with 10 items and index 9 becoming
     * 10, the index returns to 9, loadMore is called and true is returned without switching pages.
     */
    @Override
    public final boolean onPreviousArticle() {
        currentIndex++;
        if (currentIndex >= items.size()) {
            currentIndex = items.size() - 1;
            loadMore();
            return true;
        }
        DetailView preView=detailView;
        currentItem = items.get(currentIndex);
        if (currentItem.getItemType() == ItemType.TWEET_TEXT) {
            detailView = createPagedView(currentItem);
        }else{
            detailView = createArticleView(currentItem);
        }
        animatePageSwitch(preView,detailView,"next");
        return false;
    }
    /**
     * getPreviousTitle runs first so the screen reflects the new currentItem. The new page is
     * added before the old one is removed, so the container is never empty. A flag other than next
     * or pre adds no animation.
     */
    private void animatePageSwitch(View fromView,View toView,String flag) {
        getPreviousTitle();
        if (flag.equals("next")) {
            toView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.detail_switch_next_in));
            fromView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.detail_switch_next_out));
        }else if(flag.equals("pre")){
            toView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.detail_switch_pre_in));
            fromView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.detail_switch_pre_out));
        }

        pageContainer.addView(toView,new FrameLayout.LayoutParams(
               ViewGroup.LayoutParams.MATCH_PARENT,
               ViewGroup.LayoutParams.MATCH_PARENT));
        pageContainer.removeViewInLayout(fromView);
       FlurryAgent.onPageView();
       // Records the switch as a page view and starts an article view record keyed by item id,
       // section type value as a string, and section id.
       CollectionCache.beginArticleView(currentItem.getItemId(), ""+currentItem.getSectionType().getValue(), currentItem.getSectionId());
    }
    /**
     * Forwards the value to the current page's setPosition; does nothing before a page exists.
     */
    public final void setFontSize(final int fontSize) {
        if(detailView!=null){
            detailView.setPosition(fontSize);
        }
    }

    /**
     * After a configuration change, resets the page and reapplies the action bar setup. Rebuilds
     * the whole activity when ScreenUtil reports a device change.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(detailView!=null){
            detailView.reset();
        }
        final ActionBar actionBar = getActionBar();
        actionBar.setDisplayOptions(0);
        DialogUtil.setupActionBar(actionBar);
        DialogUtil.setupSplitActionBar(actionBar);
        if (ScreenUtil.refreshIfDeviceChanged(MX2DetailActivity.this)) {
            recreateActivity();
        }
    }

    /**
     * Novel sections lose repost, share and favorite. Other sections lose upview and get a
     * favorite icon for the current state. They drop brightness for TWEET_TEXT items and keep
     * repost only for weibo sections, share otherwise. They show select_tags only when logged in
     * and applyOrientation returns true.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (section != null && section.getSectionType() == SectionType.NOVEL) {
            menu.removeItem(R.id.repost);
            menu.removeItem(R.id.share);
            menu.removeItem(R.id.favorite);
        } else {
            menu.removeItem(R.id.upview);
            if (currentItem != null) {
                if (currentItem.isFav()) {
                    menu.findItem(R.id.favorite).setIcon(R.drawable.icon_favorite_selected);
                }else{
                    menu.findItem(R.id.favorite).setIcon(R.drawable.icon_favorite_normal);
                }
                if (currentItem.getItemType() == ItemType.TWEET_TEXT) {
                    menu.removeItem(R.id.brightness);
                }
            }
            if (section != null && section.getSectionType().isWeibo()) {
                menu.removeItem(R.id.share);
            } else {
                menu.removeItem(R.id.repost);
            }

            if (!UserSession.isLoggedIn() || !applyOrientation()) {
                menu.removeItem(R.id.select_tags);
            }
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_reader_sub_menu, menu);
        return true;
    }

	@Override
	public final void onThemeChanged() {
		super.onThemeChanged();
        themeManager.applyBackground(this, R.id.bottomBar, R.drawable.background_bottom_bar);
        themeManager.applyBackground(this, R.id.layout_root, R.drawable.detail_bg);
        themeManager.applyBackground(this, R.id.full_layout, R.drawable.background_bottom_bar);
        themeManager.applyImage(this, R.id.back, R.drawable.btn_title_back);
        // An empty title keeps the add icon set by getPreviousTitle; any title text switches to
        // the share icon.
        if(titleView.getText().equals("")){
            themeManager.applyDrawable(imageView, R.drawable.view_article_add);
        }else{
            themeManager.applyDrawable(imageView, R.drawable.btn_bottom_share);
        }
        if(detailView!=null)
            detailView.recycle();
    }

    /**
     * Computes the page holding the current index and hands the reader's place back. Widget
     * launches reopen through IntentLauncher without finishing here. Grid launches get a page
     * extra and others the raw Position index, followed by finish and an exit animation chosen by
     * screen size.
     */
    @Override
    public final void onLeaveRequested() {

        int page = PageIndexUtil.findPageIndex(sectionData, currentIndex);
        if(source.equals("from_widget")){
            IntentLauncher.openItemFromWidget(this, page);
        }else{
            Intent intent = new Intent();
            if(source.equals("from_item_grid")){
                intent.putExtra("page", page);
            }else{
                intent.putExtra("Position", currentIndex);
            }

            setResult(RESULT_OK, intent);
            finish();
            if (ScreenUtil.isXLargeScreen(this)) {
                overridePendingTransition(R.anim.fullscreen_zoom_in, R.anim.fullscreen_zoom_out);
            } else {
                overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
            }
        }


    }

}
