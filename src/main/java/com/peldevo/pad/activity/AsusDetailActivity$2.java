/*
 * Item-click listener for the share-channel grid that AsusDetailActivity.onClick builds. It
 * dismisses the activity's popup, casts the adapter item at the clicked position to a
 * ShareChannel, and shares the activity's current item to that channel.
 */
package com.peldevo.pad.activity;

import android.view.View;
import android.widget.AdapterView;

import com.peldevo.pad.adapter.ShareChannelAdapter;
import com.peldevo.pad.model.ShareChannel;
import com.peldevo.pad.util.ShareUtil;

final class AsusDetailActivity$2 implements AdapterView.OnItemClickListener {
	final AsusDetailActivity activity;
	private final ShareChannelAdapter adapter;

	AsusDetailActivity$2(AsusDetailActivity asusdetailactivity, ShareChannelAdapter shareChannelAdapter) {
		super();
		activity = asusdetailactivity;
		adapter = shareChannelAdapter;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
		activity.popupWindow.dismiss();
		Object obj = adapter.getItem(position);
		ShareChannel channel = (ShareChannel)obj;
		ShareUtil.shareToChannel(activity, channel, activity.item);
	}

}
