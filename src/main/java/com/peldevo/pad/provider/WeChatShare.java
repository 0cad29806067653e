package com.peldevo.pad.provider;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

public final class WeChatShare {

	public static IWXAPI registerWxApi(Context context) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
		return api;
	}

	public static boolean isWxInstalled(Context context) {
		return WXAPIFactory.createWXAPI(context, null).isWXAppInstalled();
	}

	/**
	 * True only when the reported value is at or above the fixed threshold.
	 */
	public static boolean isTimelineSupported(Context context) {
		return WXAPIFactory.createWXAPI(context, null).getWXAppSupportAPI() >= 553779201;
	}

	public static void sendTextMessage(IWXAPI api, String title, String text, boolean isTimeline) {
		WXMediaMessage msg = new WXMediaMessage();
		SendMessageToWX.Req req = new SendMessageToWX.Req();

		WXTextObject textObj = new WXTextObject();
		textObj.text = text;

		msg.mediaObject = textObj;
		msg.description = title;

		req.transaction = makeUniqueId("text");
		msg.sdkVer = api.getWXAppSupportAPI();
		req.message = msg;
		req.scene = isTimeline ? 1 : 0;

		api.sendReq(req);
	}
	
	/**
	 * Type plus current milliseconds, e.g. "text1300000000000"; a null type gives just the number.
	 * Calls within the same millisecond repeat an id.
	 */
	public static String makeUniqueId(String type) {
		return type == null ? String.valueOf(System.currentTimeMillis()) : new StringBuilder(String.valueOf(type)).append(System.currentTimeMillis()).toString();
	}
}
