// Stand-in for the WeChat SDK: image payload given by a local file path.
package com.tencent.mm.sdk.openapi;

public final class WXImageObject implements WXMediaMessage.IMediaObject {
	public String imagePath;
}
