/*
 * Shares a cached image to WeChat through the Tencent SDK. onPreExecute registers the API and
 * shows a preparing toast. doInBackground then builds a thumbnail under 30 KB where possible and
 * sends an image message carrying the cached file path. The constructor used sets the scene: the
 * one-argument form sends to a chat (scene 0), and the two-argument form sends to the timeline
 * (scene 1).
 */
package com.peldevo.pad.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.peldevo.pad.base.BitmapCache;
import com.peldevo.pad.provider.WeChatShare;
import com.peldevo.pad.util.BitmapUtil;

import java.lang.ref.WeakReference;

final class WeChatShareImageTask extends AsyncTask<Object, Object, Boolean> {
	
	private IWXAPI api;
	/**
	 * Held weakly so the task does not keep the context alive.
	 */
	private WeakReference contextRef;
	private boolean timeline;
	
	@Override
	protected final Boolean doInBackground(Object... params) {
		Boolean result = false;
		// A null or empty key returns false before the API is used.
		if (params[0] == null || "".equals(params[0])) {
			return result;
		}
		
		String imagePath = BitmapCache.getInstance().getCachedFilePath((String) params[0]);
		Bitmap bm = BitmapUtil.decodeSampledFile(imagePath, 100, 100);
		// A missing or undecodable file returns false, and nothing is sent.
		if (bm == null) {
			return false;
		}
		
		// shrink the thumbnail until it is below 30 KB
		Bitmap thumb = bm;
		if (BitmapUtil.getBitmapSize(bm) >= 30*1024) {
			// Example: a decoded bitmap of 36 KB becomes 80×80; if that is still 30 KB or more, a
			// 60×60 version is used regardless of its size.
			thumb = Bitmap.createScaledBitmap(bm, 80, 80, true);
			
			if (BitmapUtil.getBitmapSize(thumb) >= 30 * 1024) {
				thumb = Bitmap.createScaledBitmap(bm, 60, 60, true);
			}
		}
		byte[] thumbData = BitmapUtil.toPngBytes(thumb);
		
		WXMediaMessage message = new WXMediaMessage();
		SendMessageToWX.Req request = new SendMessageToWX.Req();
		WXImageObject imageObject = new WXImageObject();
		imageObject.imagePath = imagePath;
		message.mediaObject = imageObject;
		message.thumbData = thumbData;
		request.transaction = WeChatShare.makeUniqueId("image");
		// Reports the API level supported by the installed WeChat app.
		message.sdkVer = api.getWXAppSupportAPI();
		request.message = message;
		// Scene 1 is the timeline and scene 0 a chat.
		request.scene = timeline ? 1 : 0;
		api.sendReq(request);
		// true only means the request was handed to sendReq.
		result = true;
		
		return result;
	}
	
	public WeChatShareImageTask(Context context) {
		contextRef = new WeakReference(context);
		timeline = false;
	}
	
	/**
	 * timelineMarker is not read. Calling this constructor is what selects timeline.
	 */
	public WeChatShareImageTask(Context context, byte timelineMarker) {
		contextRef = new WeakReference(context);
		timeline = true;
	}
	
	@Override
	protected final void onPreExecute() {
		// If the context has been collected, no API is registered and no toast is shown.
		Context context = (Context) contextRef.get();
		if (context != null) {
			api = WeChatShare.registerWxApi(context);
			Toast.makeText(context, "图片准备中，请稍后...", Toast.LENGTH_SHORT).show();
		}
	}

}
