// Stand-in for the WeChat SDK: text payload.
package com.tencent.mm.sdk.openapi;

public final class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;
}
