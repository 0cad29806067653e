// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi): the app-facing API handle.
// The only implementation (WXAPIFactory) behaves as if WeChat were not installed.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	int getWXAppSupportAPI();

	boolean sendReq(BaseReq req);

	boolean sendResp(BaseResp resp);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
