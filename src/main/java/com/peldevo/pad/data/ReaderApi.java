/*
 * Loads the signed-in user's feed folder tree from the reader service, marks articles read
 * remotely, and keeps per-item read flags in the "reader_sync" SharedPreferences file.
 * fetchFeedGroups fetches the folder JSON, and parseGroups turns it into SectionGroup objects,
 * using parseSectionGroup for each subscribed section. The synchronized static methods share one
 * class lock, so fetching groups and touching local read flags never overlap; markArticlesRead is
 * not synchronized.
 */
package com.peldevo.pad.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.peldevo.pad.base.ApiException;
import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.model.SectionGroup;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.HttpUtil;
import com.peldevo.pad.util.JsonUtil;
import com.peldevo.pad.util.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReaderApi {
    public static synchronized List fetchFeedGroups() throws ApiException2 {
        String url = "http://api.feedreader.example/i/reader/xianguofeed.json?key=YOUR_API_KEY" + "&xianguoaccount=" + UserSession.getUserId();
        String json = HttpUtil.httpGet(url);
        List groupsList = parseGroups(json);
        return groupsList;
    }

    /**
     * Top-level folders become groups holding their sub-sections. The exception is the folder
     * titled "根目录", whose sub-sections are lifted straight into the top-level list. A folder
     * without a "SubFolder" array is not added at all.
     */
    private static List parseGroups(String json) throws ApiException {
        ArrayList groups = new ArrayList();
        if ((json != null) && (!"[]".equals(json)) && (!"null".equals(json))) {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(json);
                int jsonlength = jsonArray.length();
                for (int i = 0; i < jsonlength; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    SectionGroup sectionGroup = new SectionGroup();
                    sectionGroup.setSectionId(JsonUtil.getString(jsonObject, "folderid"));
                    sectionGroup.setTitle(JsonUtil.getString(jsonObject, "title"));
                    sectionGroup.setAvatar(JsonUtil.getString(jsonObject, "avatar"));
                    if (!jsonObject.isNull("SubFolder")) {
                        JSONArray subJa = jsonObject.getJSONArray("SubFolder");
                        if (!sectionGroup.getTitle().equalsIgnoreCase("根目录")) {
                            ArrayList<SectionGroup> sectionGroupList = new ArrayList<SectionGroup>();
                            for (int j = 0; j < subJa.length(); j++) {
                                sectionGroupList.add(parseSectionGroup(subJa.getJSONObject(j)));
                            }
                            sectionGroup.setSubSectionGroupList(sectionGroupList);
                            groups.add(sectionGroup);
                        } else {
                            for (int j = 0; j < subJa.length(); j++) {
                                groups.add(parseSectionGroup(subJa.getJSONObject(j)));
                            }
                        }
                    }
                }

            } catch (JSONException e) {
                // A parse failure keeps the groups collected so far. The raw response goes to
                // JsonUtil.checkError only when none were collected.
                e.printStackTrace();
            }
            if (groups.size() <= 0) {
                JsonUtil.checkError(json);
            }
        }
        return groups;
    }

    private static SectionGroup parseSectionGroup(JSONObject jsonObject) throws JSONException {
        SectionGroup sectionGroup = new SectionGroup();
        sectionGroup.setSectionId(JsonUtil.getString(jsonObject, "section_id"));
        sectionGroup.setTitle(JsonUtil.getString(jsonObject, "title"));
        // section_type must be an integer; otherwise the JSONException stops the whole loop in
        // parseGroups.
        sectionGroup.setSectionType(SectionType.getSectionType(jsonObject.getInt("section_type")));
        sectionGroup.setAvatar(JsonUtil.getString(jsonObject, "avatar"));
        return sectionGroup;
    }

    public static synchronized void clearItemReadFlag(String itemId, Context context) {
        // Flags are keyed "item_read_" plus the item id, and apply() writes them asynchronously.
        String readFlagName = "item_read_" + itemId;
        SharedPreferences pref = context.getSharedPreferences("reader_sync", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(readFlagName);
        editor.apply();
    }

    public static synchronized HashMap getReadItemFlags(Context context) {
        SharedPreferences pref = context.getSharedPreferences("reader_sync", Context.MODE_PRIVATE);
        // Returns every entry in "reader_sync" as stored, e.g. key "item_read_42".
        return (HashMap) pref.getAll();
    }

    public static boolean markArticlesRead(String sourceSectionId, String articleIds) {
        String url;
        // A combined id "123$4" splits into section id "123" and type "4". Without "$", the whole
        // string is the id and the type defaults to "1".
        int index = sourceSectionId.indexOf("$");
        String sectionid=sourceSectionId,sectiontype="1";
        if(index!=-1){
        	sectionid = sourceSectionId.substring(0, index);
        	sectiontype = sourceSectionId.substring(index + 1, sourceSectionId.length());
        }
        url = "http://api.feedreader.example/i/reader/markarticleidlist.json?key=YOUR_API_KEY" + "&sectionid="+sectionid+"&sectiontype="+sectiontype+"&articleidlist=" + articleIds;
        // Network errors, JSON errors and a null body all return false.
        try {
            String json = HttpUtil.httpGet(url);
            if (json != null) {
                JSONObject jo = new JSONObject(json);
                return jo.getBoolean("result");
            }
        } catch (ApiException2 e) {
        } catch (JSONException e) {
        }
        return false;
    }
}
