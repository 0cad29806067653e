/*
 * Shows recommended subscription centers in a layout chosen by screen size and orientation.
 * Non-xlarge screens get a list with a banner pager as its header, xlarge portrait gets a grid
 * plus a banner pager, and xlarge landscape gets a grid plus three fixed images. RecommendLoadTask
 * starts in onCreate, and bindData runs both from onActivityCreated and when the task finishes; it
 * returns early until the centers and the activity are both set. The banner advances through
 * AutoScrollHandler, which reposts every 6 seconds while its message code equals the static
 * scrollToken. Raising the token in onCreateView and onDetach makes earlier loops stop.
 */
package com.peldevo.pad.sectioncenter;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.peldevo.pad.R;
import com.peldevo.pad.base.App;
import com.peldevo.pad.base.ScreenSize;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SubscriptionCenter;
import com.peldevo.pad.util.BitmapUtil;
import com.peldevo.pad.util.ScreenUtil;
import com.peldevo.pad.util.ThemeManager;
import com.peldevo.widgets.RecommendCenterViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class RecommendFragment extends SectionBaseFragment implements OnTouchListener, OnItemClickListener {
	/**
	 * Set by RecommendLoadTask only on a successful, non-empty load; null before that.
	 */
	ArrayList centers;
	private SubscriptionCenterActivity activity;
	private View rootView;
	private ListView listView;
	private GridView gridView;
	private ImageView landscapeImage1, landscapeImage2, landscapeImage3;

	private RecommendCenterViewPager bannerPager;
	private SubscriptionCenterAdapter2 listAdapter;
	private SubscriptionAdapter gridAdapter;
	private BannerAdapter bannerAdapter;

	View emptyView;
	private ThemeManager themeHelper;
	private Handler autoScrollHandler;
	/**
	 * Cleared by ACTION_MOVE and set again after an up or cancel that did not open a center, so
	 * only a touch without dragging opens a banner.
	 */
	private boolean clickArmed = true;
	/**
	 * Doubles as the what code of the auto-scroll messages. AutoScrollHandler drops any message
	 * whose code differs from the current value, which ends that loop.
	 */
	static int scrollToken = 0;

	/**
	 * Ease-out curve: with s = t - 1 it returns 1 + s^5. So t = 0 gives 0, t = 0.5 gives 1 - 1/32
	 * = 0.96875 and t = 1 gives 1, meaning most of the motion happens early.
	 */
	private static final Interpolator scrollInterpolator = new Interpolator() {
		public final float getInterpolation(float input) {
			float shifted = input - 1.0F;
			return 1.0F + shifted * (shifted * shifted * shifted * shifted);
		}
	};

	public RecommendFragment() {

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (SubscriptionCenterActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loading begins before any view exists; the result is bound once views and data are both
		// present.
		new RecommendLoadTask(this).execute(new String[0]);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Invalidates scroll messages queued for an earlier view before the new handler below
		// starts its own loop.
		++scrollToken;
		themeHelper = activity.getThemeManager();
		emptyView = inflater.inflate(R.layout.empty_view, null);

		if (ScreenUtil.getScreenSize(activity) != ScreenSize.XLARGE) {
			rootView = inflater.inflate(R.layout.fragment_recommend_phone, container, false);
			listView = (ListView) rootView.findViewById(R.id.center_list);
			listView.setOnItemClickListener(this);
			// The pager becomes list header 0, so list positions are offset by the header count in
			// onItemClick.
			bannerPager = (RecommendCenterViewPager) LayoutInflater.from(activity).inflate(R.layout.recommed_header, listView, false);
			listView.addHeaderView(bannerPager);

			themeHelper.applyTheme(rootView, R.drawable.feed_center_bg);
			themeHelper.applyTheme(listView, R.drawable.bg_list);

			setupBannerScroller();
		} else {
			if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				rootView = inflater.inflate(R.layout.fragment_recommend_pad_landscape, container, false);
				gridView = (GridView) rootView.findViewById(R.id.center_grid);
				gridView.setNumColumns(3);

				landscapeImage1 = (ImageView) rootView.findViewById(R.id.image1);
				landscapeImage2 = (ImageView) rootView.findViewById(R.id.image2);
				landscapeImage3 = (ImageView) rootView.findViewById(R.id.image3);
			} else {
				rootView = inflater.inflate(R.layout.fragment_recommend_pad_portrail, container, false);
				gridView = (GridView) rootView.findViewById(R.id.center_grid);
				bannerPager = (RecommendCenterViewPager) rootView.findViewById(R.id.pager);
				setupBannerScroller();
			}

			gridView.setOnItemClickListener(this);
		}

		// Only layouts that include a banner pager get a scroll handler.
		if (bannerPager != null) {
			autoScrollHandler = new AutoScrollHandler(bannerPager);
		}

		return rootView;
	}

	private void setupBannerScroller() {
		bannerPager.setOnTouchListener(this);
		// swap the pager's internal scroller for one with a fixed, slower duration
		try {
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			SlowScroller scroller = new SlowScroller(this, activity, scrollInterpolator);
			field.set(bannerPager, scroller);
		} catch (Exception e) {
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bindData();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// With the token bumped, a pending scroll message no longer matches and schedules no
		// further advance.
		++scrollToken;
		activity = null;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SubscriptionCenter center = null;
		if (listView != null) {
			int headerViewNum = listView.getHeaderViewsCount();
			// Skips the banner header: with one header, list position 1 maps to adapter item 0.
			center = (SubscriptionCenter) listAdapter.getItem(position - headerViewNum);
		} else {
			// The grid has no header, so positions map directly.
			center = (SubscriptionCenter) gridAdapter.getItem(position);
		}

		openCenter(center);
	}

	@Override
	public void onInit() {
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}

		if (bannerAdapter != null) {
			bannerAdapter.notifyDataSetChanged();
		}

		if (gridAdapter != null) {
			gridAdapter.notifyDataSetChanged();
		}

	}

	public void bindData() {
		// Runs twice, from onActivityCreated and from the load task. Whichever call happens while
		// data or the activity is missing returns, and the other one binds.
		if (centers == null || centers.size() <= 0 || activity == null) {
			return;
		}
		emptyView.setVisibility(View.GONE);
		if (ScreenUtil.getScreenSize(activity) == ScreenSize.XLARGE
				&& activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Only type-1 centers fill the three images, in list order. With fewer than three, the
			// remaining images get no image and no click listener.
			ArrayList imageCenters = new ArrayList();
			for (Object element : centers) {
				SubscriptionCenter center = (SubscriptionCenter) element;
				if (center.getType() == 1) {
					imageCenters.add(center);
				}
			}

			if (imageCenters.size() > 0) {
				SubscriptionCenter center = (SubscriptionCenter) imageCenters.get(0);
				BitmapUtil.loadImageWithPlaceholder(center.getAvatar(), landscapeImage1, R.drawable.default_badge_big);
				landscapeImage1.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						openCenter(center);
					}
				});
			}

			if (imageCenters.size() > 1) {
				SubscriptionCenter center = (SubscriptionCenter) imageCenters.get(1);
				BitmapUtil.loadImageWithPlaceholder(center.getAvatar(), landscapeImage2, R.drawable.default_badge_big);
				landscapeImage2.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						openCenter(center);
					}
				});
			}

			if (imageCenters.size() > 2) {
				SubscriptionCenter center = (SubscriptionCenter) imageCenters.get(2);
				BitmapUtil.loadImageWithPlaceholder(center.getAvatar(), landscapeImage3, R.drawable.default_badge_big);
				landscapeImage3.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						openCenter(center);
					}
				});
			}

		} else {
			bannerAdapter = new BannerAdapter(centers);
			bannerPager.setAdapter(bannerAdapter);

			if (autoScrollHandler != null) {
				// Starts the loop with the current token; the first page advance comes 6 seconds
				// later.
				autoScrollHandler.sendEmptyMessageDelayed(scrollToken, 6000L);
			}

		}
		if (listView != null) {
			// The list and the grid both show type-2 centers.
			listAdapter = new SubscriptionCenterAdapter2(activity, centers, 2);
			listView.setAdapter(listAdapter);
		} else if (gridView != null) {
			gridAdapter = new SubscriptionAdapter(activity, centers, 2);
			gridView.setAdapter(gridAdapter);
		}
	}

	public boolean onTouch(View v, MotionEvent event) {
		boolean eventHandled;

		switch (event.getAction()) {
		default:
			eventHandled = false;
			break;

		case 1: // ACTION_UP
		case 3: // ACTION_CANCEL
			// a touch without dragging counts as a click on the current banner
			if ((clickArmed || bannerPager != null && bannerPager.clicked) && bannerAdapter != null
					&& bannerAdapter.items.size() > 0) {
				// Uses the wrapped index last recorded by BannerAdapter.setPrimaryItem.
				SubscriptionCenter center = (SubscriptionCenter) bannerAdapter.items.get(bannerAdapter.currentPosition);
				openCenter(center);
				eventHandled = true;
			} else {
				eventHandled = false;
				// Re-arms the click for the next touch after a drag ends.
				clickArmed = true;
			}
			break;

		case 2: // ACTION_MOVE
			clickArmed = false;
			eventHandled = false;
			break;
		}

		return eventHandled;
	}

	/**
	 * A null center is ignored. Otherwise the center is stored as current in the App singleton and
	 * the activity opens it by section type.
	 */
	private void openCenter(SubscriptionCenter center) {
		if (center != null) {
			Section section = new Section();
			section.setId(center.getSectionId());
			section.setSectionType(center.getSectionType());
			section.setTitle(center.getTitle());
			section.setAvatar(center.getAvatar());
			App.getInstance().setCurrentSectionGroup(center);
			activity.openSection(center.getSectionType());
		}
	}

}
