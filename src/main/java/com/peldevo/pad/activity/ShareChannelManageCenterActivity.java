/*
 * Lists the share channels of one type in a ListView through ShareChannelAdapter. The "type" extra
 * picks the type and defaults to 1. With "isFromPreference" true, the list holds only bound
 * channels under an account-management title; otherwise it holds all share channels. The same flag
 * chooses the exit animation: slide right when opened from preferences, bottom slide otherwise.
 * onResume refreshes the list so binding changes made on other screens appear.
 */
package com.peldevo.pad.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.pad.model.ShareChannel;
import com.peldevo.pad.util.ThemeManager;

import java.util.ArrayList;

public class ShareChannelManageCenterActivity extends BaseActivity implements View.OnClickListener {

	int channelType;
	ListView channelList;
	boolean fromPreference;

	private ShareChannelAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_share_channel);
		
		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return ;
		}
		fromPreference = intent.getBooleanExtra("isFromPreference", false);
		// Defaults to 1 when the intent carries no "type" extra.
		channelType = intent.getIntExtra("type", 1);
		ArrayList channels;
		if (fromPreference) {
			((TextView) findViewById(R.id.tv_title)).setText("帐号管理");
			channels = ShareChannel.getAllBoundChannels(channelType);
		} else {
			channels = ShareChannel.getAllShareChannels(channelType);
		}

		findViewById(R.id.btn_back).setOnClickListener(this);
		channelList = (ListView) findViewById(R.id.lv_channel);
		channelList.setSelector(R.drawable.background_nav_button);
		adapter = new ShareChannelAdapter(this, this, channels);
		channelList.setAdapter(adapter);
		// The divider is set here from resources and set again through the theme in
		// onThemeChanged.
		channelList.setDivider(getResources().getDrawable(R.drawable.common_list_divider));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (adapter != null) {
			// Redraws on return because bindings may have changed while another screen was in
			// front.
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public final void onThemeChanged() {
		super.onThemeChanged();
		ThemeManager theme = themeManager;
		theme.setBackground(this, R.id.content_layout, R.drawable.common_background);
		theme.setBackground((View) channelList, R.drawable.common_background);
		theme.setImageDrawable(this, R.id.btn_back, R.drawable.ic_left);

		theme.setListDivider(channelList, R.drawable.common_list_divider);
	}
	
	@Override
	public void onBackPressed() {
		finish();
		if (fromPreference) {
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
		} else {
			overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
		}
	}
}
