// Stand-in for the WeChat SDK: WeChat's "get a message from the app" request and the app's answer.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public final class GetMessageFromWX {
	private GetMessageFromWX() {
	}

	public static class Req extends BaseReq {
		/** Takes the transaction from the extras WeChat sent (wechat_req_transaction), if any. */
		public Req(Bundle extras) {
			transaction = extras == null ? null : extras.getString("wechat_req_transaction");
		}

		@Override
		public int getType() {
			return 3;
		}
	}

	public static class Resp extends BaseResp {
		public WXMediaMessage message;
	}
}
