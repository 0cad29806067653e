/*
 * Shows one item from a section's item list on a phone layout and lets the user step through
 * neighbouring items, favourite, share, comment and switch fullscreen on and off. onCreate wires
 * the toolbar views to onClick. loadItem then picks the section, item list and index, builds a
 * detail view for the current item and calls getPreviousTitle to refresh the toolbar.
 * onNextArticle and onPreviousArticle move the shared currentIndex, build a replacement view and
 * pass both views to animateSwitch, which swaps them inside contentContainer. onLeaveRequested
 * reports the final position back to whichever screen started this one, chosen by the from_source
 * extra.
 */
package com.peldevo.pad.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.peldevo.pad.R;
import com.peldevo.pad.adapter.ShareChannelAdapter;
import com.peldevo.pad.base.ScreenSize;
import com.peldevo.pad.data.FavoriteManager;
import com.peldevo.pad.model.ItemType;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionData;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.model.ShareChannel;
import com.peldevo.pad.stats.CollectionCache;
import com.peldevo.pad.stats.FlurryTracker;
import com.peldevo.pad.util.BitmapUtil;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.PageIndexUtil;
import com.peldevo.pad.util.PopupHelper;
import com.peldevo.pad.util.ScreenLayoutUtil;
import com.peldevo.pad.util.ScreenUtil;
import com.peldevo.pad.util.ShareUtil;
import com.peldevo.pad.util.SystemUtil;
import com.peldevo.pad.util.ThemeManager;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Fields used here but not declared here, such as section, sectionData, items, currentIndex,
 * currentItem, detailView, tagPopup, app and themeManager, come from DetailActivity.
 */
public class DetailMobileActivity extends DetailActivity implements View.OnClickListener{

	/**
	 * Favourite toggle in the bottom toolbar. It shows the unfav drawable when the current item is
	 * already a favourite, so its icon always shows what a tap would do.
	 */
	private ImageView favIcon;
	private FrameLayout contentContainer;
	private View bottomToolbar;
	/**
	 * from_source extra of the latest intent. It decides whether loading is skipped and how
	 * onLeaveRequested reports back.
	 */
	private String fromSource;
	/**
	 * Left divider image. While the share or comment popup is open it is redrawn with a bitmap
	 * aimed at the tapped button. It goes back to the default bitmap on dismiss and on
	 * configuration change.
	 */
	ImageView arrowImage;
	private ThemeManager imageHelper;
	
	/**
	 * Top and bottom bars. getNextTitle hides them in fullscreen mode, and the options menu shows
	 * them again.
	 */
	private View fullscreenBarTop;
	private View fullscreenBarBottom;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_detail);
		
		
		bottomToolbar = this.findViewById(R.id.detail_axis_bar_ext);
		arrowImage = (ImageView) this.findViewById(R.id.arrow_left_iv);
		// Both arrow images start with the same default divider bitmap that the popup dismiss
		// listeners restore.
		arrowImage.setImageBitmap(BitmapUtil.createDashedDividerBitmap(this, 0, 1, 0));
		((ImageView) this.findViewById(R.id.arrow_right_iv)).setImageBitmap(BitmapUtil.createDashedDividerBitmap(this, 0, 1, 0));
		
		imageView = (ImageView) this.findViewById(R.id.detail_site);
		titleView = (TextView) this.findViewById(R.id.detail_site_title);
		imageView.setOnClickListener(this);
		titleView.setOnClickListener(this);
		
		// imageHelper and themeManager refer to the same ThemeManager.
		imageHelper = themeManager;
		
		// The favourite, refresh, share, comment, next and previous buttons are looked up inside
		// bottomToolbar rather than the whole layout.
		favIcon = (ImageView)bottomToolbar.findViewById(R.id.detail_fav_btn);
		contentContainer = (FrameLayout) this.findViewById(R.id.article_content);
		favIcon.setOnClickListener(this);
		this.findViewById(R.id.detail_close_btn).setOnClickListener(this);
		bottomToolbar.findViewById(R.id.detail_refresh_btn).setOnClickListener(this);
		bottomToolbar.findViewById(R.id.detail_share_btn).setOnClickListener(this);
		bottomToolbar.findViewById(R.id.detail_comment_btn).setOnClickListener(this);
		bottomToolbar.findViewById(R.id.detail_next_btn).setOnClickListener(this);
		bottomToolbar.findViewById(R.id.detail_prev_btn).setOnClickListener(this);
		imageView.setOnClickListener(this);
		
		fullscreenBarTop = this.findViewById(R.id.detail_axis_bar ); 
		fullscreenBarBottom = this.findViewById(R.id.detail_more_info_bar);
		
		Intent intent = getIntent();
		// A widget launch returns before loadItem, so no item or detail view is set up here. Any
		// other source, including an unrecognised one, goes on to load.
		fromSource = intent.getStringExtra("from_source");
		 if (fromSource.equals("from_widget"))
			 return;
		loadItem(intent , savedInstanceState);
	}

	/**
	 * Restores section, sectionData and index either from saved state, or from app plus
	 * the intent. Restored values are written back into app so the shared state matches
	 * this screen.
	 */
	protected final void loadItem(Intent intent, Bundle savedInstanceState){
		 // Saved state takes priority and is pushed back into app, so a recreated activity shows
		 // the item it had even if app held another section.
		 if (savedInstanceState != null) {
			 section = (Section) savedInstanceState.getSerializable("currentSection");
			 sectionData = (SectionData) savedInstanceState.getSerializable("currentSectionData");
			 currentIndex = savedInstanceState.getInt("currentPosition", 0);
			 app.setCurrentSection(section);
			 app.setCurrentSectionData(sectionData);
		 } else {
			section = app.getCurrentSection();
			sectionData = app.getCurrentSectionData();
			// With no saved state, the intent's item_position picks the item, defaulting to 0.
			currentIndex = intent.getIntExtra("item_position", 0);
		 }

		// With nothing to show, the screen finishes at once and no view is built.
		if (section == null || sectionData == null || sectionData.getItems() == null || sectionData.getItems().size() == 0) {
			this.finish();
			return;
		}
		items = sectionData.getItems();
		// Clamp the index into range. With 10 items, a position of 12 becomes 9 and a position of
		// -3 becomes 0.
		if (currentIndex >= items.size()) {
			currentIndex = items.size() - 1;
		}
		if (currentIndex < 0) {
			currentIndex = 0;
		}
		currentItem = items.get(currentIndex);
		
		// A pending share request is served by sharing the chosen item and then leaving through
		// exitApp. The flag and extra bundle are cleared first so a later load does not share
		// again.
		if (app.isShareToWeixin()) {
			ShareUtil.shareItem(currentItem, app.getWeixinExtraBundle(), this);
			app.setShareToWeixin(false);
			app.setWeixinExtraBundle((Bundle)null);
			this.exitApp();
			return;
		}
		
		// On a reload from onNewIntent the old view is removed, so the container holds a single
		// detail view.
		if (detailView != null) {
			contentContainer.removeView(detailView);
		}
		// TWEET_TEXT items get the paged view; every other item type gets the article view.
		if (currentItem.getItemType() == ItemType.TWEET_TEXT) {
			detailView = createPagedView(currentItem);
		} else {
			detailView = createArticleView(currentItem);
		}

		contentContainer.addView(detailView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		// Runs after the view is attached, because getPreviousTitle reads currentItem to set icons
		// and start the comment-count task.
		getPreviousTitle();
		
		// NOVEL sections hide the containers of the favourite and share buttons and the site icon,
		// show refresh, and put the section title into novel_detail_title.
		if (section != null && section.getSectionType() == SectionType.NOVEL) {
			((View) bottomToolbar.findViewById(R.id.detail_fav_btn).getParent()).setVisibility(View.GONE);
			((View) bottomToolbar.findViewById(R.id.detail_share_btn).getParent()).setVisibility(View.GONE);
			((View) bottomToolbar.findViewById(R.id.detail_refresh_btn).getParent()).setVisibility(View.VISIBLE);
			this.findViewById(R.id.detail_site).setVisibility(View.GONE);
			TextView novelTitle = (TextView)this.findViewById(R.id.novel_detail_title);
			novelTitle.setText(section.getTitle());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Same widget check as onCreate. Otherwise the new intent reloads with no saved state, so
		// the section comes from app and the position from item_position.
		fromSource = intent.getStringExtra("from_source");
		 if (fromSource.equals("from_widget"))
			 return;
		loadItem(intent , null);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read back in loadItem.
		outState.putSerializable("currentSection", section);
		outState.putSerializable("currentSectionData", sectionData);
		outState.putInt("currentPosition", currentIndex);
	}
	
	/**
	 * Refreshes the per-item toolbar each time currentItem changes; loadItem and animateSwitch
	 * both call it. It reapplies fullscreen hiding, picks the share and favourite drawables, marks
	 * articles read, shows or hides the side nav buttons, resets the site icon and title, and
	 * restarts the comment-count task.
	 */
	private void getPreviousTitle() {
		if (ConfigPrefs.getBoolean("detail_fullscreen",this)){
			getNextTitle();
		}
		ImageView previousBtn = (ImageView)bottomToolbar.findViewById(R.id.detail_share_btn);
		
		// Weibo-type sections get the tweet share drawable instead of the plain one.
		if (section.getSectionType().isWeibo()) {
			themeManager.setBackground(previousBtn, R.drawable.detail_tweet_share_btn);
		} else {
			themeManager.setBackground(previousBtn, R.drawable.detail_share_btn);
		}
		
		if (currentItem != null) {
			if (currentItem.isFav()) {
				themeManager.setBackground(favIcon, R.drawable.detail_unfav_btn);
			} else {
				themeManager.setBackground(favIcon, R.drawable.detail_fav_btn);
			}
		}

		// 设置已读
		if (currentItem != null && currentItem.getItemType() == ItemType.ARTICLE) {
			currentItem.setRead(true);
		}
		
		// Side navigation buttons appear only for ARTICLE items when paging method one is set; in
		// every other case they are gone.
		if (ConfigPrefs.isPagingMethodOne(this) && currentItem.getItemType() == ItemType.ARTICLE){
			View nextBtn = this.findViewById(R.id.detail_next_nav_btn);
			nextBtn.setVisibility(View.VISIBLE);
			nextBtn.setOnClickListener(this);
			
			View previousnBtn = this.findViewById(R.id.detail_prev_nav_btn);
			previousnBtn.setVisibility(View.VISIBLE);
			previousnBtn.setOnClickListener(this);
		}else{
			this.findViewById(R.id.detail_next_nav_btn).setVisibility(View.GONE);
			this.findViewById(R.id.detail_prev_nav_btn).setVisibility(View.GONE);
		}
		
		imageHelper.setBackground(imageView, R.drawable.detail_site_normal);
		// An empty title makes onThemeChanged pick the plain site icon.
		titleView.setText("");
		
		// Any earlier task is cancelled before a new one is made, so switching items quickly
		// leaves at most the newest one uncancelled. NOVEL items and offline devices start no
		// task.
		if (currentItem != null && currentItem.getSectionType() != SectionType.NOVEL && SystemUtil.isNetworkConnected(this)){
			if (detailCallback != null) {
				detailCallback.cancel(true);
			}
			
			detailCallback = new CommentCountTask(this);
			detailCallback.execute();
		}
		
	}	
	
	@Override
	public final void addFavorite() {
		// Toggles on the current state. A favourite is removed and its icon goes back to fav;
		// otherwise the item is added and the icon shows unfav. A toast confirms either way.
		if (currentItem.isFav()) {
			FavoriteManager.removeFavorite(currentItem);
			themeManager.setBackground(favIcon, R.drawable.detail_fav_btn);
			IntentLauncher.showToastResource(R.string.cancel_add_fav_succuss, this);
		} else {
			FavoriteManager.addFavorite(currentItem);
			themeManager.setBackground(favIcon, R.drawable.detail_unfav_btn);
			IntentLauncher.showToastResource(R.string.add_fav_success, this);
		} 
	}
	 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		// Cancelled results are ignored for every request code.
		if (resultCode == RESULT_CANCELED){ 
			return;
		}
		switch (requestCode) {
			// For request 5, Weibo-type sections reopen the tweet screen with the item. Otherwise,
			// a null result shows tagPopup again at the place onClick uses, and a result carrying
			// a ShareChannel shares straight to that channel.
			case 5:
				if(section != null && section.getSectionType().isWeibo()){
					IntentLauncher.showToastText("转发到 "+section.getSectionType().getName()+"中...",this);
					IntentLauncher.openTweetWithItem(section.getSectionType().getName(), currentItem, this);
					break;
				}
				
				
				if(data == null){
					int panelWidth = ScreenLayoutUtil.getDetailWidth(this);
					// XLARGE screens pin the popup to the bottom right, offset by a quarter of the
					// panel width, so an 800 px panel gives 200. Other screens centre it
					// horizontally. Both are raised by the toolbar height.
					if(ScreenUtil.getScreenSize(this) == ScreenSize.XLARGE){
						tagPopup.showAtLocation(bottomToolbar, Gravity.BOTTOM | Gravity.RIGHT, panelWidth/4, bottomToolbar.getHeight());
					}else{
						tagPopup.showAtLocation(bottomToolbar, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, bottomToolbar.getHeight());
					}
				}else{					
					Serializable channel= data.getSerializableExtra("ShareChannel");
					ShareUtil.shareToChannel(this,(ShareChannel)channel, currentItem);
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// The refresh button calls reset, while the options-menu refresh calls refresh.
		switch (v.getId()) {
			case R.id.detail_fav_btn:
				FlurryTracker.logEventWithResParam(R.string.event_article_view, R.string.param_oper_behavior, R.string.param_value_add_favor);
				addFavorite();
				break;
			case R.id.detail_share_btn:{
				FlurryTracker.logEventWithResParam(R.string.event_article_view, R.string.param_oper_behavior, R.string.param_value_add_share);
				if(section.getSectionType().isWeibo()){
					IntentLauncher.openTweetWithItem(section.getSectionType().getName(), currentItem, this);
				}else{
					// Non-Weibo shares build a fresh popup on every tap from the share_channels
					// layout. Its width is the detail width and its height is derived from the
					// toolbar height.
					LayoutInflater inflater = LayoutInflater.from(this);
					View popupView = inflater.inflate(R.layout.share_channels, null);
					
					int panelWidth = ScreenLayoutUtil.getDetailWidth(this);
					int panelHeight = ScreenLayoutUtil.getPanelHeight(this,bottomToolbar.getHeight());	
					
					//计算分享网格的总padding值
					int  padding   =	getResources().getDimensionPixelSize(R.dimen.share_grid_view_padding)*2;
						
					ThemeManager themeManager = this.themeManager;
					//设置不同模式的样式
					 if( ScreenUtil.getScreenSize(this) == ScreenSize.XLARGE){
						 themeManager.setBackground(popupView, R.drawable.detail_share_land_panel);
					 }else{
						 themeManager.setBackground(popupView, R.drawable.detail_share_bg);
					 }
					
					// Replaces tagPopup, so onActivityResult and the grid click handler act on
					// this newest popup.
					tagPopup = PopupHelper.createPopupWindow(this, popupView, panelWidth, panelHeight);
					
					// Dismissing restores the default divider, so the marker under the button
					// disappears.
					tagPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {
							arrowImage.setImageBitmap(BitmapUtil.createDashedDividerBitmap(DetailMobileActivity.this, 0, 1, 0))	;						
						}
					});
					
					tagPopup.update();
					if( ScreenUtil.getScreenSize(this) == ScreenSize.XLARGE){
						tagPopup.showAtLocation(bottomToolbar, Gravity.BOTTOM | Gravity.RIGHT, panelWidth/4, bottomToolbar.getHeight());
					}else{
						tagPopup.showAtLocation(bottomToolbar, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, bottomToolbar.getHeight());
					}
					
					// The marker position is the button's screen x plus half its width, minus 6.
					// For example, a 60 px button at x=300 gives 300+30-6 = 324.
					View  shareIcon = bottomToolbar.findViewById(R.id.detail_share_btn);
					int[] location = new  int[2];
					shareIcon.getLocationOnScreen(location);
					arrowImage.setImageBitmap(BitmapUtil.createDashedDividerBitmap(this, 15, 8,shareIcon.getWidth()/2+location[0]-6));
					
					final GridView grid = (GridView)popupView.findViewById(R.id.share_channel);
					
					//设置Grid的宽度和高度
					ViewGroup.LayoutParams  params = grid.getLayoutParams();
					// The grid fills the panel minus the padding, which is already doubled for
					// both sides. The adapter is given the same width and height to size its
					// cells.
					params.height   = panelHeight - padding;
					params.width    = panelWidth  - padding;
					
					// 设置数据
					ArrayList<ShareChannel> list = ShareChannel.getTurnOnShareChannelsByType(this,ShareUtil.getItemTypeCode(currentItem));
					
					final ShareChannelAdapter adapter = new ShareChannelAdapter(this,list,params.width,params.height);
					grid.setAdapter(adapter);
					grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						
						@Override
						public void onItemClick(AdapterView parent, View view, int position,long id) {	
							// The popup is dismissed before sharing, which also restores the
							// divider through the dismiss listener.
							tagPopup.dismiss();
							ShareChannel channel = (ShareChannel)adapter.getItem(position);
							ShareUtil.shareToChannel(DetailMobileActivity.this,channel, currentItem);
						}
					});
				}
				break;}
			case R.id.detail_comment_btn:{
				FlurryTracker.logEventWithResParam(R.string.event_article_view, R.string.param_oper_behavior, R.string.param_value_add_commit);
				PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						arrowImage.setImageBitmap(BitmapUtil.createDashedDividerBitmap(DetailMobileActivity.this, 0, 1, 0));
					}
				};
				// The comment button opens a menu popup anchored to the toolbar, with the same
				// divider marker as share but always centred horizontally.
				tagPopup = PopupHelper.createMenuPopup(this, bottomToolbar, dismissListener);
				
				View  commentIcon = bottomToolbar.findViewById(R.id.detail_comment_btn);
				int[] location = new  int[2];
				commentIcon.getLocationOnScreen(location);
				arrowImage.setImageBitmap(BitmapUtil.createDashedDividerBitmap(this, 15, 8,commentIcon.getWidth()/2+location[0]-6));
			
				tagPopup.showAtLocation(bottomToolbar, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, bottomToolbar.getHeight());
				
				break;}
			case R.id.detail_close_btn:
				onBackPressed();
				break;
			case R.id.detail_next_btn:
				FlurryTracker.logEventWithResParam(R.string.event_article_view, R.string.param_oper_behavior, R.string.param_value_previous);
				onNextArticle();
				break;
			case R.id.detail_prev_btn:
				FlurryTracker.logEventWithResParam(R.string.event_article_view, R.string.param_oper_behavior, R.string.param_value_next);
				onPreviousArticle();
				break;
			case R.id.detail_refresh_btn:
				if(detailView != null){
					detailView.reset();
				}
				break;
			// Side nav buttons check canPageUp or canPageDown before moving. The toolbar next and
			// prev buttons move without checking and rely on the bounds handling inside the move
			// methods.
			case R.id.detail_next_nav_btn:
				if(canPageUp()){
					onNextArticle();
				}
				break;
			case R.id.detail_prev_nav_btn:
				if(canPageDown()){
					onPreviousArticle();
				}
				break;
			case R.id.detail_site:
			case R.id.detail_site_title:
				FlurryTracker.logEventWithResParam(R.string.event_article_view, R.string.param_oper_behavior, R.string.param_value_open_site);
				shareItem();
				break;
		}
	}
		
	@Override
	public final boolean onNextArticle() {
		// Moves to the lower index. At index 0 it drops to -1, is set back to 0, shows a toast and
		// returns true without rebuilding. Otherwise it returns false after swapping views with
		// the "pre" animation.
		currentIndex--;

		if (currentIndex < 0) {
			currentIndex = 0;
			Toast.makeText(this, "已经到第一页，返回看看别的吧", Toast.LENGTH_SHORT).show();
			return true;
		}

		DetailView oldView = detailView;
		currentItem = items.get(currentIndex);
		if(currentItem.getItemType() == ItemType.TWEET_TEXT){
			detailView = createPagedView(currentItem);
		}else{
			detailView = createArticleView(currentItem);
		}
		
		animateSwitch(oldView, detailView, "pre");
		return false;
	}

	@Override
	public final boolean onPreviousArticle() {
		// Moves to the higher index. With 5 items, index 4 becomes 5, is clamped back to 4, then
		// loadMore runs and it returns true instead of switching.
		currentIndex++;
		if (currentIndex >= items.size()) {
			currentIndex = items.size() - 1;
			loadMore();
			return true;
		}

		DetailView oldView = detailView;
		currentItem = items.get(currentIndex);
		if(currentItem.getItemType() == ItemType.TWEET_TEXT){
			detailView = createPagedView(currentItem);
		}else{
			detailView = createArticleView(currentItem);
		}
		
		animateSwitch(oldView, detailView, "next");
		return false;
	}

	/**
	 * getPreviousTitle runs first so the toolbar matches the new currentItem. An action other than
	 * "next" or "pre" adds the new view with no animation.
	 */
	private void animateSwitch(View oldView, View newView, String action) {
		getPreviousTitle();
		if(action.equals("next")){
			newView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.number_next_slide_in));
			oldView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.number_next_slide_out));
		}else if(action.equals("pre")){
			newView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.number_previous_slide_in));
			oldView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.number_previous_slide_out));
		}

		// The new view is added before the old one is removed so both animations can play.
		// removeViewInLayout drops the old view without requesting another layout pass.
		contentContainer.addView(newView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));

		contentContainer.removeViewInLayout(oldView); 
		
		// 统计
		FlurryAgent.onPageView(); 
		// A page view is counted and a new article view is begun for the item now shown, with the
		// section type's numeric value passed as a string.
		CollectionCache.beginArticleView(currentItem.getItemId(), (currentItem.getSectionType().getValue())+"", currentItem.getSectionId());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.detail_menu_refresh:
			if (detailView != null) {
				detailView.refresh();
			}
			break;
		case R.id.detail_menu_fullscreen:
			FlurryTracker.logEvent(R.string.event_full_screen);
			// When fullscreen is off, the bars are hidden and the setting is saved as true. When
			// it is on, the bars animate back only if they are hidden, and the setting is saved as
			// false.
			if (!ConfigPrefs.getBoolean("detail_fullscreen",this)) {
				getNextTitle();
				ConfigPrefs.putBoolean("detail_fullscreen",true,this);
			} else {
				if (fullscreenBarTop.getVisibility() == View.GONE) {
					fullscreenBarTop.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fullscreen_top_in));
					fullscreenBarBottom.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fullscreen_bottom_in));

					fullscreenBarTop.setVisibility(View.VISIBLE);
					fullscreenBarBottom.setVisibility(View.VISIBLE);
				} 
				ConfigPrefs.putBoolean("detail_fullscreen",false,this);
			}
			break;
		}
		// Returns false for every item, including the two it handles.
		return false;
	}
	
	/**
	 * Passes the chosen position straight to the detail view's setPosition; it does nothing when
	 * no view exists.
	 */
	public final void setFontSize(int position) {
		if (detailView != null) detailView.setPosition(position);
	};
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The view is reset and the divider is flattened, since a popup marker computed for the
		// old layout would no longer line up.
		if (detailView != null) {
			detailView.reset();
			
		}
		
		arrowImage.setImageBitmap(BitmapUtil.createDashedDividerBitmap(this, 0, 1, 0));
		
		// The activity is recreated only when ScreenUtil reports that the device's screen changed.
		if(ScreenUtil.refreshIfDeviceChanged(this))
			recreateActivity();
		
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		// The menu title offers the opposite of the saved fullscreen setting.
		if (!ConfigPrefs.getBoolean("detail_fullscreen",this)) {
			menu.findItem(R.id.detail_menu_fullscreen).setTitle(R.string.config_full_text);
		} else {
			menu.findItem(R.id.detail_menu_fullscreen).setTitle(R.string.config_no_full_text);
		}
		
		// Refresh is shown on mobile data unless the read mode is 1, or on Wi-Fi only when the
		// read mode is 2. For example, Wi-Fi with mode 0 hides it and mobile data with mode 0
		// shows it.
		int readMode = ConfigPrefs.getReadMode(this);
		if ((SystemUtil.isMobileConnected(this) && readMode != 1)
				|| (SystemUtil.isWifiConnected(this) && readMode == 2)) {
			menu.findItem(R.id.detail_menu_refresh).setVisible(true);
		} else {
			menu.findItem(R.id.detail_menu_refresh).setVisible(false);
		}
		return true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.detail_mobile_option_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public final void onThemeChanged() {
		super.onThemeChanged();

		// The current detail view is recycled first, then every themed drawable and colour is
		// reapplied through the shared ThemeManager.
		ThemeManager themeManager = imageHelper;
		if (detailView != null) {
			detailView.recycle();
		}

		themeManager.setTiledBackgroundById(this, R.id.detail_axis_bar, R.drawable.divider_bg_rpt);
		themeManager.setTiledBackgroundById(this, R.id.detail_more_info_bar, R.drawable.divider_bg_rpt);
		themeManager.setBackgroundById(this, R.id.detail_site_container, R.drawable.list_feed_logo_bg);
		themeManager.setTextColorById(this, R.id.detail_site_title, R.color.site_title);
		themeManager.setTextColorById(this, R.id.novel_detail_title, R.color.body_text_1);
		if (currentItem != null) {
			if (currentItem.isFav()) {
				themeManager.setBackground(favIcon, R.drawable.detail_unfav_btn);
			} else {
				themeManager.setBackground(favIcon, R.drawable.detail_fav_btn);
			}
		}
		
		// The title text picks the site icon: an empty title gives detail_site_normal and any text
		// gives detail_sitemini.
		if(titleView.getText().equals("")){
			imageHelper.setBackground(imageView, R.drawable.detail_site_normal);
		}else{
			imageHelper.setBackground(imageView, R.drawable.detail_sitemini);
		}

		themeManager.setBackground(bottomToolbar.findViewById(R.id.detail_refresh_btn), R.drawable.aio_icon_refresh_bg);
		// The share button gets the plain share drawable here whatever the section type;
		// getPreviousTitle picks the Weibo variant on the next item switch.
		themeManager.setBackground(bottomToolbar.findViewById(R.id.detail_share_btn), R.drawable.detail_share_btn);
		themeManager.setBackground(bottomToolbar.findViewById(R.id.detail_next_btn), R.drawable.detail_next_btn);
		themeManager.setBackground(bottomToolbar.findViewById(R.id.detail_prev_btn), R.drawable.detail_prev_btn);
		themeManager.setBackground(bottomToolbar.findViewById(R.id.detail_comment_btn), R.drawable.detail_comment_btn);
		
		themeManager.setTiledBackgroundById(this, R.id.activity_root, R.drawable.home_bg_rpt);
	}
	
	@Override
	public final void onLeaveRequested() {
		// currentIndex is turned into a page index first. A widget launch reopens through the
		// widget. Grid sources return "page", list sources return "Position", and any other source
		// returns an empty intent. Every non-widget source sets RESULT_OK and finishes.
		int pageIndex = PageIndexUtil.findPageIndex(sectionData, currentIndex);
		if (fromSource.equals("from_widget")) {	
			IntentLauncher.openItemFromWidget(this, pageIndex);
		} else {
			Intent resultIntent = new Intent();
			
			if (fromSource.equals("from_item_grid") || fromSource.equals("from_item_fav_grid")) {
				resultIntent.putExtra("page", pageIndex);
			} else if (fromSource.equals("from_item_list") || fromSource.equals("from_item_fav_list")){
				resultIntent.putExtra("Position", currentIndex);
			}
			setResult(RESULT_OK,resultIntent);
			finish();
			// Other screens use the opposite slide pair, entering from the left.
			if(ScreenUtil.isXLargeScreen(this)){  // 如果是平板，则从右侧滑入
				overridePendingTransition( R.anim.slide_in_right, R.anim.slide_out_left );
			}else{
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right );
			}
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Passes every touch event unchanged to the superclass.
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Hides both fullscreen bars with slide-out animations. It does nothing when the top bar is
	 * already hidden, so calling it on each item switch in fullscreen mode does not replay the
	 * animation.
	 */
	private void getNextTitle() {
		if (fullscreenBarTop.getVisibility() == View.VISIBLE) {
			fullscreenBarTop.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fullscreen_top_out));
			fullscreenBarBottom.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fullscreen_bottom_out));

			fullscreenBarTop.setVisibility(View.GONE);
			fullscreenBarBottom.setVisibility(View.GONE);
		}
	}
}
