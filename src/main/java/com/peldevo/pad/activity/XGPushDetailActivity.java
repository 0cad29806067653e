/*
 * Shows one article from a push notification, with a phone toolbar or a tablet action-bar menu.
 * onCreate picks the theme, builds the article view and the click listeners, and restores the bar
 * state. It then calls bindIntent, which onNewIntent also calls to switch to another article in
 * the same activity. Clicks, menu selections and horizontal flings all lead to inherited actions
 * such as toggleRead, toggleFavorite and shareArticle. The fields item, section, detailView and
 * the count views are shared with DetailActivity. On tablets each state change invalidates the
 * options panel, so onPrepareOptionsMenu redraws the icons from the current item.
 */
package com.peldevo.pad.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.pad.data.FavoriteManager;
import com.peldevo.pad.stats.StatsLogger;
import com.peldevo.pad.model.Item;
import com.peldevo.pad.model.ItemType;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.DeviceUtil;
import com.peldevo.pad.util.DeviceUtils;
import com.peldevo.pad.util.DeviceUtils2;
import com.peldevo.pad.util.DialogUtils;
import com.peldevo.pad.util.IntentUtils;
import com.peldevo.pad.util.MailShareUtils;
import com.peldevo.pad.util.PrefsUtils;
import com.peldevo.pad.util.ShareUtils;
import com.peldevo.pad.util.ThemeManager;

public class XGPushDetailActivity extends DetailActivity implements View.OnClickListener, DetailCallbacks {

	private DetailArticleView articleView;
	private View toolBar;

	ImageView backButton;
	private ImageView favButton;

	private GestureDetector gestureDetector;
	/**
	 * Set once in onCreate. It is true for the from_recommend source or a nonzero inherited
	 * sourceType, and then back simply finishes instead of running BackNavigationTask.
	 */
	private boolean fromRecommend = false;
	/**
	 * Used only on tablets: updateCounts sets it from the first count, and onPrepareOptionsMenu
	 * picks the read-menu icon from it.
	 */
	private boolean hasComment = false;
	private View bottomBar;
	/**
	 * The same object as themeManager, assigned in onCreate before bindIntent uses it.
	 */
	private ThemeManager iconHelper;
	/**
	 * Read from DeviceUtil.e() in onCreate; it chooses between the action-bar menu and the
	 * bottom-bar count badge.
	 */
	private boolean isTablet = false;

	/**
	 * Rebuilds section and item from the extras section_id, section_type (0 when absent) and
	 * item_id, and marks the item read. It must run after onCreate has found the toolbar, favorite
	 * button and count views. The icons are set to match the new item, and the count badge is
	 * cleared so the previous article's count does not linger until updateCounts reports again.
	 */
	private void bindIntent(Intent intent) {
		String sectionId = intent.getStringExtra("section_id");
		int sectionType = intent.getIntExtra("section_type", 0);
		String itemId = intent.getStringExtra("item_id");

		section = new Section();
		section.setId(sectionId);
		section.setSectionType(SectionType.getSectionType(sectionType));
		item = new Item();

		item.setItemId(itemId);
		item.setSectionId(sectionId);
		item.setSectionType(section.getSectionType());
		item.setItemType((ItemType.ARTICLE));
		// Making articleView the current detailView lets applyFontSize, onConfigurationChanged and
		// refreshViews reach the new item.
		articleView.setItem(item);
		detailView = articleView;
		ImageView playBtn = (ImageView) toolBar.findViewById(R.id.detail_view_top_bar_share);
		if (isPlayable()) {
			themeManager.a(playBtn, R.drawable.icon_video_play_normal);
		} else {
			themeManager.a(playBtn, R.drawable.icon_site);
		}

		if (item != null) {
			if (item.isFav()) {
				themeManager.a(favButton, R.drawable.icon_fav_true_light);
			} else {
				themeManager.a(favButton, R.drawable.icon_fav_normal);
			}
		}
		item.setRead(true);
		// The item type was just set to ARTICLE, so only PrefsUtils.g(this) decides whether the
		// previous and next buttons are shown and wired.
		if (PrefsUtils.g(this) && item.getItemType() == ItemType.ARTICLE) {
			View previous = findViewById(R.id.detail_previous_button);
			previous.setVisibility(View.VISIBLE);
			previous.setOnClickListener(this);
			View next = findViewById(R.id.detail_next_button);
			next.setVisibility(View.VISIBLE);
			next.setOnClickListener(this);
		} else {
			findViewById(R.id.detail_previous_button).setVisibility(View.GONE);
			findViewById(R.id.detail_next_button).setVisibility(View.GONE);
		}

		iconHelper.a(countIcon, R.drawable.btn_comments);
		countText.setText("");
		countText.setVisibility(View.GONE);

		// When DeviceUtil.a() holds, any load task left from an earlier intent is cancelled before
		// a new ItemLoadTask for this item is passed to DialogUtils.a.
		if (DeviceUtil.a()) {
			if (loadTask != null) {
				loadTask.cancel(true);
			}
			loadTask = new ItemLoadTask(item, this);
			DialogUtils.a(loadTask, new String[0]);
		}
		// Invalidating the panel makes the tablet action bar run onPrepareOptionsMenu again for
		// the new item.
		if (isTablet) {
			getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
		}
	}

	@Override
	public final void applyFontSize(int fontSize) {
		if (detailView != null) {
			detailView.setFontSize(fontSize);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_view_top_bar_back:
			showBars();
			break;
		case R.id.detail_previous_button:
			if (canGoPrevious()) {
				goToPrevious();
			}
			break;
		case R.id.detail_next_button:
			if (canGoNext()) {
				goToNext();
			}
			break;
		case R.id.detail_view_top_bar_read:
			StatsLogger.a(R.string.hdl_ui_button_event, R.string.hdl_ui_category_detail, R.string.hdl_ui_detail_read);
			toggleRead();
			break;
		case R.id.detail_view_top_bar_fav:
			StatsLogger.a(R.string.hdl_ui_button_event, R.string.hdl_ui_category_detail, R.string.hdl_ui_detail_fav);
			toggleFavorite();
			break;
		case R.id.detail_view_top_bar_come:
			IntentUtils.a("暂无下一篇", this);
			break;
		case R.id.detail_view_top_bar_share:
			StatsLogger.a(R.string.hdl_ui_button_event, R.string.hdl_ui_category_detail, R.string.hdl_ui_detail_share);
			// The share-id button plays the item when isPlayable() holds, matching the play icon
			// that bindIntent gave it; otherwise it opens the share dialog.
			if (isPlayable()) {
				IntentUtils.a(section.getSectionType().getName(), item, this);
			} else {
				shareDialog = ShareUtils.a(this);
			}
			break;
		case R.id.detail_view_top_bar_player:
			StatsLogger.a(R.string.hdl_ui_button_event, R.string.hdl_ui_category_detail, R.string.hdl_ui_detail_share_article);
			shareArticle();
		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (detailView != null) {
			detailView.reload();
		}

		if (isTablet) {
			ActionBar bar = getActionBar();
			bar.setDisplayOptions(0);
			bar.setSplitBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_background));
			bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_background));
			DialogUtils.a(bar);
			DialogUtils.b(bar);
		}

		if (DeviceUtils2.b(this)) {
			adjustLayout();
		}
	}

	@Override
	public final void updateCounts(int counts[]) {
		int size = 0;
		if (counts != null) {
			size = counts[0];
		}
		if (isTablet) {
			if (counts != null) {
				size = counts[0];
			}
			hasComment = (size != 0);
			getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);

		} else {
			if (size == 0) {
				countText.setText("");
				countText.setVisibility(View.GONE);
				iconHelper.a(countIcon, R.drawable.btn_comments);
			} else {
				countText.setText("");
				if (size > 999) {
					countText.setText("999");
				} else {
					countText.setText(size + "");
				}
				countText.setVisibility(View.VISIBLE);
				iconHelper.a(countText, R.color.green_text);
				iconHelper.a((View) countText, R.drawable.blue_dot);
				iconHelper.a(countIcon, R.drawable.btn_comments_blue);
			}
		}
		// A three-entry array also carries like and dislike numbers. Each can only raise the
		// current item's value: a like count of 10 with counts[1] = 7 stays 10. Layout and style
		// are then applied again to the current view.
		if (counts != null && counts.length == 3) {
			Item item = currentItem();
			if (item != null) {
				if (item.getLikeNum() < counts[1]) {
					item.setLikeNum(counts[1]);
				}
				if (item.getDisLikeNum() < counts[2]) {
					item.setDisLikeNum(counts[2]);
				}
			}
			DetailView view = currentView();
			applyLayout(view);
			applyStyle(view);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.oriright:
			IntentUtils.a("暂无上一篇", this);
			break;

		case R.id.downleft:
			IntentUtils.a("暂无下一篇", this);
			break;

		case R.id.menu_pin:
			if (!DeviceUtils.b()) {
				IntentUtils.a("请先登录您的示例帐号", this);
				IntentUtils.b(this, "DetailMenuMore", 1);
				break;
			}
			if (section != null) {
				StatsLogger.a(R.string.hdl_ui_button_event, R.string.hdl_ui_category_detail, R.string.hdl_ui_detail_subscribe);
				IntentUtils.a(this, section.getId(), section.getSectionType().value);
			}
			break;
		case R.id.menu_fav:
			StatsLogger.a(R.string.hdl_ui_button_event, R.string.hdl_ui_category_detail, R.string.hdl_ui_detail_fav);
			toggleFavorite();
			break;
		case R.id.menu_share:
			StatsLogger.a(R.string.hdl_ui_button_event, R.string.hdl_ui_category_detail, R.string.hdl_ui_detail_share);
			shareDialog = ShareUtils.a(this);
			break;
		case R.id.menu_play:
			IntentUtils.a(section.getSectionType().getName(), this.item, this);
			break;
		case R.id.menu_read:
			StatsLogger.a(R.string.hdl_ui_button_event, R.string.hdl_ui_category_detail, R.string.hdl_ui_detail_read);
			toggleRead();
			break;
		case R.id.menu_comment:
			StatsLogger.a(R.string.hdl_ui_button_event, R.string.hdl_ui_category_detail, R.string.hdl_ui_detail_comment);
			openComment();
			break;
		case R.id.menu_mail:
			shareDialog = MailShareUtils.a(this);
			break;
		default:
			break;
		}

		return false;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (item != null) {
			if (item.isFav()) {
				menu.findItem(R.id.menu_fav).setIcon(R.drawable.icon_fav_true_light);
			} else {
				menu.findItem(R.id.menu_fav).setIcon(R.drawable.btn_btbar_unlike);
			}
			if (hasComment) {
				menu.findItem(R.id.menu_read).setIcon(R.drawable.btn_comments_blue);
			} else {
				menu.findItem(R.id.menu_read).setIcon(R.drawable.btn_comments);
			}
			if (item.getItemType() != ItemType.ARTICLE) {
				menu.removeItem(R.id.menu_pin);
			}
		}

		if (isPlayable()) {
			menu.removeItem(R.id.menu_share);
		} else {
			menu.removeItem(R.id.menu_play);
		}
		if (!DeviceUtils.b() || !canComment()) {
			menu.removeItem(R.id.menu_comment);
		}

		return true;
	}

	@Override
	public final void refreshViews() {
		super.refreshViews();
		if (detailView != null) {
			detailView.refresh();
		}
		iconHelper.c(this, R.id.detail_bottom_bar, R.drawable.top_bar_background);

		if (item != null) {
			if (item.isFav()) {
				themeManager.a(favButton, R.drawable.icon_fav_true_light);
			} else {
				themeManager.a(favButton, R.drawable.icon_fav_normal);
			}
		}

		if (!isTablet) {
			if (countText.getVisibility() == View.GONE) {
				iconHelper.a(countIcon, R.drawable.btn_comments);
			} else {
				iconHelper.a(countText, R.color.green_text);
				iconHelper.a((View) countText, R.drawable.blue_dot);
				iconHelper.a(countIcon, R.drawable.btn_comments_blue);
			}
		}
		
		ImageView ivread = (ImageView)toolBar.findViewById(R.id.detail_view_top_bar_share);
		iconHelper.a(ivread, R.drawable.icon_site);
		ImageView ivnext = (ImageView)toolBar.findViewById(R.id.detail_view_top_bar_come);
		iconHelper.a(ivnext, R.drawable.btn_read_next_day);
		ImageView ivshare = (ImageView)toolBar.findViewById(R.id.detail_view_top_bar_player);
		iconHelper.a(ivshare, R.drawable.btn_share);
		iconHelper.a(backButton, R.drawable.btn_btbar_back);
		
		// Replaces the icon_site drawable set just above when the item is playable, so the icon
		// keeps matching what the click does.
		if (isPlayable()) {
			iconHelper.a(ivread, R.drawable.icon_video_play_normal);
		} else {
			iconHelper.a(ivread, R.drawable.icon_site);
		}
		
		iconHelper.c(this, R.id.detail_root_layout, R.drawable.detail_background);
		iconHelper.c(this, R.id.detail_previous_next_layout, R.drawable.previous_next_background);
	}

	@Override
	public final void handleBack() {
		if (!fromRecommend) {
			DialogUtils.a(new BackNavigationTask(this), new String[0]);
		} else {
			finish();
			overridePendingTransition(R.anim.push_right_in_singletop,
					R.anim.push_right_out_singletop);
		}
	}

	@Override
	public final void hideBars() {
		if (bottomBar.getVisibility() == View.VISIBLE) {
			bottomBar.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_top_out));
			bottomBar.setVisibility(View.GONE);
			backButton.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (bottomBar.getVisibility() != View.GONE) {
						return;
					}
					XGPushDetailActivity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
					backButton.setVisibility(View.GONE);
				}
			}, 1000L);
		}
		PrefsUtils.b("detail_fullscreen", true, this);
	}

	@Override
	public final void showBars() {
		if (bottomBar.getVisibility() == View.GONE) {
			bottomBar.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_top_in));
			bottomBar.setVisibility(View.VISIBLE);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			backButton.postDelayed(new Runnable() {
				@Override
				public void run() {
					backButton.setVisibility(View.VISIBLE);
				}
			}, 250L);
		}
		PrefsUtils.b("detail_fullscreen", false, this);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		super.dispatchTouchEvent(ev);
		return gestureDetector.onTouchEvent(ev);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		fromSource = intent.getStringExtra("from_source");
		fromRecommend = "from_recommend".equals(fromSource) || sourceType != 0;
		isTablet = DeviceUtil.e();
		if (isTablet) {
			setTheme(R.style.MyActionBarStyle);
		} else if (!fromRecommend) {
			setTheme(android.R.style.Theme_NoTitleBar);
		}
		setContentView(R.layout.detail_view_content);
		gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// probX is the start x minus the end x. A right swipe from x 100 to 300 with a 30
				// px vertical drift gives probX -200, and 200 > 4 × 30 = 120, so it goes back, but
				// only when statusView is null. A left swipe of more than 100 px with the same 4:1
				// ratio calls toggleRead.
				if (e1 == null || e2 == null) {
					return false;
				}
				int probY = (int) Math.abs(e1.getY() - e2.getY());
				int probX = (int) (e1.getX() - e2.getX());
				int absprobx = Math.abs(probX);
				if (statusView == null && probX < -150 && absprobx > 4 * probY) {
					StatsLogger.a(R.string.hdl_ui_page_event, R.string.hdl_ui_category_home, R.string.hdl_ui_home_in);
					onBackPressed();
					return true;
				} else if (probX > 100 && absprobx > 4 * probY) {
					StatsLogger.a(R.string.hdl_ui_button_event, R.string.hdl_ui_category_detail, R.string.hdl_ui_detail_swipe_next);
					toggleRead();
					return true;
				}
				return false;
			}
		});
		// statusView exists only for recommend launches, which also turns off the back swipe.
		if (fromRecommend) {
			statusView = createStatusView();
		}
		FrameLayout mainLayout = (FrameLayout) findViewById(R.id.detail_view_main_layout);
		articleView = new DetailArticleView(this, true);
		mainLayout.addView(articleView);
		toolBar = findViewById(R.id.detail_view_top_bar_layout);
		countIcon = (ImageView) findViewById(R.id.detail_view_flow_icon);
		countText = (TextView) findViewById(R.id.detail_view_flow_text);

		backButton = (ImageView) findViewById(R.id.detail_view_top_bar_back);
		backButton.setOnClickListener(this);

		iconHelper = themeManager;

		favButton = (ImageView) toolBar.findViewById(R.id.detail_view_top_bar_fav);
		favButton.setOnClickListener(this);

		// Looks the count views up again inside toolBar, replacing the activity-wide lookups made
		// a few lines earlier.
		countIcon = (ImageView) toolBar.findViewById(R.id.detail_view_flow_icon);
		countText = (TextView) toolBar.findViewById(R.id.detail_view_flow_text);

		toolBar.findViewById(R.id.detail_view_top_bar_player).setOnClickListener(this);
		toolBar.findViewById(R.id.detail_view_top_bar_share).setOnClickListener(this);
		toolBar.findViewById(R.id.detail_view_top_bar_come).setOnClickListener(this);
		toolBar.findViewById(R.id.detail_view_top_bar_read).setOnClickListener(this);
		bottomBar = findViewById(R.id.detail_bottom_bar);
		// Tablets hide the bottom bar and style the action bar. Phones restore the saved state
		// through PrefsUtils.c, using the key that hideBars and showBars write.
		if (DeviceUtil.e()) {
			bottomBar.setVisibility(View.GONE);
			ActionBar bar = getActionBar();
			bar.setDisplayOptions(0);
			bar.setSplitBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_background));
			bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_background));
			DialogUtils.a(bar);
			DialogUtils.b(bar);
		} else {
			if (PrefsUtils.c("detail_fullscreen", this)) {
				hideBars();
			} else {
				showBars();
			}
		}
		bindIntent(intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		fromSource = intent.getStringExtra("from_source");
		bindIntent(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (isTablet) {
			getMenuInflater().inflate(R.menu.detail_menu, menu);
			return true;
		}
		return false;
	}

	@Override
	public final void toggleFavorite() {
		if (item.isFav()) {
			FavoriteManager.b(item);
			themeManager.a(favButton, R.drawable.icon_fav_normal);
			IntentUtils.a(R.string.hdl_r_string_fav_out, this);
		} else {
			FavoriteManager.a(item);
			themeManager.a(favButton, R.drawable.icon_fav_true_light);
			IntentUtils.a(R.string.hdl_r_string_fav_in, this);
		}
		if (isTablet) {
			getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
		}

	}
}
