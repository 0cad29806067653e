/*
 * Reacts to the four callbacks of the interface it implements for the cover page. A bundle
 * carrying an access_token starts a LoginSyncTask for SectionType.SINA with the token and a null
 * second value. A bundle without one and both exception callbacks show the same retry toast, and
 * the exception callbacks also clear the activity's weiboAuthenticator. The no-argument callback
 * only brings back the cover page buttons.
 */
package com.peldevo.pad.activity;

import android.os.Bundle;

import com.peldevo.pad.loader.LoginSyncTask;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.IntentLauncher;

public final class CoverPageAuthListener implements com.weibo.sdk.android.f {

    final CoverPageActivity activity;

    private BaseActivity baseActivity;

    public CoverPageAuthListener(CoverPageActivity activity, BaseActivity baseActivity) {
        this.activity = activity;
        this.baseActivity = baseActivity;
    }

    public final void a(Bundle values) {
        String access_token = values.getString("access_token");
        if (access_token == null) {
            IntentLauncher.showToastText("授权失败，请重试！", baseActivity);
        } else {
            new LoginSyncTask(baseActivity, SectionType.SINA, new String[]{access_token, null}, false)
                    .execute(new String[0]);
        }
    }

    public final void a() {
        activity.showCoverPageButtons();

    }

    public final void a(com.weibo.sdk.android.j e) {
        activity.weiboAuthenticator = null;
        IntentLauncher.showToastText("授权失败，请重试！", baseActivity);

    }

    public final void a(com.weibo.sdk.android.i e) {
        activity.weiboAuthenticator = null;
        IntentLauncher.showToastText("授权失败，请重试！", baseActivity);

    }

}
