/*
 * Background task that fetches the advertisement set for this build's market name and hands the
 * parsed Advertisement to App.setAdList. A failed request is swallowed, so setAdList is not called
 * and the app keeps whatever advertisements it held before.
 */
package com.peldevo.pad.data;

import com.peldevo.pad.base.App;
import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.base.BackgroundTask;
import com.peldevo.pad.model.Advertisement;
import com.peldevo.pad.util.HttpUtil;
import com.peldevo.pad.util.JsonUtil;

public final class AdvertisementFetchTask extends BackgroundTask {

    public AdvertisementFetchTask() {
    }

    @Override
    public final void doTask() {
        StringBuilder sb = new StringBuilder();
        sb.append("http://api.feedreader.example/i");
        sb.append("/views/getads.json?key=");
        sb.append("YOUR_API_KEY");
        sb.append("&marketname=");
        sb.append(JsonUtil.urlEncode(JsonUtil.getMarketName()));
        String url = sb.toString();
        try {
            String adJson = HttpUtil.httpGet(url);
            Advertisement ad = Advertisement.parseAdvertisementFromJson(adJson);
            App.getInstance().setAdList(ad);
        } catch (ApiException2 e) {
        }
    }
}
