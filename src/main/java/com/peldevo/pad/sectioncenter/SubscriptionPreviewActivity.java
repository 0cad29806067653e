/*
 * Shows a preview of the SectionGroup held by the app. A list header shows its avatar, title, star
 * level, subscriber and article counts and a subscribe toggle, and a pull-to-refresh list of its
 * articles sits below. onCreate builds a Section from the group, installs an empty SectionAdapter
 * and starts SubscriptionPreviewTask. Each pull reruns loading through loadSections, whose
 * callback copies the app's section data into the adapter. Subscription state lives in
 * TagRepository, and updateSubscribeButton reads it back. On tablets every touch also passes
 * through a GestureDetector, where fast horizontal flings go back or subscribe.
 */
package com.peldevo.pad.sectioncenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.peldevo.image.ImageCacheManager;
import com.peldevo.pad.R;
import com.peldevo.pad.activity.BaseActivity;
import com.peldevo.pad.adapter.SectionAdapter;
import com.peldevo.pad.manager.ShareHelper;
import com.peldevo.pad.manager.TagRepository;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionData;
import com.peldevo.pad.model.SectionGroup;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.model.ShareChannel;
import com.peldevo.pad.stats.StatsLogger;
import com.peldevo.pad.stats.StatsReporter;
import com.peldevo.pad.task.LoadCallback;
import com.peldevo.pad.task.SectionLoadTask;
import com.peldevo.pad.util.DeviceUtils2;
import com.peldevo.pad.util.DialogUtils;
import com.peldevo.pad.util.ImageLoader;
import com.peldevo.pad.util.IntentUtils;
import com.peldevo.pad.util.SectionMenuUtils;
import com.peldevo.pad.util.ThemeManager;
import com.peldevo.pad.util.ThemeUtils;

import java.util.ArrayList;

import lib.xianguo.widget.slidingmenu.SlidingMenu;

public class SubscriptionPreviewActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ThemeManager skinManager = ThemeManager.getInstance();
	
	/**
	 * Set in onCreate from the base class's translucentMode. On phones it selects the translucent
	 * theme, attaches the sliding menu and changes the push branch of onBackPressed.
	 */
	private boolean translucent = false;
	/**
	 * Value of the from_source extra. It picks the stats arguments in onClick and onResume and the
	 * push branch in onBackPressed.
	 */
	private String fromSource = null;
	/**
	 * Value of the section_id extra. It is passed to reportSubscribe for the image, center and
	 * push sources, and an empty value sends reporting to the first branch.
	 */
	private String sectionId = null;
	
	ListView listView;
	SectionAdapter adapter;
	PullToRefreshListView refreshListView;
	SectionLoadTask sectionLoader;

	/**
	 * Built from sectionGroup in onCreate, so it carries the group's id, type, title and avatar
	 * into the subscribe, share, menu and stats calls.
	 */
	Section section;
	private SectionGroup sectionGroup;

	private View headerView;
	private ImageView subscribeButton;
	View emptyView;	
	
	private SlidingMenu slidingMenu;
	
	GestureDetector gestureDetector;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate and setContentView so the window is created
		// translucent. Tablets keep their normal theme.
		translucent  = translucentMode != 0;
		if (!DeviceUtils2.isTablet() && translucent) {
			setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		}
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.subscription_preview_activity);

		Intent intent = getIntent();
		ThemeUtils.setupWindow(this);

		if (intent != null) {
			fromSource = intent.getStringExtra("from_source");
			sectionId = intent.getStringExtra("section_id");
		}
		
		// The menu is attached only under the same condition as the translucent theme, and
		// onBackPressed toggles it when it is present.
		if (!DeviceUtils2.isTablet() && translucent) {
			slidingMenu = attachSlidingMenu();
		}
		
		this.emptyView = this.findViewById(R.id.loading_empty);
		
		this.refreshListView = (PullToRefreshListView) this
				.findViewById(R.id.section_preview_refresh_listview);

		this.refreshListView.setPullToRefreshEnabled(true);
		this.refreshListView.setOnRefreshListener(refreshListener);

		this.listView = (ListView) refreshListView.getRefreshableView();
		// The ListView shows loading_empty whenever its adapter has no items, which is how the
		// screen starts.
		this.listView.setEmptyView(this.emptyView);
		
		sectionGroup = app.getSectionGroup();
		// Without a group there is nothing to preview, so the activity closes before building any
		// views that depend on it.
		if(sectionGroup == null){
			finish();
			return;
		}
		
		ListView list = listView;
		headerView = LayoutInflater.from(this).inflate(
				R.layout.subscription_preview_listview_header, null);
		((ImageView)headerView.findViewById(R.id.subscription_preview_share)).setOnClickListener(this);
		ImageView avatar = (ImageView) headerView
				.findViewById(R.id.subscription_avatar);

		ImageLoader.loadImage(sectionGroup.getAvatar(),
				avatar, R.drawable.empty_icon);

		TextView title = (TextView) headerView.findViewById(R.id.subscription_title);
		title.setText(sectionGroup.getTitle());

		subscribeButton = (ImageView) headerView.findViewById(R.id.subscription_subscribe);
		subscribeButton.setOnClickListener(this);

		updateSubscribeButton();
		String levelImage = sectionGroup.getScore();
		ImageView level = (ImageView) headerView
				.findViewById(R.id.subscription_level);
		// The score string picks a drawable by name; for example, a score of "3" looks up
		// icon_star_3.
		level.setImageResource(ThemeManager.getInstance().getDrawableId("icon_star_" + levelImage));
		TextView subscriptionCount = (TextView) headerView
				.findViewById(R.id.preview_subscription_count);
		// The count is shown only when it is present and not "0". The color span runs from 0 to
		// length minus 3, so only the number is tinted and the three-character suffix stays plain.
		// For "128人订阅" (length 6), characters 0 to 3 cover "128".
		if (sectionGroup.getFansnum() != null && !"0".equals(sectionGroup.getFansnum())) {
			String content = sectionGroup.getFansnum() + "人订阅";
			SpannableStringBuilder span=new SpannableStringBuilder(content); 
			ForegroundColorSpan colorSpan=new ForegroundColorSpan(getResources().getColor(R.color.section_card_favourite_color)); 
			span.setSpan(colorSpan, 0, content.length()-3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			subscriptionCount.setText(span);
		}
		TextView subscription = (TextView) headerView.findViewById(R.id.preview_header_subscription_description);
		if (!"".equals(sectionGroup.getDescription())) {
			subscription.setText(sectionGroup.getDescription());
		} else {
			subscription.setVisibility(View.GONE);
		}
		
		if (sectionGroup.getDoingsnum() != null && !"0".equals(sectionGroup.getDoingsnum())) {
			TextView message = (TextView) headerView.findViewById(R.id.preview_article_count);
			message.setText(sectionGroup.getDoingsnum()+"篇文章");
		}
		
		// Passing false as isSelectable keeps header taps out of onItemClick. The header still
		// counts in getHeaderViewsCount, which onItemClick subtracts.
		list.addHeaderView(headerView, null, false);
		
		this.listView.setOnItemClickListener(this);
		// Returning false lets every touch go on to the list's normal handling.
		this.listView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		
		section = new Section();
		section.setId(sectionGroup.getSectionId());
		section.setSectionType(sectionGroup.getSectionType());
		section.setTitle(sectionGroup.getTitle());
		section.setAvatar(sectionGroup.getAvatar());
		
		// The adapter starts with an empty PELDEVO data set. Rows appear only after a load hands
		// it the app's section data.
		SectionData sectionData = new SectionData();
		sectionData.setSectionType(SectionType.PELDEVO);
		sectionData.setItems(new ArrayList<>());
		
		this.adapter = new SectionAdapter(SubscriptionPreviewActivity.this, sectionData);
		this.listView.setAdapter(this.adapter);

		ImageView backButton = (ImageView) findViewById(R.id.back_button);
		backButton.setImageResource(R.drawable.bar_back_normal_holo);
		backButton.setOnClickListener(this);

		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("频道详情");

		// The more button appears only for section types that allow the more menu. onKeyUp applies
		// the same test to the menu key.
		if (section != null && section.getSectionType().isAllowShowMoreMenu()) {
			ImageView moreButton = (ImageView) findViewById(R.id.edit_button);
			moreButton.setVisibility(View.VISIBLE);
			moreButton.setImageResource(R.drawable.bar_more_normal_holo);
			moreButton.setOnClickListener(this);
		}

		final ImageCacheManager cacheManager = ImageCacheManager.getInstance();
		// Image loading pauses while the list is dragged or flung and resumes once it is idle.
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

		// This detector is fed only from dispatchTouchEvent on tablets. A fling faster than 5000
		// to the right goes back, and one faster than 5000 to the left subscribes. The left fling
		// subscribes only while the group is not yet subscribed, so repeating it does not call
		// subscribe again.
		gestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
			
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}
			
			@Override
			public void onShowPress(MotionEvent e) {}
			
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
					float distanceY) {
				return false;
			}
			
			@Override
			public void onLongPress(MotionEvent e) {}
			
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
					float velocityY) {
				if (velocityX > 5000) {
					onBackPressed();
				} else if (velocityX < -5000) {
					if (sectionGroup != null && !TagRepository.getInstance().isSubscribed(sectionGroup.getSectionId(), sectionGroup.getSectionType())) {
						subscribe();
					}
				}
				return false;
			}
			
			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}
		});
		
		// Starts the first load with no arguments; later loads come from pulling the list.
		DialogUtils.execute(new SubscriptionPreviewTask(this), new String[0]);
	}

	/**
	 * Every pull is allowed to start and runs loadSections, whichever end triggered it.
	 */
	private com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener refreshListener = new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh(boolean headerRefresh) {
			loadSections();
		}

		@Override
		public boolean shouldStartRefreshing(boolean headerRefresh) {
			return true;
		}
	};

	protected final void loadSections() {
		// on success the adapter takes the items now held in app's section data. onRefreshComplete() runs after
		// success and failure alike
		this.sectionLoader = new SectionLoadTask(SubscriptionPreviewActivity.this, 2, new LoadCallback() {
			@Override
			public final void onLoaded(boolean success) {
				if (success) {
					adapter.setItems(app.getSectionData().getItems());
				} else {
					showMessage(R.string.net_work_error);
				}
				refreshListView.onRefreshComplete();
			}
		});
		DialogUtils.execute(this.sectionLoader, new String[0]);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// List positions include the header, so the header count is removed first. When
		// adapter.groupPosition is not -1, the first remaining row opens nothing and later rows
		// shift down by one. With one header and a group position set, position 3 becomes 2 and
		// then 1.
		position = position - listView.getHeaderViewsCount();

		int groupPos = adapter.groupPosition;
		// with a group position set, the first row is skipped
		if (groupPos != -1) {
			if (position == 0) {
				return;
			}
			position--;
		}

		// The index is stored both on the app and in the extras before the article screen opens
		// with from_source "from_subscription_preview".
		app.setItemPosition(position);

		Bundle extras = new Bundle();
		extras.putInt("item_position", position);
		extras.putString("from_source", "from_subscription_preview");
		IntentUtils.openArticle(extras, this);
	}

	/**
	 * Called by the left fling. It adds the section, broadcasts the change through IntentUtils and
	 * redraws the button from TagRepository's state.
	 */
	public final void subscribe() {
		TagRepository.getInstance().addSection(section);
		IntentUtils.notifySubscriptionChanged((Context) this);
		this.updateSubscribeButton();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.subscription_subscribe:
			// The button toggles. When not subscribed, it logs the event, adds the section, shows
			// a toast, switches to the cancel background and reports the subscription. Otherwise
			// it removes the section by id and restores the add background.
			if (!TagRepository.getInstance().isSubscribed(sectionGroup.getSectionId(), sectionGroup.getSectionType())) {
				StatsLogger.logEvent(R.string.umeng_event_id, R.string.umeng_event_label, R.string.umeng_event_label_subscribe);
				TagRepository.getInstance().addSection(section);
				IntentUtils.showToast(R.string.add_to_subscription_success, this);
				skinManager.setBackground(subscribeButton, R.drawable.btn_cancel_subscribe_selector);
				// Reporting needs a non-empty from_source. "search" or an empty sectionId takes
				// the first branch whatever the source is. image, center and from_push pass
				// sectionId with differing trailing arguments, and any other source reports
				// nothing.
				if (!TextUtils.isEmpty(fromSource)) {
					if (fromSource.equals("search") || TextUtils.isEmpty(sectionId)) {
						StatsReporter.reportSubscribe(sectionGroup.getSectionId(), String.valueOf(sectionGroup.getSectionType().value), 
								"100", "200", 2);
					} else if (fromSource.equals("image")) {
						StatsReporter.reportSubscribe(sectionGroup.getSectionId(), String.valueOf(sectionGroup.getSectionType().value), 
								sectionId, "100", 4);
					} else if (fromSource.equals("center")) {
						StatsReporter.reportSubscribe(sectionGroup.getSectionId(), String.valueOf(sectionGroup.getSectionType().value), 
								sectionId, "100", 2);
					} else if ("from_push".equals(fromSource)) {
						StatsReporter.reportSubscribe(sectionGroup.getSectionId(), String.valueOf(sectionGroup.getSectionType().value), 
								sectionId, "100", 5);
					}
				}
			} else {
				TagRepository.getInstance().removeSection(section.getId());
				skinManager.setBackground(subscribeButton, R.drawable.btn_add_subscribe_selector);
			}
			break;
		case R.id.back_button:
			onBackPressed();
			break;
		case R.id.subscription_preview_share:
			StatsLogger.logEvent(R.string.umeng_event_id, R.string.umeng_event_label, R.string.umeng_event_label_share);
			// The share button opens SectionMoreMenu through showMoreMenu, while the more button
			// goes to SectionMenuUtils.
			showMoreMenu(SubscriptionPreviewActivity.this, this.section);
			break;
		case R.id.edit_button://more_button
			SectionMenuUtils.show(SubscriptionPreviewActivity.this, this.section);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored. For request code 5, the returned ShareChannel's shareType
		// shares the section, and a missing channel skips sharing.
		if (resultCode != Activity.RESULT_CANCELED) {

			switch (requestCode) {
			case 0x005:
				ShareChannel channel = (ShareChannel) data.getSerializableExtra("ShareChannel");
				if (section != null && channel != null) {
					ShareHelper.share(SubscriptionPreviewActivity.this, section, channel.shareType);
				}
				break;
			}
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = false;

		// The menu key opens the section menu only for types that show the more button. Any other
		// key, or a type without that menu, goes to the base class.
		if (section != null && section.getSectionType().isAllowShowMoreMenu()
				&& keyCode == KeyEvent.KEYCODE_MENU) {
			SectionMenuUtils.show(SubscriptionPreviewActivity.this, this.section);
			handled = true;
		} else {
			handled = super.onKeyUp(keyCode, event);
		}
		return handled;
	}
	
	private void updateSubscribeButton() {
		if (TagRepository.getInstance().isSubscribed(sectionGroup.getSectionId(), sectionGroup.getSectionType())) {
			skinManager.setBackground(subscribeButton, R.drawable.btn_cancel_subscribe_selector);
		} else {
			skinManager.setBackground(subscribeButton, R.drawable.btn_add_subscribe_selector);	
		}
	}
	
	@Override
	public void onBackPressed() {
		// The order matters: a push-opened, non-translucent screen returns to the main screen.
		// Otherwise an attached sliding menu is toggled, and only when there is none does the
		// activity finish.
		if ("from_push".equals(fromSource) && translucent == false){
			IntentUtils.backToMain(this);
		} else if (this.slidingMenu != null) {
			this.slidingMenu.toggle();
		} else {
			finishActivity();
		}
	}
	
	@Override
	public final void finishActivity() {
		finish();
	
		// Tablets get the push-left-out exit animation right after finish.
		if (DeviceUtils2.isTablet()) {
			overridePendingTransition(R.anim.push_left_out, R.anim.none);
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean handled = false;

		// On tablets the event is dispatched normally and then given to the detector, and the
		// detector's result is returned instead of the dispatch result. Phones return the plain
		// dispatch result.
		if (DeviceUtils2.isTablet()) {
			super.dispatchTouchEvent(event);
			handled = gestureDetector.onTouchEvent(event);
		} else {
			handled = super.dispatchTouchEvent(event);
		}
		return handled;

	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The null check is needed because the adapter is created only after onCreate finds a
		// group.
		if (this.adapter != null) {
			this.adapter.notifyDataSetChanged();
		}
		
		// The view source defaults to 3, becomes 2 for "itemlist" and 4 for "from_push", and is
		// reported with the section's id and type value.
		int source = 3;
		if ("itemlist".equals(fromSource)) {
			source = 2;
		} else if ("from_push".equals(fromSource)) {
			source = 4;
		}
		StatsReporter.reportView(this.section.getId(), this.section.getSectionType().value, source);
	}
	
	@Override
	public final void refreshTheme() {
		super.refreshTheme();
		
		skinManager.setImageById(this, R.id.back_button, R.drawable.bar_back_normal_holo);
		skinManager.setImageById(this, R.id.edit_button, R.drawable.bar_more_normal_holo);
		
		skinManager.setBackground(this.findViewById(R.id.section_preview_layout),
				R.drawable.bg_channel_card);
		
		if (headerView != null) {
			skinManager.setBackground(headerView.findViewById(R.id.relativeLayout_1), R.drawable.search_bar_bg);
			skinManager.setBackground(headerView.findViewById(R.id.subscription_preview_share),
					R.drawable.btn_share_normal);
			skinManager.setBackground((FrameLayout)headerView.findViewById(R.id.framelayout_avatar),
					R.drawable.bg_article_icon);
			updateSubscribeButton();
		}

		skinManager.setBackground(emptyView, R.drawable.bg_channel_card);
		
		LoadingLayout footer = refreshListView.getFooterLayout();
		if (footer != null) {
			ImageView arrowIcon = (ImageView) footer.findViewById(R.id.pull_to_refresh_right_arrow);
			skinManager.setBackground(arrowIcon, R.drawable.ic_pulltorefresh_right_arrow);
		}
		
		LoadingLayout footerLoading = refreshListView.getFooterLoadingView();
		if (footerLoading != null) {
			ImageView arrowIcon = (ImageView) footerLoading.findViewById(R.id.pull_to_refresh_right_arrow);
			skinManager.setBackground(arrowIcon, R.drawable.ic_pulltorefresh_right_arrow);
		}			
	}
	
	/**
	 * Static so any BaseActivity can open the share menu for a section.
	 */
	public static void showMoreMenu(BaseActivity context, Section section) {
		SectionMoreMenu menu = new SectionMoreMenu(context, section);
		menu.show();
	}

}
