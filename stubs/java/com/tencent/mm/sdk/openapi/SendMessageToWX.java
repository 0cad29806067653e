// Stand-in for the WeChat SDK: "send a message to WeChat" request (scene 0 session, 1 timeline) and its answer.
package com.tencent.mm.sdk.openapi;

public final class SendMessageToWX {
	private SendMessageToWX() {
	}

	public static class Req extends BaseReq {
		public WXMediaMessage message;
		public int scene;

		@Override
		public int getType() {
			return 2;
		}
	}

	/** WeChat's answer to a message sent (errCode 0 sent, -2 cancelled, -4 denied). */
	public static class Resp extends BaseResp {
	}
}
