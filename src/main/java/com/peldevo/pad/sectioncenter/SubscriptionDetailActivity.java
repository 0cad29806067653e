/*
 * Hosts a SubscriptionDetailFragment built from the Intent extras, with a sliding menu on screens
 * that are not extra-large. Every touch also reaches a fling detector: a left fling opens host
 * 1003 on extra-large screens or swaps in FriendStatusFragment elsewhere, and a right fling
 * finishes. prependAds is a static helper that places the app's ads, as SectionGroup entries,
 * ahead of a given list.
 */
package com.peldevo.pad.sectioncenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.BaseActivity;
import com.peldevo.pad.ads.AdInfo;
import com.peldevo.pad.base.App;
import com.peldevo.pad.model.SectionGroup;
import com.peldevo.pad.util.ScreenUtil;

import java.util.ArrayList;

import lib.xianguo.widget.slidingmenu.SlidingMenu;

public class SubscriptionDetailActivity extends BaseActivity {

	GestureDetector gestureDetector;
	SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Added only on first creation; the fragment manager restores it after recreation.
		if (savedInstanceState == null) {
			Fragment f = new SubscriptionDetailFragment();
			f.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		}

		if (!ScreenUtil.isXLargeScreen(this)) {
			slidingMenu = attachSlidingMenu();
		}
		gestureDetector = new GestureDetector(this,
				new GestureDetector.SimpleOnGestureListener() {

					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						if (e1 == null || e2 == null) {
							return false;
						}
						if (Math.abs(e1.getY() - e2.getY()) > 250) {
							return false;
						}
						if (e1.getX() - e2.getX() > 100
								&& Math.abs(velocityX) > 200) {
							if (ScreenUtil.isXLargeScreen(SubscriptionDetailActivity.this)) {
								Intent i = new Intent(
										"com.peldevo.pad.SetHostAction");
								i.addCategory(Intent.CATEGORY_DEFAULT);
								i.putExtra("host", 1003);
								startActivity(i);
							} else {
								FriendStatusFragment f = new FriendStatusFragment();
								getSupportFragmentManager().beginTransaction()
										.replace(R.id.navigation_frame, f).commit();
							}
						} else if (e2.getX() - e1.getX() > 100
								&& Math.abs(velocityX) > 200) {
							finish();
							overridePendingTransition(
									R.anim.fd_push_right_in,
									R.anim.fd_push_right_out);
						}
						return false;
					}

				});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		super.dispatchTouchEvent(ev);
		return gestureDetector.onTouchEvent(ev);
	}

	@Override
	public void onBackPressed() {
		// slidingMenu is set only on screens that are not extra-large, so back toggles the menu
		// there and finishes otherwise.
		if (slidingMenu != null) {
			slidingMenu.toggle();
		} else {
			finishActivity();
		}
	}

	@Override
	public final void finishActivity() {
		finish();
		// The slide-right animation plays only when no sliding menu exists, that is on extra-large
		// screens.
		if (slidingMenu == null) {
			overridePendingTransition(R.anim.fd_push_right_in,
					R.anim.fd_push_right_out);
		}
	}

	// 把广告转换为SectionGroup，放在列表最前面
	static ArrayList prependAds(ArrayList list) {
		// Builds a new list and leaves the argument unchanged: ads first in App order, then every
		// element of list. With 2 ads and 5 groups the result has 7 entries, ads at index 0 and 1;
		// null or empty ads yield a copy of list.
		ArrayList groups = new ArrayList();
		ArrayList ads = App.getInstance().getAds();
		if (ads != null && ads.size() > 0) {
			for (int i = 0; i < ads.size(); i++) {
				AdInfo ad = (AdInfo) ads.get(i);
				SectionGroup group = new SectionGroup();
				group.setTopicImage(ad.getImage());
				group.setAd(true);
				// Each ad entry gets the fixed title "adtitle" and the ad flag set.
				group.setTitle("adtitle");
				group.setStart_time(ad.getStartTime());
				group.setEnd_time(ad.getEndTime());
				group.setPlace(ad.getPlace());
				group.setList_show(ad.getListShow());
				group.setList_click(ad.getListClick());
				group.setDetail_show(ad.getDetailShow());
				group.setRedirect_type(ad.getRedirectType());
				group.setRedirect_url(ad.getRedirectUrl());
				groups.add(group);
			}
		}
		groups.addAll(list);
		return groups;
	}
}
