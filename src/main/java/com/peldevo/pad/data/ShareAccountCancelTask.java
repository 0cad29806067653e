/*
 * Background task that asks the server to drop the session user's share account of one section
 * type by sending addaccount with iscancel=1. Nothing is sent when no user is signed in, and the
 * reply is ignored. A failure is only printed, and no local account data is changed here.
 */
package com.peldevo.pad.data;

import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.base.BackgroundTask;
import com.peldevo.pad.util.HttpUtil;
import com.peldevo.pad.util.UserSession;

public final class ShareAccountCancelTask extends BackgroundTask {

    private final int sectionType;

    public ShareAccountCancelTask(int sectionType) {
        this.sectionType = sectionType;
    }

    @Override
    public final void doTask() {
        String xgUserId = UserSession.getUserId();
        if (xgUserId != null) {
            String url = "http://api.feedreader.example/i"
                    + "/share/addaccount.json?key="
                    + "YOUR_API_KEY"
                    + "&sectiontype=" + sectionType
                    + "&xianguoaccount=" + xgUserId + "&iscancel=1";
            try {
                HttpUtil.httpGet(url);
            } catch (ApiException2 e) {
                e.printStackTrace();
            }
        }

    }

}
