// Stand-in for the WeChat SDK: hands out an IWXAPI that reports WeChat as not installed
// (support API 0); sending fails (false) and no intent is ever handled.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public final class WXAPIFactory {
	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new NotInstalled();
	}

	private static final class NotInstalled implements IWXAPI {
		public boolean registerApp(String appId) {
			return false;
		}

		public boolean isWXAppInstalled() {
			return false;
		}

		public int getWXAppSupportAPI() {
			return 0;
		}

		public boolean sendReq(BaseReq req) {
			return false;
		}

		public boolean sendResp(BaseResp resp) {
			return false;
		}

		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			return false;
		}
	}
}
