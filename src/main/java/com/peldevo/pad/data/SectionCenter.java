/*
 * Fetches the subscription catalogues (recommend, rank, classify and SNS lists) and tag keywords
 * from the server, parses them into SubscriptionCenter and SectionGroup models and caches them.
 * Each update method reads a stored version from ConfigPrefs on the calling thread, then fetches
 * on a BackgroundTask and passes the body to a parse method; the recommend and rank parsers write
 * the returned version back and save their lists through CacheStorage. The classify update instead
 * caches the raw text, which listSubSectionTitles later rebuilds through the recursive
 * buildSectionGroups. A null, empty or "ok" body counts as no new data and leaves the cache and
 * the stored version untouched.
 */
package com.peldevo.pad.data;

import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.base.App;
import com.peldevo.pad.base.BackgroundTask;
import com.peldevo.pad.base.CacheStorage;
import com.peldevo.pad.model.SectionGroup;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.model.SubscriptionCenter;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.HttpUtil;
import com.peldevo.pad.util.JsonUtil;
import com.peldevo.pad.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SectionCenter {
	
	/**
	 * 更新推荐中心.
	 */
	public static void updateRecommendCenter() {
		final App app = App.getInstance();
		// The version is read before the task starts and sent only when non-empty, so a first run
		// requests without sectionversion.
		final String sectionVersion = ConfigPrefs.getString("recommend_center_version_key", app);
		
		new BackgroundTask() {
			@Override
			public void doTask() {
				String recommendCenterListJson = null;
				
				String url = "http://api.reader.example/i/subscriber/recommend.json?key=YOUR_API_KEY";
				if (sectionVersion != null && sectionVersion.length() > 0) {
					url += "&sectionversion=" + sectionVersion;
				}
				try {
					// If the GET fails the body stays null, and parseRecommendCenters then returns
					// an empty list without touching the cache or the stored version.
					recommendCenterListJson = HttpUtil.httpGet(url);
				} catch (ApiException2 h) {
					Logger.error("Update RecommendCenterList Error!", h.toString());
				}
				parseRecommendCenters(recommendCenterListJson);
			}
		}.start();
	}
	
	/**
	 * 更新排行中心.
	 */
	public static void updateRankCenter() {
		final App app = App.getInstance();
		final String sectionVersion = ConfigPrefs.getString("rank_center_version_key", app);
		
		new BackgroundTask() {
			@Override
			public void doTask() {
				String rankCenterListJson = null;
				
				String url = "http://api.reader.example/i/subscriber/top.json?key=YOUR_API_KEY";
				if (sectionVersion != null && sectionVersion.length() > 0) {
					url += "&sectionversion=" + sectionVersion;
				}
				try {
					// Same failure path as the recommend update: a null body makes
					// parseRankCenters do nothing.
					rankCenterListJson = HttpUtil.httpGet(url);
				} catch (ApiException2 h) {
					Logger.error("Update RankCenterList Error!", h.toString());
				}
				parseRankCenters(rankCenterListJson);
			}
		}.start();
	}
	
	/**
	 * 更新分类中心.
	 */
	public static void updateClassifyCenter() {
		final App app = App.getInstance();
		final String sectionVersion = ConfigPrefs.getString("classify_center_version_key", app);
		
		new BackgroundTask() {
			@Override
			public void doTask() {
				String sectionGroupListJson = null;
				
				String url = "http://api.reader.example/i/subscriber/showall.json?key=YOUR_API_KEY";
				if (sectionVersion != null && sectionVersion.length() > 0) {
					url += "&sectionversion=" + sectionVersion;
				}
				try {
					sectionGroupListJson = HttpUtil.httpGet(url);
				} catch (ApiException2 h) {
					Logger.error("Update SectionGrounpList Error!", h.toString());
				}
				// The body is cached unparsed; the classify version key is written only by
				// parseClassifyCenters, not here.
				if (sectionGroupListJson != null && sectionGroupListJson.length() != 0 && !sectionGroupListJson.equals("\"ok\"")) {
					CacheStorage.saveClassifyCenterJson(sectionGroupListJson);
				}
			}
		}.start();
	}
	
	/**
	 * 更新SNS中心.
	 */
	public static void updateSnsCenter() {
		final App app = App.getInstance();
		// Reads the classify center's version key; parseSnsCenters stores no version of its own.
		final String sectionVersion = ConfigPrefs.getString("classify_center_version_key", app);
		
		new BackgroundTask() {
			@Override
			public void doTask() {
				String snsCenterListJson = null;
				
				String url = "http://api.reader.example/i/subscriber/other.json?key=YOUR_API_KEY";
				if (sectionVersion != null && sectionVersion.length() > 0) {
					url += "&sectionversion=" + sectionVersion;
				}
				try {
					snsCenterListJson = HttpUtil.httpGet(url);
				} catch (ApiException2 h) {
					Logger.error("Update SNSCenterList Error!", h.toString());
				}
				parseSnsCenters(snsCenterListJson);
			}
		}.start();
	}
	
	/**
	 * 获取推荐标签.
	 * @return the tags recommended.
	 * @throws ApiException2
	 */
	public static List fetchTagKeywords() throws ApiException2 {
		String url = "http://api.reader.example/i/section/tagkeyword.json?key=YOUR_API_KEY";
		// Network errors propagate as ApiException2; a body that is not a JSON array of strings
		// yields the tags read before the failure, or an empty list.
		String tagsJsonArray = HttpUtil.httpGet(url);
		
		ArrayList tags = new ArrayList();
    	try {
    		JSONArray tagsArray = new JSONArray(tagsJsonArray);
    		for (int i = 0; i < tagsArray.length(); i++) {
    			String tag = tagsArray.getString(i);
    			tags.add(tag);
    		}
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
		
		return tags;
	}
	
	public static ArrayList parseRecommendCenters(final String jsonString) {
		final App app = App.getInstance();
		final ArrayList subscriptionList = new ArrayList();
		// The "ok" check matches the literal body "ok" including its quotes.
		if (jsonString != null && jsonString.length() != 0 && !jsonString.equals("\"ok\"")) {
			try {
				JSONObject data = new JSONObject(jsonString);
				// The version is saved before the arrays are read, so it is updated even if a
				// later array fails to parse.
				ConfigPrefs.putString("recommend_center_version_key", JsonUtil.getString(data, "sectionversion"), app);
				JSONArray recommendArray = data.getJSONArray("recommend");
				// Ids are positions within each array and restart at 0, so 3 recommend and 2 data
				// entries give ids 0,1,2,0,1 with types 1,1,1,2,2; only the type keeps them apart.
				appendSubscriptionCenters(subscriptionList, recommendArray, 1);
				JSONArray dataArray = data.getJSONArray("data");
				appendSubscriptionCenters(subscriptionList, dataArray, 2);
			} catch (JSONException e) {
				Logger.error("Parse Section List Error!", e.toString());
			}
			// Saved after the catch, so a parse error still caches the entries appended before it.
			CacheStorage.saveRecommendCenter(subscriptionList, app);
		}
		return subscriptionList;
    }
	
	/**
	 * section_type is read with getInt, so a missing or non-numeric value throws and stops the
	 * loop; entries already added stay in the list.
	 */
	private static void appendSubscriptionCenters(ArrayList subscriptionList, JSONArray array, int type) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			JSONObject section = array.getJSONObject(i);
			
			SubscriptionCenter subscriptionCenter = new SubscriptionCenter();
			subscriptionCenter.setId(String.valueOf(i));
			subscriptionCenter.setTitle(JsonUtil.getString(section, "title"));
			subscriptionCenter.setAvatar(JsonUtil.getString(section, "avatar"));
			subscriptionCenter.setType(type);
			subscriptionCenter.setDescription(JsonUtil.getString(section, "description"));
			subscriptionCenter.setSectionId(JsonUtil.getString(section, "section_id"));
			subscriptionCenter.setFansnum(JsonUtil.getString(section, "fans_num"));
			subscriptionCenter.setScore(JsonUtil.getString(section, "score"));
			subscriptionCenter.setDoingsnum(JsonUtil.getString(section, "doings_num"));
			SectionType sectionType = SectionType.getSectionType(section.getInt("section_type"));
			subscriptionCenter.setSectionType(sectionType);
			subscriptionList.add(subscriptionCenter);
		}
	}
	
	public static ArrayList parseRankCenters(final String jsonString) {
		final App app = App.getInstance();
		final ArrayList subscriptionList = new ArrayList();
		if (jsonString != null && jsonString.length() != 0 && !jsonString.equals("\"ok\"")) {
			try {
				JSONObject data = new JSONObject(jsonString);
				ConfigPrefs.putString("rank_center_version_key", JsonUtil.getString(data, "sectionversion"), app);
				JSONArray topArray = data.getJSONArray("top");
				// Same layout as the recommend center, with "top" entries tagged 3 and "news"
				// entries tagged 4.
				appendSubscriptionCenters(subscriptionList, topArray, 3);
				JSONArray newsArray = data.getJSONArray("news");
				appendSubscriptionCenters(subscriptionList, newsArray, 4);
			} catch (JSONException e) {
				Logger.error("Parse Section List Error!", e.toString());
			}
			CacheStorage.saveRankCenter(subscriptionList, app);
		}
		return subscriptionList;
    }
	
	public static ArrayList parseClassifyCenters(final String sectionGroupListJson) {
    	final App app = App.getInstance();
    	ArrayList sectionGroupList = new ArrayList(); 
    	// Unlike the recommend and rank parsers, this one saves nothing to CacheStorage.
    	if (sectionGroupListJson != null && sectionGroupListJson.length() != 0 && !sectionGroupListJson.equals("\"ok\"")) {
    		try {
    			JSONObject jsonObj = new JSONObject(sectionGroupListJson);
                ConfigPrefs.putString("classify_center_version_key", JsonUtil.getString(jsonObj, "sectionversion"), app);
                //新栏目处理
                String newsection = JsonUtil.getString(jsonObj, "newversion");
                String oldsection = ConfigPrefs.getString("classify_center_new_section_key",app);
                // The new-section label is enabled only when newversion is non-empty and differs
                // from the stored one, and the stored value is always replaced. With "5" stored
                // and "6" received the label turns on and "6" is stored, so the next reply with
                // "6" turns it off.
                if (newsection != null) {
	                if (!newsection.equals("") && !newsection.equals(oldsection)) {
	                	ConfigPrefs.setNewSectionLabelEnabled(true);
	                	ConfigPrefs.putString("classify_center_new_section_key",newsection,app);                	
	                } else {
	                	ConfigPrefs.setNewSectionLabelEnabled(false);
	                	ConfigPrefs.putString("classify_center_new_section_key",newsection,app);
	                }
                } else {
                	ConfigPrefs.setNewSectionLabelEnabled(false);
                	ConfigPrefs.putString("classify_center_new_section_key","",app);
                }
    			JSONArray mainSectionJsonArray = (JSONArray) jsonObj.get("data");
    			sectionGroupList = buildSectionGroups(mainSectionJsonArray);
            } catch (JSONException e) {
            	Logger.error("Parse Section List Error!", e.toString());
            } catch (ArrayIndexOutOfBoundsException e) {
            }
        }
    	// On a JSON or index error this returns the list assigned before the failure, normally the
    	// empty initial one.
    	return sectionGroupList;
    }

	public static ArrayList parseSectionGroups(String sectionsListJson) {
		ArrayList sectionGroups = null;
		// Unlike the other parsers this returns null for null or empty input, while a parse error
		// gives an empty list.
		if (sectionsListJson != null && sectionsListJson.length() != 0) {
			sectionGroups = new ArrayList();
			try {
				JSONArray sectionsArray = new JSONArray(sectionsListJson);
				sectionGroups = buildSectionGroups(sectionsArray);
			} catch (JSONException e) {
				Logger.error("Parse Section List Error!", e.toString());
			}
		}
		return sectionGroups;
	}

    /**
     * Recursive: each SubSection array is built by a nested call that catches its own errors and
     * returns what it built, so a bad sub-entry does not stop the parent's siblings. At any level
     * a JSON error ends that level's loop and keeps the groups added so far.
     */
    private static ArrayList buildSectionGroups(JSONArray sectionJsonArray) {
    	ArrayList sectionList = new ArrayList();
    	
        try {
            for (int idx = 0; idx < sectionJsonArray.length(); idx++) {
                final JSONObject sectionJsonObj = sectionJsonArray.getJSONObject(idx);
                SectionGroup sectionGroup = new SectionGroup();

                sectionGroup.setTitle(JsonUtil.getString(sectionJsonObj, "title"));
                sectionGroup.setAvatar(JsonUtil.getString(sectionJsonObj, "avatar"));
                sectionGroup.setSectionId(JsonUtil.getString(sectionJsonObj, "section_id"));
                SectionType sectionType = SectionType.getSectionType(sectionJsonObj.getInt("section_type"));
                sectionGroup.setSectionType(sectionType);
                sectionGroup.setDescription(JsonUtil.getString(sectionJsonObj, "description"));
                sectionGroup.setFansnum(JsonUtil.getString(sectionJsonObj, "fans_num"));
                sectionGroup.setScore(JsonUtil.getString(sectionJsonObj, "score"));
                sectionGroup.setDoingsnum(JsonUtil.getString(sectionJsonObj, "doings_num"));
                //是否显示new icon
                if(sectionJsonObj.isNull("is_new") == false)
                	sectionGroup.setNewSection(true);                
                
                // Added before its sub-sections are parsed, so the group is kept even when they
                // fail.
                sectionList.add(sectionGroup);
              
                // parses sub-sections of main-section
                if (sectionJsonObj.isNull("SubSection") == false) {
                    JSONArray subSectionJsonArray = sectionJsonObj.getJSONArray("SubSection");
                    sectionGroup.setSubSectionGroupList(buildSectionGroups(subSectionJsonArray));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
        }
        return sectionList;
    }
    
    public static ArrayList parseSnsCenters(final String jsonString) {
		final App app = App.getInstance();
		final ArrayList subscriptionList = new ArrayList();
		if (jsonString != null && jsonString.length() != 0 && !jsonString.equals("\"ok\"")) {
			try {
				JSONObject data = new JSONObject(jsonString);
				JSONArray snsArray = data.getJSONArray("sns");
				// appendSnsCenters catches its own errors, so a bad "sns" entry still lets
				// "userdefined" be read; a missing key, however, throws to the catch below and
				// skips the rest.
				appendSnsCenters(subscriptionList, snsArray, 5);
				JSONArray userdefinedArray = data.getJSONArray("userdefined");
				appendSnsCenters(subscriptionList, userdefinedArray, 6);
				// The single xgreader object becomes one more entry, with id "0" and type 7,
				// appended after the two arrays.
				JSONObject xgJson = data.getJSONObject("xgreader");
				SubscriptionCenter subscriptionCenter = new SubscriptionCenter();
				subscriptionCenter.setId(String.valueOf(0));
				subscriptionCenter.setTitle(JsonUtil.getString(xgJson, "title"));
				subscriptionCenter.setAvatar(JsonUtil.getString(xgJson, "avatar"));
				subscriptionCenter.setType(7);
				subscriptionCenter.setSectionId(JsonUtil.getString(xgJson, "id"));
				// SNS entries carry no section_type field; the type is derived from the id string
				// instead.
				SectionType sectionType = resolveSectionType(subscriptionCenter.getSectionId());
				subscriptionCenter.setSectionType(sectionType);
				subscriptionCenter.setDescription(JsonUtil.getString(xgJson, "description"));
				subscriptionList.add(subscriptionCenter);
			} catch (JSONException e) {
				Logger.error("Parse Section List Error!", e.toString());
			}
			CacheStorage.saveSnsCenter(subscriptionList, app);
		}
		return subscriptionList;
	}
    
    private static void appendSnsCenters(ArrayList subscriptionList, JSONArray array, int type) {
    	try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject section = array.getJSONObject(i);
				
				SubscriptionCenter subscriptionCenter = new SubscriptionCenter();
				subscriptionCenter.setId(String.valueOf(i));
				subscriptionCenter.setTitle(JsonUtil.getString(section, "title"));
				subscriptionCenter.setAvatar(JsonUtil.getString(section, "avatar"));
				subscriptionCenter.setType(type);
				subscriptionCenter.setSectionId(JsonUtil.getString(section, "id"));
				SectionType sectionType = resolveSectionType(subscriptionCenter.getSectionId());
				subscriptionCenter.setSectionType(sectionType);
				subscriptionCenter.setDescription(JsonUtil.getString(section, "description"));
				subscriptionList.add(subscriptionCenter);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    /**
     * Maps a fixed set of ids to section types, for example "usina" gives SINA and "renren" gives
     * RENREN; any other id, or null, gives null.
     */
    private static SectionType resolveSectionType(String section) {
        SectionType sectionType = null;
        if ("sina".equals(section) || "usina".equals(section)) {
            sectionType = SectionType.SINA;
        } else if ("qq".equals(section) || "uqq".equals(section)) {
            sectionType = SectionType.QQ;
        } else if ("peldevo".equals(section) || "xgreader".equals(section)) {
            sectionType = SectionType.PELDEVO;
        } else if ("renren".equals(section)) {
            sectionType = SectionType.RENREN;
        } else if ("uqqzone".equals(section)) {
            sectionType = SectionType.QQ_DEFINED;
        } else if ("urss".equals(section)) {
            sectionType = SectionType.NORMAL;
        }
        return sectionType;
    }
    
    public static ArrayList listSubSectionTitles() {
        // the classify center is cached as the showall.json text (classify_center_json.dat)
        ArrayList groups = null;
        try {
            // A null or malformed cached text is caught here and leaves groups null.
            groups = buildSectionGroups(new JSONObject(CacheStorage.loadClassifyCenterJson()).getJSONArray("data"));
        } catch (JSONException | NullPointerException e) {
        }
        // Null, rather than an empty list, signals that there is nothing usable cached.
        if (groups == null || groups.isEmpty()) {
            return null;
        }
        
        // Only second-level titles are collected, in main-group order; main groups without
        // sub-sections are skipped and deeper levels are ignored, so groups A(sub x, y) and
        // B(none) give [x, y].
        ArrayList titles = new ArrayList();
        Iterator itMain = groups.iterator();
        while (itMain.hasNext()) {
            final SectionGroup group = (SectionGroup) itMain.next();
            if (group == null || group.getSubSectionGroupList() == null) {
                continue;
            }
            final ArrayList subGroups = group.getSubSectionGroupList();
            Iterator itSub = subGroups.iterator();
            while (itSub.hasNext()) {
                final SectionGroup subGroup = (SectionGroup) itSub.next();
                titles.add(subGroup.getTitle());
            }
        }
        return titles;
    }
}
