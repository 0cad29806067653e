/*
 * Syncs the user's subscribed sections with the reader server. The local list is sent as Base64
 * JSON together with the list version and user id. The returned tree is parsed and merged onto the
 * local Section objects, and two sync flags in ConfigPrefs are cleared. Both public sync methods
 * are static synchronized on this class, so they never run at the same time. Merging also stores
 * SINA, QQ and RENREN accounts through SectionAuthUtils.
 */
package com.peldevo.pad.data;

import android.content.Context;

import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.base.App;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.model.SyncResult;
import com.peldevo.pad.util.Base64Encoder;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.HttpUtil;
import com.peldevo.pad.util.JsonUtil;
import com.peldevo.pad.util.SectionAuthUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SectionSync {

	/**
	 * Gives "" for null or empty input, and syncSections then sends no idlist. Top-level sections
	 * and their children become one flat array, and each child carries its parent's id as
	 * "parentid". Example: parent "a" with children "b" and "c" gives three entries, the last two
	 * with parentid "a". getBytes uses the platform default charset.
	 */
	public static String encodeSectionIds(ArrayList<Section> sectionList) throws JSONException {

		if (sectionList == null || sectionList.isEmpty())
			return "";

		JSONArray jsonArray = new JSONArray();
		for (Section section : sectionList) {
			JSONObject json = new JSONObject();
			json.put("sectionid", section.getId());
			json.put("sectiontype", section.getSectionType().getValue());
			jsonArray.put(json);

			if (section.getSubSetionList() != null) {
				for (Section subSection : section.getSubSetionList()) {
					JSONObject subJson = new JSONObject();
					subJson.put("sectionid", subSection.getId());
					subJson.put("sectiontype", subSection.getSectionType().getValue());
					subJson.put("parentid", section.getId());
					jsonArray.put(subJson);
				}
			}
		}
		String value = jsonArray.toString();
		return Base64Encoder.encodeToString(value.getBytes());
	}

	/**
	 * Sends no local list and no version. With no local list, mergeSections finds no matches and
	 * flags every returned section for update.
	 */
	public static synchronized SyncResult syncAccount(String userId) throws ApiException2, JSONException {
		return syncSections(null, userId, null);
	}

	/**
	 * 将用户订阅的订阅源同步到客户端
	 */
	public static synchronized SyncResult syncSections(ArrayList<Section> sections, String userId, String version) throws ApiException2, JSONException {

		Context context = App.getInstance();
		// With no local sections, the version is dropped unless the confirm pref is set, so no
		// "sectionversion" parameter is sent.
		if ((sections == null || sections.isEmpty()) && !ConfigPrefs.getBoolean("section_list_empty_sync_confirm", context)) {
			version = null;
		}

		HashMap<String, String> parameters = new HashMap<String, String>();
		String encodedSectionIds = encodeSectionIds(sections);
		if (encodedSectionIds != null && encodedSectionIds.length() > 0)
			parameters.put("idlist", encodedSectionIds);
		if (version != null)
			parameters.put("sectionversion", version);
		if (userId != null && userId.length() > 0)
			parameters.put("xianguoaccount", userId);
		// If the request throws, nothing below runs, so both prefs keep their values.
		String responseContent = HttpUtil.httpGetWithParams("http://api.reader.example/i/section/syncsections.json?key=YOUR_API_KEY", parameters);

		ArrayList<Section> sectionList = new ArrayList<Section>();
		JSONObject json = new JSONObject(responseContent);
		// A missing or null "data" leaves the result list empty.
		if (!json.isNull("data")) {
			JSONArray jsonArray = json.getJSONArray("data");
			sectionList = parseSections(context, jsonArray);
		}
		String sectionVersion = JsonUtil.getString(json, "sectionversion");

		SyncResult syncResult = new SyncResult();
		syncResult.setSectionList(sectionList);
		syncResult.setSectionListVersion(sectionVersion);

		// The flags are cleared only after the reply has been parsed. A JSONException above leaves
		// them set.
		ConfigPrefs.putBoolean("section_to_sync", false, context);
		ConfigPrefs.putBoolean("section_list_empty_sync_confirm", false, context);

		// The merged list replaces the raw server list in the result.
		ArrayList<Section> mergedList = mergeSections(sections, syncResult.getSectionList());
		syncResult.setSectionList(mergedList);
		return syncResult;
	}

	/**
	 * Keys sections by id joined with the numeric type value: id "12" with type 3 gives "123". The
	 * output follows the server's order. Local sections the server did not return are dropped. A
	 * matched local object keeps its own state but takes the subsections, tags, title and screen
	 * name from the server copy. Unmatched server sections are flagged for update.
	 */
	private static ArrayList<Section> mergeSections(ArrayList<Section> localSectionList, ArrayList<Section> newSectionList) {

		HashMap<String, Section> sectionListMap = new HashMap<String, Section>();
		if (localSectionList != null) {
			for (Section section : localSectionList) {
				sectionListMap.put(section.getId() + section.getSectionType().getValue(), section);
			}
		}

		ArrayList<Section> sections = new ArrayList<Section>();
		// Server entries without an id or type are skipped before any lookup.
		for (Section section : newSectionList) {
			if (section.getId() == null || section.getSectionType() == null)
				continue;

			Section oldSection = sectionListMap.get(section.getId() + section.getSectionType().getValue());
			if (oldSection != null) {
				oldSection.setSubSetionList(section.getSubSetionList());

				oldSection.setTopicTagIds(section.getTopicTagIds());
				oldSection.setTopicTagNames(section.getTopicTagNames());
				oldSection.setTitle(section.getTitle());
				oldSection.setScreenName(section.getScreenName());

				sections.add(oldSection);
			} else {
				section.setToUpdate(true);
				sections.add(section);
			}

			// Accounts are saved from the server copy, not from the merged local object.
			if (section != null && section.getSectionType() == SectionType.SINA) {
				SectionAuthUtils.saveSinaAccount(section);
			} else if (section.getSectionType() == SectionType.QQ) {
				SectionAuthUtils.saveQqAccount(section);
			} else if (section.getSectionType() == SectionType.RENREN) {
				SectionAuthUtils.saveRenrenAccount(section);
			}
		}
		return sections;
	}

	/**
	 * Recursive: the "data" array of each "SubSection" object is parsed the same way into the
	 * child list. getInt on "sectiontype" throws when the key is missing, which aborts the whole
	 * sync with a JSONException.
	 */
	private static ArrayList<Section> parseSections(Context context, JSONArray jsonArray) throws JSONException {

		ArrayList<Section> sections = new ArrayList<Section>();

		for (int i = 0; i < jsonArray.length(); i++) {
			Section section = new Section();
			JSONObject sectionJSON = jsonArray.getJSONObject(i);
			section.setId(JsonUtil.getString(sectionJSON, "sectionid"));
			SectionType sectionType = SectionType.getSectionType(sectionJSON.getInt("sectiontype"));
			section.setSectionType(sectionType);

			String sectionName = JsonUtil.getRawString(sectionJSON, "section_title");
			section.setTitle(sectionName);
			section.setScreenName(JsonUtil.getString(sectionJSON, "screen_name"));

			String avatarUrl = JsonUtil.getString(sectionJSON, "avatar");
			// For QQ and QQ_DEFINED, "/50" is appended to the avatar URL.
			if (sectionType == SectionType.QQ || sectionType == SectionType.QQ_DEFINED)
				avatarUrl = avatarUrl + "/50";
			section.setAvatar(avatarUrl);

			// Only the string "2" marks the section alive. Any other value, or none, marks it not
			// alive.
			String state = JsonUtil.getString(sectionJSON, "type");
			if ("2".equals(state)) {
				section.setIsAlive(true);
			} else {
				section.setIsAlive(false);
			}

			if (!sectionJSON.isNull("topic_tags")) {
				JSONArray tagsArray = sectionJSON.getJSONArray("topic_tags");
				// Tag arrays are set only for a non-empty "topic_tags". Ids and names stay aligned
				// by index.
				if (tagsArray != null && tagsArray.length() > 0) {
					String[] tagIds = new String[tagsArray.length()];
					String[] tagNames = new String[tagsArray.length()];
					for (int j = 0; j < tagsArray.length(); j++) {
						JSONObject tagObj = tagsArray.getJSONObject(j);
						tagIds[j] = JsonUtil.getString(tagObj, "id");
						tagNames[j] = JsonUtil.getString(tagObj, "title");
					}
					section.setTopicTagIds(tagIds);
					section.setTopicTagNames(tagNames);
				}
			}

			String hottrend = JsonUtil.getString(sectionJSON, "img");
			section.setTopicImage(hottrend);

			if (!sectionJSON.isNull("SubSection")) {
				JSONObject subSectionJSON = sectionJSON.getJSONObject("SubSection");
				if (subSectionJSON != null && !subSectionJSON.isNull("data")) {

					JSONArray subSectionArray = subSectionJSON.getJSONArray("data");
					section.setSubSetionList(parseSections(context, subSectionArray));
				}
			}

			sections.add(section);
		}

		return sections;
	}

}
