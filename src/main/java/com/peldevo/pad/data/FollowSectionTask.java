/*
 * Background task that tells the server the user follows a section, then sets the preference
 * accountFollow_ plus sectionId to true. The flag is written whenever httpGet returns without
 * ApiException2, whatever the reply says, and a failure is only logged.
 */
package com.peldevo.pad.data;

import com.peldevo.pad.base.App;
import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.base.BackgroundTask;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.HttpUtil;
import com.peldevo.pad.util.Logger;

public final class FollowSectionTask extends BackgroundTask {

    private final String sectionId;
    private final int sectionType;

    public FollowSectionTask(String sectionId, int sectionType) {
        this.sectionId = sectionId;
        this.sectionType = sectionType;
    }

    @Override
    public final void doTask() {
        try {
            // sectionId is appended unencoded, so it must be URL-safe.
            String url = "http://api.feedreader.example/i"
                    + "/section/follow.json?key="
                    + "YOUR_API_KEY"
                    + "&sectionid=" + sectionId
                    + "&sectiontype=" + sectionType;
            HttpUtil.httpGet(url);
            ConfigPrefs.putBoolean("accountFollow_" + sectionId, true, App.getInstance());
        } catch (ApiException2 e) {
            Logger.error(null, e.toString());
        }
    }
}
