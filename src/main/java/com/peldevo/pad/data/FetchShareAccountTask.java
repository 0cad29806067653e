/*
 * Background task that, when the session has a user id, builds the URL listing that user's linked
 * share accounts and hands it to AccountApi.syncAccounts; without a user it does nothing.
 */
package com.peldevo.pad.data;

import com.peldevo.pad.base.BackgroundTask;
import com.peldevo.pad.util.UserSession;

final class FetchShareAccountTask extends BackgroundTask {

    @Override
    public final void doTask() {

        String xgUserId = UserSession.getUserId();
        if (xgUserId != null) {
            String url = "http://api.feedreader.example/i" + "/share/getaccount.json?key="
                    + "YOUR_API_KEY" + "&xianguoaccount=" + xgUserId;
            AccountApi.syncAccounts(url);
        }
    }

}
