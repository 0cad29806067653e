// Stand-in for the WeChat SDK: a message to share (plain data holder).
package com.tencent.mm.sdk.openapi;

public final class WXMediaMessage {
	public IMediaObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;
	public int sdkVer;

	/** Payload of a message: text, image or web page. */
	public interface IMediaObject {
	}
}
