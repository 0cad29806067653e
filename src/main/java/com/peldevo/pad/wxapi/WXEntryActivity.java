/*
 * Receives WeChat SDK callbacks: onCreate and onNewIntent pass each incoming intent to the
 * registered API, which calls onReq or onResp. A request of type 3 either starts AppInitTask or,
 * once initialization is done, opens the cover page or the home screen. A response shows a toast
 * for its error code. Both callbacks finish the activity.
 */
package com.peldevo.pad.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.peldevo.pad.R;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.peldevo.pad.activity.BaseActivity;
import com.peldevo.pad.provider.WeChatShare;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.IntentLauncher;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler
{
	private IWXAPI wxApi;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wx_entry_temp);
		wxApi = WeChatShare.registerWxApi(this);
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// setIntent makes getIntent return this intent, so launchMainPage reads the extras of the
		// latest request.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public final void onReq(BaseReq req)
	{
		switch (req.getType())
		{
		case 3:
			if (!app.isInitComplete())
				new AppInitTask(this).execute(new String[0]);
			else
				launchMainPage();
			break;
		default:
			break;
		}
		finish();
	}

	@Override
	public final void onResp(BaseResp baseResp)
	{
		int resId;
		// Codes 0, -2 and -4 map to the success, cancel and deny messages; any other code shows
		// the unknown message.
		switch (baseResp.errCode)
		{
		case 0:
			resId = R.string.errcode_success;
			break;
		case -2:
			resId = R.string.errcode_cancel;
			break;
		case -4:
			resId = R.string.errcode_deny;
			break;
		default:
			resId = R.string.errcode_unknown;
			break;
		}
		IntentLauncher.showToastResource(resId, this);
		finish();
		overridePendingTransition(R.anim.push_right_in_highspeed, R.anim.push_right_out_highspeed);
	}

	final void launchMainPage()
	{
		app.setShareToWeixin(true);
		app.setWeixinExtraBundle(getIntent().getExtras());
		// Unset until the first run is over, as the cover page reads it.
		if (ConfigPrefs.getBooleanOrDefault("app_first_use", true, this))
			IntentLauncher.openCoverPage(this);
		else
			IntentLauncher.openHome(this);
	}

}
