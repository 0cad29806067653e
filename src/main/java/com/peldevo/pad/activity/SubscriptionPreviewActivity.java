/*
 * Shows a preview of one subscription source: a header with avatar, title, star score, subscriber
 * and article counts and description, above a pull-to-refresh list of its items. onCreate reads
 * the source from the app's current section group, builds the header, an empty adapter and the
 * scroll and fling helpers, then starts SubscriptionPreviewTask. Pulls go through reloadItems,
 * whose SubscriptionPreviewActivity$5 listener writes to adapter and pullToRefreshList. Tapping
 * the subscribe mask adds previewSection to SectionManager and starts a full update. Item taps
 * open a topic section, share an app item, or open the detail screen at the item's position.
 */
package com.peldevo.pad.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peldevo.image.ImageLoader;
import com.peldevo.pad.R;
import com.peldevo.pad.adapter.ItemAdapter2;
import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.loader.AppSectionDataTask;
import com.peldevo.pad.loader.SectionTask;
import com.peldevo.pad.model.Item;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionData;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.model.SubscriptionCenter;
import com.peldevo.pad.stats.CollectionCache;
import com.peldevo.pad.stats.FlurryTracker;
import com.peldevo.pad.util.BitmapUtil;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.ScreenLayoutUtil;
import com.peldevo.pad.util.ShareUtil;
import com.peldevo.pad.util.ThemeManager;

import java.util.ArrayList;

public class SubscriptionPreviewActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Built in onCreate from the subscription's id, type, title and avatar; this is what the
	 * subscribe mask adds to SectionManager.
	 */
	Section previewSection;

	/**
	 * The app's current section group when onCreate ran; it must be non-null because onCreate
	 * dereferences it at once for every header value.
	 */
	SubscriptionCenter subscription;

	/**
	 * Also written by SubscriptionPreviewActivity$5 after a reload; its headerPosition drives the
	 * index correction in onItemClick.
	 */
	ItemAdapter2 adapter;

	private GestureDetector gestureDetector;

	ListView listView;

	PullToRefreshListView pullToRefreshList;
	
	LinearLayout rootLayout;
	
	/**
	 * Replaced on every reloadItems call, so it holds only the latest task.
	 */
	AppSectionDataTask sectionLoader;

	private ImageView subscribeButton;

	/**
	 * Theme singleton used for the header backgrounds in onCreate and the top bar in
	 * onThemeChanged.
	 */
	ThemeManager themeHelper = ThemeManager.getInstance();

	/**
	 * Registered with the pull-to-refresh list in onCreate; each pull reloads items through
	 * reloadItems.
	 */
	private com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener refreshListener = new SubscriptionPreviewActivity$1(this);

	/**
	 * Reacts only to message code 1, by showing the rating toast.
	 */
	Handler handler = new SubscriptionPreviewActivity$2(this);

	/**
	 * Starts a fresh AppSectionDataTask whose outcome goes to SubscriptionPreviewActivity$5; that
	 * listener swaps in the app's current section items or shows a failure toast, and always ends
	 * the refresh animation.
	 */
	protected final void reloadItems() {
		sectionLoader = new AppSectionDataTask(this, 2, new SubscriptionPreviewActivity$5(this));

		sectionLoader.execute(new String[0]);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.section_preview);

		ScreenLayoutUtil.setRightDialogLayout(this);
		rootLayout = (LinearLayout) findViewById(R.id.root_layout);

		// 获取可以刷新的listView
		pullToRefreshList = ((PullToRefreshListView) findViewById(R.id.pull_refresh_list));
		pullToRefreshList.setPullToRefreshEnabled(true);
		pullToRefreshList.setOnRefreshListener(this.refreshListener);
		// The header and item listener go on this inner ListView, not on the pull-to-refresh
		// wrapper.
		listView = ((ListView) pullToRefreshList.getRefreshableView());

		// Must be set on the app before this screen opens; SubscriptionSearchActivity.onItemClick
		// does so. A push message's intent carries it, so its tap opens after a restart too.
		if (getIntent().hasExtra("currentSectionGroup")) {
			app.setCurrentSectionGroup((SubscriptionCenter) getIntent().getSerializableExtra("currentSectionGroup"));
		}
		subscription = app.getCurrentSectionGroup();

		View headerView = LayoutInflater.from(this).inflate(
				R.layout.subscription_preview_header, null);
		ImageView ratingButton = (ImageView) headerView
				.findViewById(R.id.rating_button);
		
		themeHelper.setBackground(ratingButton, R.drawable.btn_rating);
		themeHelper.setBackground(headerView.findViewById(R.id.box2),
				R.drawable.shape_section_preview_1_bg);
		themeHelper.setBackground(headerView.findViewById(R.id.box3),
				R.drawable.shape_section_preview_2_bg);

		ratingButton.setOnClickListener(this);
		ImageView avatarView = (ImageView) headerView
				.findViewById(R.id.portrait_img);
		BitmapUtil.loadImageWithPlaceholder(subscription.getAvatar(),
				avatarView, R.drawable.default_portrate);

		TextView titleView = (TextView) headerView.findViewById(R.id.tv1);
		titleView.setText(subscription.getTitle());

		// The score string names the star drawable, e.g. a score of "4" selects icon_star_4, so it
		// must match an existing star resource name.
		String scoreString = subscription.getScore();
		ImageView scoreIv = (ImageView) headerView.findViewById(R.id.score_iv);
		scoreIv.setImageResource(ThemeManager.getInstance().getDrawableId(
				"icon_star_" + scoreString));

		// 设置粉丝数量
		TextView fansView = (TextView) headerView.findViewById(R.id.tv2);
		// A null or "0" count leaves fansView with its layout text.
		if (subscription.getFansnum() != null
				&& !"0".equals(subscription.getFansnum())) {

			String fanNumStr = subscription.getFansnum() + "人订阅";

			// 设定数字的颜色
			SpannableStringBuilder style = new SpannableStringBuilder(fanNumStr);
			// Colors everything but the last three characters, the subscriber suffix, e.g.
			// "1200人订阅" colors only "1200".
			style.setSpan(
					new ForegroundColorSpan(getResources().getColor(
							R.color.X030)), 0, fanNumStr.length() - 3,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

			fansView.setText(style);
		}

		// 设置简介
		TextView descriptionView = (TextView) headerView.findViewById(R.id.tv3);
		// Only the empty string hides the description; any other value, including null, is passed
		// to setText.
		if (!"".equals(subscription.getDescription())) {
			descriptionView.setText(subscription.getDescription());
		} else {
			descriptionView.setVisibility(View.GONE);
		}

		// 设置文章数量
		String doingStr = subscription.getDoingsnum();
		TextView articleCountView = (TextView) headerView.findViewById(R.id.tv4);
		// Same rule as the fan count: null or "0" leaves articleCountView unchanged.
		if (subscription.getDoingsnum() != null && !"0".equals(doingStr))
			articleCountView.setText(doingStr + "篇文章");
		
		// The header is added before setAdapter at the step below, the order older ListView
		// versions require.
		listView.addHeaderView(headerView);
		this.listView.setOnItemClickListener(this);

		previewSection = new Section();
		previewSection.setId(subscription.getSectionId());
		previewSection.setSectionType(subscription.getSectionType());
		previewSection.setTitle(subscription.getTitle());
		previewSection.setAvatar(subscription.getAvatar());

		// Starts with an empty PELDEVO item list so the list can be shown before
		// SubscriptionPreviewTask delivers items.
		SectionData sectionData = new SectionData();
		sectionData.setSectionType(SectionType.PELDEVO);
		sectionData.setItems(new ArrayList<Item>());
		adapter = new ItemAdapter2(this, sectionData);

		this.listView.setAdapter(this.adapter);

		((ImageView) findViewById(R.id.dash_line_bottom)).setImageBitmap(BitmapUtil
				.createDashedLineBitmap(this, -1));
		findViewById(R.id.back_button).setOnClickListener(this);

		subscribeButton = (ImageView) findViewById(R.id.subscribe_mask);

		// 未订阅则显示可以点击的订阅按钮
		if (!SectionManager.getInstance().containsSection(
				subscription.getSectionId(), subscription.getSectionType()))
			subscribeButton.setOnClickListener(this);

		else
			// 已经订阅则隐藏订阅按钮
			subscribeButton.setVisibility(View.GONE);

		ImageLoader loader = ImageLoader.getInstance();
		// Pauses image loading while the list is touched or flung and resumes it when idle.
		listView.setOnScrollListener(new SubscriptionPreviewActivity$3(this, loader));

		// Fed from dispatchTouchEvent; a strong rightward fling goes back.
		gestureDetector = new GestureDetector(this,
				new SubscriptionPreviewActivity$4(this));

		// Initial load of the items; later loads go through reloadItems.
		new SubscriptionPreviewTask(this).execute(new String[0]);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions include the list header, so after subtracting it -1 is the header itself
		// and is ignored. When the adapter has a header row (headerPosition != -1), adapter index
		// 0 is that row and is ignored too, and the index drops by one before being stored. E.g. a
		// tap at position 3 with one list header and an adapter header reads adapter index 2 and
		// stores position 1.
		position -= this.listView.getHeaderViewsCount();
		if (position == -1)
			return;

		Item item = adapter.getItemAt(position);
		int headerPosition = adapter.headerPosition;
		if (headerPosition != -1 && position == 0)
			return;

		if (headerPosition != -1)
			position--;

		// The adjusted position is stored on the app and is also passed as item_position below.
		app.setCurrentItemListPosition(position);
		// Topic items record a view of their section and open it through SectionTask instead of
		// the detail screen.
		if (item.isTopic()) {
			Section topicSection = item.getTopicSection();
			CollectionCache.recordSectionView(
					topicSection.getSectionType().getValue() + "",
					topicSection.getId());
			new SectionTask(this, topicSection).execute(new String[0]);
			return;
		}

		if (item.getSectionType() == SectionType.APPS) {
			// With a pending Weixin share the app item goes into it, the flag and bundle are
			// cleared so later taps behave normally, and the app exits.
			if (app.isShareToWeixin()) {
				ShareUtil.shareItem(item, app.getWeixinExtraBundle(), this);
				app.setShareToWeixin(false);
				app.setWeixinExtraBundle((Bundle) null);
				exitApp();
				return;
			}

			IntentLauncher.shareItem(item, this);
			return;
		}

		// Topic head rows do nothing; every other item opens the detail screen with request code
		// 1.
		if (!item.isTopicHead()) {
			Intent intent = new Intent();
			IntentLauncher.setDetailActivityClass(intent, this);
			Bundle extras = new Bundle();
			extras.putInt("item_position", position);
			extras.putString("from_source", "from_preview");
			intent.putExtras(extras);

			int requestCode = 1;

			startActivityForResult(intent, requestCode);
			IntentLauncher.overrideItemTransition(this);
			return;
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.rating_button:
			FlurryTracker.logEventWithResParam(R.string.event_operation,
					R.string.param_operation, R.string.op_subscription_cenetr_rating_);
			new RatingDialog(this, this).show();
			break;

		case R.id.subscribe_mask:
			FlurryTracker.logEventWithResParam(R.string.event_operation,
					R.string.param_operation, R.string.op_subscription_cenetr_subscribe);
			// Adds previewSection, built from the subscription, then starts the full update
			// service and confirms with a toast.
			SectionManager.getInstance().addSection(previewSection);
			IntentLauncher.startFullUpdateService(this);
			IntentLauncher.showToastResource(R.string.preview_subscribed, this);

			// 订阅后隐藏按钮，防止重复订阅
			subscribeButton.setVisibility(View.GONE);
			break;
		case R.id.back_button:
			this.onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Reached from the back button, the fling listener and the system back key; the transition
		// override follows finish to replace the exit animation.
		this.finish();
		overridePendingTransition(R.anim.flip_preview_in, R.anim.activity_out);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Views still receive every event, but super's result is discarded and the detector's
		// result is returned instead.
		super.dispatchTouchEvent(event);

		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public final void onThemeChanged() {
		// After the base class handles the theme switch, the top bar, title color and subscribe
		// mask are restyled.
		super.onThemeChanged();
		themeHelper.setBackground(findViewById(R.id.preview_top_bar),
				R.drawable.btn_subscribe_on);
		themeHelper.setTextColorById(this, R.id.preview_title_tv, R.color.white);
		themeHelper.setBackgroundById(this, R.id.subscribe_mask,
				R.drawable.selector_subscribe_btn);
	}
}
