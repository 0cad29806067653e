/*
 * Creates an API object from WXAPIFactory for the context and registers the app id with it, for
 * any broadcast this receiver gets.
 */
package com.peldevo.pad.activity.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeiXinReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		WXAPIFactory.createWXAPI(context, null).registerApp("YOUR_WEIXIN_APP_ID");
	}
}
