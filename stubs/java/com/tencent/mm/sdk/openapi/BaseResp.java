// Stand-in for the WeChat SDK: base of the response messages (errCode 0 ok, -2 cancelled, -4 denied).
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {
	public int errCode;
	public String transaction;
}
