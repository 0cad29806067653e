/*
 * Shows the other subscription entries as a list on smaller screens or as a grid on extra-large
 * ones, and opens the matching screen when an entry is tapped. LoadOtherSubscriptionsTask fills
 * subscriptions. populateAdapter then wraps them in a SubscriptionCenterAdapter and attaches it to
 * whichever of listView or gridView was inflated.
 */
package com.peldevo.pad.sectioncenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.BaseActivity;
import com.peldevo.pad.activity.RSSInputActivity;
import com.peldevo.pad.base.ScreenSize;
import com.peldevo.pad.model.SubscriptionCenter;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.ScreenUtil;
import com.peldevo.pad.util.ThemeManager;
import com.peldevo.pad.util.UserSession;

import java.util.ArrayList;

/**
 * 其他订阅分类fragment
 *
 */
public class OtherFragment extends SectionBaseFragment
		implements AdapterView.OnItemClickListener {

	/**
	 * Set in onAttach and cleared in onDetach. The click handler uses it to start screens.
	 */
	private BaseActivity activity;
	private View rootView;

	/**
	 * Only one of listView and gridView is non-null, chosen by screen size in onCreateView.
	 */
	private ListView listView;
	private GridView gridView;
	private SubscriptionCenterAdapter adapter;
	private ThemeManager theme;

	ArrayList subscriptions; // 用于表示订阅入口的列表

	@Override
	public final void onAttach(Activity hostActivity) {
		super.onAttach(hostActivity);
		// The cast requires the host to be a BaseActivity; any other host throws
		// ClassCastException here.
		this.activity = (BaseActivity) hostActivity;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loading starts on create. The task and onActivityCreated(Bundle) both call populateAdapter, so the
		// adapter is set once the list and the view both exist.
		new LoadOtherSubscriptionsTask(this).execute();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		theme = activity.getThemeManager();
		// Every size other than XLARGE gets the themed list layout; XLARGE gets the grid, which
		// receives no theme calls here.
		if (ScreenUtil.getScreenSize(activity) != ScreenSize.XLARGE) {
			rootView = inflater.inflate(R.layout.subscription_list, container, false);
			listView = (ListView) rootView.findViewById(R.id.subscription_list);
			listView.setOnItemClickListener(this);
			theme.applyTheme((View) listView, R.drawable.subscription_list_item_bg);
			theme.applyTheme(listView, R.drawable.simple_list_item_selector);
		} else {
			rootView = inflater.inflate(R.layout.subscription_grid, container, false);
			gridView = (GridView) rootView.findViewById(R.id.subscription_grid);
			gridView.setOnItemClickListener(this);
		}
		return rootView;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		populateAdapter();
	}

	@Override
	public final void onDetach() {
		super.onDetach();
		activity = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Items come from SubscriptionCenterAdapter, so each is a SubscriptionCenter whose type is
		// 5, 6 or 7.
		SubscriptionCenter center = (SubscriptionCenter)
				((Adapter)parent.getAdapter()).getItem(position);
		switch (center.getType()) {
		// Types 5 and 6 both open subOtherActivity, passing the type as the type extra.
		case 5:
		case 6:
			BaseActivity ctx = activity;
			Intent intent = new Intent();
			intent.putExtra("type", center.getType());
			intent.setClass(ctx, subOtherActivity.class);
			ctx.startActivity(intent);
			ctx.overridePendingTransition(R.anim.enter_rtl, R.anim.leave_rtl);
			break;
		case 7:
			// Type 7 opens RSSInputActivity only for a logged-in user. Otherwise the account
			// registration flow opens, tagged with this fragment's name.
			if (UserSession.isLoggedIn()) {
				Activity context = activity;
				Intent rssIntent = new Intent();
				rssIntent.putExtra("secret", "");
				rssIntent.setClass(context, RSSInputActivity.class);
				context.startActivity(rssIntent);
				context.overridePendingTransition(R.anim.enter_rtl, R.anim.leave_rtl);
			} else {
				IntentLauncher.openRegisterAccount(activity, "OtherFragment");
			}
			break;
		}
	}

	public final void populateAdapter() {
		// Null or empty data leaves the current adapter in place. Each call that has data builds a
		// fresh adapter rather than updating the old one.
		if (subscriptions != null && subscriptions.size() > 0) {
			adapter = new SubscriptionCenterAdapter(subscriptions);
			if (listView != null) {
				listView.setAdapter(adapter);
			} else if (gridView != null) {
				gridView.setAdapter(adapter);
			}
		}
	}
	
}
