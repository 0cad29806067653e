// Stand-in for the WeChat SDK: hands out an IWXAPI that reports WeChat as not installed
// (support API 0); sending fails (false). An intent WeChat starts the app's entry screen with
// (extras under this stand-in's own keys: wechat_command 3 = WeChat asks for a message, 2 = the answer
// to a message sent, with wechat_errcode) is handed to the handler; any other is not.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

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
			Bundle extras = intent == null ? null : intent.getExtras();
			int command = extras == null ? 0 : extras.getInt("wechat_command", 0);
			if (command == 3) {
				handler.onReq(new GetMessageFromWX.Req(extras));
				return true;
			}
			if (command == 2) {
				SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
				resp.errCode = extras.getInt("wechat_errcode", 0);
				resp.transaction = extras.getString("wechat_resp_transaction");
				handler.onResp(resp);
				return true;
			}
			return false;
		}
	}
}
