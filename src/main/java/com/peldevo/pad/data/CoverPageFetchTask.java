/*
 * Background task that fetches the list of cover pages and uses only the first entry. That entry's
 * image originalurl is passed to HttpUtil.downloadIfMissing and then stored under the preference
 * key coverpage, and the entry's content is stored under cover_page_content. Null, [] and
 * null-text replies are skipped before parsing, so the stored values stay as they were. Parse
 * errors are logged and request errors printed.
 */
package com.peldevo.pad.data;

import android.util.Log;

import com.peldevo.pad.base.App;
import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.base.BackgroundTask;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.HttpUtil;
import com.peldevo.pad.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CoverPageFetchTask extends BackgroundTask {

    @Override
    public final void doTask() {
        try {
            String url = "http://api.feedreader.example/i"
                    + "/views/coverpages.json?key="
                    + "YOUR_API_KEY";
            String response = HttpUtil.httpGet(url);

            App app = App.getInstance();
            if (response != null && !"[]".equals(response)
                    && !"null".equals(response)) {
                try {
                    JSONArray array = new JSONArray(response);
                    if (array.length() > 0) {
                        JSONObject jObj = array.getJSONObject(0);
                        JSONObject image = jObj.getJSONObject("image");
                        String coverpagePath = JsonUtil.getString(image, "originalurl");
                        // The path is written only after downloadIfMissing returns, and an entry
                        // without an image object stores neither value.
                        HttpUtil.downloadIfMissing(coverpagePath);
                        ConfigPrefs.putString("coverpage", coverpagePath, app);
                        String coverPageContent = JsonUtil.getString(jObj, "content");
                        ConfigPrefs.putString("cover_page_content", coverPageContent, app);
                    }

                } catch (JSONException e) {
                    Log.e("CoverpageService", "Parse Cover Page Error!", e);
                }
            }

        } catch (ApiException2 e) {
            e.printStackTrace();
        }
    }

}
