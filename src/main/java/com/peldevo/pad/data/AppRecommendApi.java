/*
 * Fetches one page of up to 20 recommended apps and turns each into an Item of type TWEET_LINK in
 * the APPS section. Each Item is tagged with the caller's section id and title and with the page
 * number. The reply must be a top-level JSON array, and request failures reach the caller as
 * ApiException2.
 */
package com.peldevo.pad.data;

import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.model.Item;
import com.peldevo.pad.model.ItemType;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.HttpUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppRecommendApi {

    public static ArrayList getAppRecommendations(Section section, int page)
            throws ApiException2 {
        StringBuilder sb = new StringBuilder();
        sb.append("http://api.feedreader.example/i");
        sb.append("/views/apprecommend.json?key=");
        sb.append("YOUR_API_KEY");
        sb.append("&pi=");
        sb.append(page);
        sb.append("&count=20");
        String url = sb.toString();
        String response = HttpUtil.httpGet(url);
        ArrayList items = new ArrayList();
        try {
            // A parse error stops the loop and returns the items built so far; a reply that is not
            // an array gives an empty list.
            JSONArray jArray = new JSONArray(response);
            if (jArray.length() != 0) {
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject app = jArray.getJSONObject(i);
                    Item item = new Item();
                    // optString returns an empty string for a missing field, so an Item is built
                    // even from a partial entry.
                    item.setItemId(app.optString("app_id"));
                    item.setArticleTitle(app.optString("app_name"));
                    item.setArticleDesc(app.optString("description"));
                    item.setArticleLink(app.optString("download_url"));
                    // The avatar serves as both the data image path and the original image path.
                    item.setDataImagePath(app.optString("avatar"));
                    item.setOriginalImagePath(app.optString("avatar"));
                    item.setApiPage(page);
                    item.setItemType(ItemType.TWEET_LINK);
                    item.setSectionType(SectionType.APPS);
                    item.setSectionId(section.getId());
                    item.setSectionTitle(section.getTitle());
                    items.add(item);
                }
            }
        } catch (JSONException e) {
            return items;
        }
        return items;
    }

}
