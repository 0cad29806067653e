// Stand-in for the WeChat SDK: base of the request messages.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	public String transaction;

	/** 2 = send message to WeChat, 3 = get message from WeChat. */
	public abstract int getType();
}
