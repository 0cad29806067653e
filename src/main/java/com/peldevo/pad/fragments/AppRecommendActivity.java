/*
 * Hosts an AppRecommendFragment in the one-pane layout, re-themes it when the theme changes, and
 * closes with a slide-right animation on back.
 */
package com.peldevo.pad.fragments;

import android.os.Bundle;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.BaseActivity;

import lib.xianguo.widget.slidingmenu.SlidingMenu;

/**
 * 应用推荐
 */
public class AppRecommendActivity extends BaseActivity {

	private SlidingMenu slidingMenu;
	private AppRecommendFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.one_pane);
		themeManager.applyTheme(this);
		fragment = new AppRecommendFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.root, fragment).commit();
		// Runs right after commit(), which is asynchronous, so initialize() is called before the
		// fragment is attached to this activity.
		fragment.initialize();
		slidingMenu = attachSlidingMenu();
	}

	@Override
	public final void onThemeChanged() {
		super.onThemeChanged();
		if (fragment != null) {
			fragment.applyTheme();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.fd_push_right_in,
				R.anim.fd_push_right_out);
	}

}
