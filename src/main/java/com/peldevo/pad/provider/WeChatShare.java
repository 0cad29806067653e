package com.peldevo.pad.provider;

import android.content.Context;

import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.f;
import com.tencent.mm.sdk.openapi.k;
import com.tencent.mm.sdk.openapi.o;

public final class WeChatShare {

	public static f registerWxApi(Context context) {
		f api = o.a(context, "YOUR_WECHAT_APP_ID");
		api.a("YOUR_WECHAT_APP_ID");
		return api;
	}

	public static boolean isWxInstalled(Context context) {
		return o.a(context).a();
	}

	/**
	 * True only when the reported value is at or above the fixed threshold.
	 */
	public static boolean isTimelineSupported(Context context) {
		return o.a(context).b() >= 553779201;
	}

	public static void sendTextMessage(f api, String title, String text, boolean isTimeline) {
		WXMediaMessage msg = new WXMediaMessage();
		k req = new k();

		WXTextObject textObj = new WXTextObject();
		textObj.text = text;

		msg.mediaObject = textObj;
		msg.description = title;

		req.a = makeUniqueId("text");
		msg.sdkVer = api.b();
		req.b = msg;
		req.c_3 = isTimeline ? 1 : 0;

		api.a(req);
	}
	
	/**
	 * Type plus current milliseconds, e.g. "text1300000000000"; a null type gives just the number.
	 * Calls within the same millisecond repeat an id.
	 */
	public static String makeUniqueId(String type) {
		return type == null ? String.valueOf(System.currentTimeMillis()) : new StringBuilder(String.valueOf(type)).append(System.currentTimeMillis()).toString();
	}
}
