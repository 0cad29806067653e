/*
 * Hosts the subscription center as five tabs (recommend, rank, classify, other, search), each a
 * fragment paged by a ViewPager and kept in step with a TabHost through TabsAdapter. onCreate
 * inflates the tab indicators, styles them through applyOrientation, restores the last tab from
 * saved state and sets up a swipe-back detector that only page 0 consults. Leaving through back
 * clears the app-wide section group and other-subscription lists that the sub-screens depend on,
 * and pausing may start the full update service. openSection opens the preview for the app's
 * current section group, loading APPS sections first.
 */
package com.peldevo.pad.sectioncenter;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.BaseActivity;
import com.peldevo.pad.base.App;
import com.peldevo.pad.base.ScreenSize;
import com.peldevo.pad.loader.SectionTask;
import com.peldevo.pad.loader.SuccessCallback;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.model.SubscriptionCenter;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.ScreenUtil;
import com.peldevo.pad.util.ThemeManager;

public class SubscriptionCenterActivity extends BaseActivity {

	private TabHost tabHost;
	private ViewPager viewPager;
	private TabsAdapter pagerAdapter;

	private RelativeLayout recommendTab;
	private RelativeLayout rankTab;
	RelativeLayout classifyTab;
	private RelativeLayout otherTab;
	private RelativeLayout searchTab;
	private com.weibo.sdk.android.a.a_2 shareHelper;
	ThemeManager theme;
	private GestureDetector gestureDetector;

	/**
	 * Whether the classify tab shows its "new" icon once.
	 */
	private boolean classifyIconActive = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subscriptioncenter);
		theme = themeManager;
		// The new-section flag is read and cleared at once, so the highlighted classify icon
		// appears only on the first creation after the flag was set.
		classifyIconActive = ConfigPrefs.isNewSectionLabelEnabled();
		ConfigPrefs.setNewSectionLabelEnabled(false);

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// A limit of 4 keeps all five pages alive: even with the current page at either end, the
		// other four stay within the limit.
		viewPager.setOffscreenPageLimit(4);

		pagerAdapter = new TabsAdapter(this, tabHost, viewPager);
		pagerAdapter.setSelectionListener(new SectionSelectionListener() {

			public void onSelected(int position) {
				// Index 2 is the classify tab, the third one added below; selecting it swaps the
				// highlighted icon for the normal one.
				if (position == 2) {
					theme.applyStyle(
							(ImageView) classifyTab
									.findViewById(R.id.image),
							R.drawable.tabicon_classify);
				}
			}
		});
		recommendTab = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.customtab, tabHost.getTabWidget(), false);
		rankTab = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.customtab, tabHost.getTabWidget(), false);
		classifyTab = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.customtab, tabHost.getTabWidget(), false);
		otherTab = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.customtab, tabHost.getTabWidget(), false);
		searchTab = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.customtab, tabHost.getTabWidget(), false);

		// onSaveInstanceState stores these tags, so renaming one breaks restoring that tab from
		// saved state.
		pagerAdapter.addTab(
				tabHost.newTabSpec("recommend").setIndicator(recommendTab),
				RecommendFragment.class);
		pagerAdapter.addTab(tabHost.newTabSpec("rank")
				.setIndicator(rankTab),
				SectionCenterFragment.class);
		pagerAdapter.addTab(tabHost.newTabSpec("classsify").setIndicator(
				classifyTab), SubscribedFragment.class);
		pagerAdapter.addTab(
				tabHost.newTabSpec("other").setIndicator(otherTab),
				OtherFragment.class);
		pagerAdapter.addTab(
				tabHost.newTabSpec("search").setIndicator(searchTab),
				SectionSearchFragment.class);
		// Styling needs the tab views inflated above, so this call must follow them.
		applyOrientation();
		if (savedInstanceState != null) {
			// Restores by the tag that onSaveInstanceState stored under "tab".
			tabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
		}
		gestureDetector = new GestureDetector(this,
				new GestureDetector.SimpleOnGestureListener() {
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						if (e1 == null || e2 == null)
							return false;
						int disY = (int) Math.abs(e1.getY() - e2.getY());
						int disX = (int) (e2.getX() - e1.getX());
						int absDisX = Math.abs(disX);
						// Here dx is end minus start and must also beat twice the vertical drift:
						// 200 px right with 90 px of drift passes (200 > 180), but with 110 px of
						// drift it does not.
						if (disX > 150 && absDisX > 2 * disY) {
							onBackPressed();
							return true;
						} else {
							return false;
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		pagerAdapter.refreshTabs();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (ConfigPrefs.getBoolean("section_to_sync", this)) {
			IntentLauncher.startFullUpdateService(this);
		}
	}

	public final void openSection(SectionType sectionType) {
		// APPS sections are fetched through SectionTask and the item list preview opens only on
		// its success; other types open the subscription preview directly.
		if (sectionType == SectionType.APPS) {
			// The tapped group is loaded as the current section first, as home opens it.
			SubscriptionCenter center = App.getInstance().getCurrentSectionGroup();
			Section section = new Section();
			section.setId(center.getSectionId());
			section.setSectionType(sectionType);
			section.setTitle(center.getTitle());
			new SectionTask(this, section, new SuccessCallback() {
				public void onSuccess() {
					IntentLauncher.openItemListPreview(SubscriptionCenterActivity.this);
				}
			}).execute();
		} else {
			IntentLauncher.openSubscriptionPreview(this);
		}
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("tab", tabHost.getCurrentTabTag());
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A held shareHelper receives the result once and is then dropped, so later results are
		// not forwarded to it.
		if (shareHelper != null) {
			shareHelper.a(requestCode, resultCode, intent);
			shareHelper = null;
		}
	}

	public void onBackPressed() {
		App.getInstance().clearSectionGroupList();
		App.getInstance().clearOtherSubscriptionList();
		finish();
		overridePendingTransition(R.anim.noanim, R.anim.slide_out_right);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		pagerAdapter.refreshTabs();
	}

	/**
	 * Applies themed styles rather than any orientation change; it runs from onCreate and on every
	 * theme change.
	 */
	private void applyOrientation() {
		theme.applyTextStyle(this, R.id.title_top,
				R.style.subscription_group_title_textview_style);
		theme.applyViewStyle(this, R.id.layout5, R.drawable.listview_item_bg);
		theme.applyStyle(findViewById(android.R.id.tabs),
				R.drawable.viewpager_indicator_bg);
		if (ScreenUtil.getScreenSize(this) == ScreenSize.XLARGE) {
			theme.applyStyle((View) tabHost,
					R.drawable.subscription_center_background);
		} else {
			// Only smaller screens get a 3 px gap between pages, drawn with the night or the day
			// divider drawable.
			theme.applyStyle((View) tabHost, R.drawable.listview_item_bg);
			viewPager.setPageMargin(3);
			if (theme.isNightMode()) {
				viewPager.setPageMarginDrawable(getResources().getDrawable(
						R.drawable.ppnight));
			} else {
				viewPager.setPageMarginDrawable(getResources().getDrawable(
						R.drawable.pp));
			}
		}
		
		theme.applyStyle((ImageView) recommendTab.findViewById(R.id.image),
				R.drawable.tabicon_whatnew);
		theme.applyStyle((ImageView) rankTab.findViewById(R.id.image),
				R.drawable.tabicon_rank);
		theme.applyStyle((ImageView) otherTab.findViewById(R.id.image),
				R.drawable.tabicon_other);
		theme.applyStyle((ImageView) searchTab.findViewById(R.id.image),
				R.drawable.tabicon_search);
		// The highlighted icon is set directly and the flag is cleared, so the next restyle, such
		// as a theme change, returns to the normal icon.
		if (classifyIconActive) {
			((ImageView) classifyTab.findViewById(R.id.image))
					.setImageResource(R.drawable.tabicon_classify_new);
			classifyIconActive = false;
		} else {
			theme.applyStyle((ImageView) classifyTab.findViewById(R.id.image),
					R.drawable.tabicon_classify);
		}
		theme.applyStyle(findViewById(R.id.title_bar),
				R.drawable.ic_launcher_news);
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean sureBack = false;
		// On the first page the event always reaches the views and only the detector's verdict is
		// returned; on other pages no swipe-back is detected and events go through normal
		// dispatch.
		if (viewPager.getCurrentItem() == 0) {
			super.dispatchTouchEvent(ev);
			sureBack = gestureDetector.onTouchEvent(ev);
		} else {
			sureBack = super.dispatchTouchEvent(ev);
		}
		return sureBack;
	}

	public final void onThemeChanged() {
		super.onThemeChanged();
		applyOrientation();
	}
}
