// Stand-in for the WeChat SDK: callback for requests/responses (called from IWXAPI.handleIntent).
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
