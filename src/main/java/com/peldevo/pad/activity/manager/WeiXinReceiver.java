package com.peldevo.pad.activity.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.o;

public class WeiXinReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Passes the app ID to the WeChat SDK each time this broadcast arrives.
		o.a(context).a("YOUR_WEIXIN_APP_ID");
	}
}
