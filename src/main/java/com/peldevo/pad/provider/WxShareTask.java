package com.peldevo.pad.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;

import com.peldevo.pad.R;
import com.tencent.mm.sdk.openapi.GetMessageFromWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.peldevo.pad.base.BitmapCache;
import com.peldevo.pad.stats.FlurryTracker;
import com.peldevo.pad.util.BitmapUtil;

import java.lang.ref.WeakReference;

public final class WxShareTask extends AsyncTask {
	private IWXAPI api;
	private Bundle extras;
	private String description;
	private String title;
	private String url;
	private WeakReference contextRef;

	/**
	 * A null or empty image key uses a bundled drawable as the thumbnail. An image that fails to
	 * decode returns false, and nothing is sent.
	 */
	@Override
	protected final Object doInBackground(Object... os) {
		byte[] thumbData = null;
		if (os[0]!= null && !"".equals(os[0])) {
			String imagePath = BitmapCache.getInstance().getCachedFilePath((String)os[0]);
			Bitmap bitmap = BitmapUtil.decodeSampledFile(imagePath, 100, 100);
			if (bitmap == null) {
				return false;
			}
			Bitmap scaled = bitmap;
			// The threshold is 32*30*32 = 30,720. At or above it, rescale to 80x80; if still too
			// large, rescale the original to 60x60, which is not checked again.
			if (BitmapUtil.getBitmapSize(bitmap) >= 32*30*32) {
				int scalePixels = 80;
				scaled = Bitmap.createScaledBitmap(bitmap, scalePixels, scalePixels, true);
				if (BitmapUtil.getBitmapSize(scaled) >= 32*30*32) {
					scalePixels = 60;
					scaled = Bitmap.createScaledBitmap(bitmap, scalePixels, scalePixels, true);
				}
			}
			thumbData = BitmapUtil.toPngBytes(scaled);
		} else {
			// If the context is gone, thumbData stays null and the page is shared without a
			// thumbnail.
			Context context = (Context)contextRef.get();
			if (context != null) {
				thumbData = BitmapUtil.toPngBytes(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_weixin_share));
			}
		}
		
		IWXAPI api = this.api;
		String url = this.url; 
		String title = this.title;
		String description = this.description;
		Bundle extras = this.extras;
		String channel;
		FlurryTracker.logEventWithResParam(R.string.event_share_way, R.string.event_share, R.string.event_share_from_wx);
		
		GetMessageFromWX.Resp req = new GetMessageFromWX.Resp();
        WXMediaMessage msg = new WXMediaMessage();
        
        WXWebpageObject urlObj = new WXWebpageObject();
        urlObj.webpageUrl = url;
        msg.mediaObject = urlObj;
        msg.title = title;
        msg.description = description;
        msg.thumbData = thumbData;
        msg.sdkVer = api.getWXAppSupportAPI();
        GetMessageFromWX.Req reqExt = new GetMessageFromWX.Req(extras);
        channel = reqExt.transaction;
        req.transaction = channel;
        req.message = msg;
        api.sendResp(req);
        
		return true;
	}

	public WxShareTask(Context context, String title, String description, String url, Bundle extras) {
		this.contextRef = new WeakReference(context);
		this.title = title;
		this.description = description;
		this.url = url;
		this.extras = extras;
	}

	@Override
	protected final void onPreExecute() {
		Context context = (Context)contextRef.get();
		if (context != null) {
			api = WeChatShare.registerWxApi(context);
		}
	}

}
