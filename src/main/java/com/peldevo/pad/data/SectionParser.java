/*
 * Turns JSON arrays from the section API into lists of SectionGroup. searchSections fetches a
 * search page itself and keeps descriptions only for novels. parseSections takes a response
 * string, builds composite ids for Sina- and QQ-defined sections and adds a follower prefix to
 * descriptions. A JSONException in either stops parsing and is logged, and the sections parsed so
 * far are returned.
 */
package com.peldevo.pad.data;

import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.model.SectionGroup;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.HttpUtil;
import com.peldevo.pad.util.JsonUtil;
import com.peldevo.pad.util.Logger;
import com.peldevo.pad.util.ScreenLayoutUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SectionParser {

	/**
	 * The page size for a null type sets count. A null response, or one containing "no result",
	 * gives an empty list. A missing section_type or is_recommend throws JSONException and ends
	 * the loop.
	 */
	public static List searchSections(String keyword,int pageIndex) throws ApiException2 {
		int count = ScreenLayoutUtil.getPageSize((SectionType) null);
		String url = "http://api.newsreader.example/i/section/search.json?key=YOUR_API_KEY"
				+ "&keyword=" + JsonUtil.encode(keyword)
				+ "&pi=" + pageIndex + "&count=" + count;

		List list = new ArrayList();
		String res = HttpUtil.httpGet(url);
		if (res != null && !res.contains("\"no result\"")) {
			try {
				JSONArray array = new JSONArray(res);
				for (int i = 0; i < array.length(); ++i) {
					SectionGroup section = new SectionGroup();
					JSONObject obj = array.getJSONObject(i);
					section.setSectionId(JsonUtil.getString(obj, "section_id"));
					section.setTitle(JsonUtil.getText(obj, "title"));
					section.setAvatar(JsonUtil.getString(obj, "avatar"));
					section.setFansnum(JsonUtil.getString(obj, "fans_num"));
					section.setDoingsnum(JsonUtil.getString(obj, "doings_num"));
					section.setScore(JsonUtil.getString(obj, "score"));

					int type = obj.getInt("section_type");
					section.setSectionType(SectionType.getSectionType(type));

					int isRecommend = obj.getInt("is_recommend");
					if (isRecommend != 0)
						section.setRecommend(true);

					if (type == SectionType.NOVEL.value) {
						String desc = JsonUtil.getString(obj, "description");
						section.setDescription(desc);
					} else {
						section.setDescription("");
					}
					list.add(section);
				}
			} catch (JSONException e) {
				Logger.error("Parse Search Section List Error!", e.toString());
			}
		}
		return list;
	}

	public static ArrayList parseSections(int actor, String res) {
		ArrayList list = new ArrayList();
		try {
			JSONArray array = new JSONArray(res);
			for (int i = 0; i < array.length(); ++i) {
				SectionGroup section = new SectionGroup();
				JSONObject obj = array.getJSONObject(i);

				String secId = JsonUtil.getString(obj, "section_id");
				String id = JsonUtil.getString(obj, "id");
				int secType = obj.getInt("section_type");
				if (secType == SectionType.SINA_DEFINED.value
					|| secType == SectionType.QQ_DEFINED.value) {
					// Sina- and QQ-defined sections join section_id and id with "$", so "u1" and
					// "7" give "u1$7"; all others use id alone.
					secId = secId + "$" + id;
					section.setSectionId(secId);
				} else {
					section.setSectionId(id);
				}
				section.setTitle(JsonUtil.getText(obj, "title"));
				section.setDoingsnum(JsonUtil.getString(obj, "doings_num"));
				section.setFansnum(JsonUtil.getString(obj, "fans_num"));
				section.setScore(JsonUtil.getString(obj, "score"));
				String avatar = JsonUtil.getString(obj, "avatar");
				// section type 51 avatars get a "/50" suffix
				if (secType == 51)
					avatar += "/50";
				section.setAvatar(avatar);

				// verified is set only when the key is present.
				if (obj.has("verified")) {
					boolean verified = obj.getBoolean("verified");
					section.setVerified(verified);
				}

				int type = obj.getInt("section_type");
				section.setSectionType(SectionType.getSectionType(type));

				// A missing followers_count counts as 0, which adds no prefix.
				int followersCount = obj.has("followers_count") ? obj.getInt("followers_count") : 0;

				String description = JsonUtil.getString(obj, "description");
				if (description == null)
					description = "";

				// Actors 4 and 5 get a "粉丝." prefix, actor 0 gets a "人关注." prefix, and other
				// actors get none: 120 followers with actor 0 put "120人关注." before the
				// description.
				if (followersCount != 0) {
					if (actor == 5 || actor == 4) {
						description = followersCount + "粉丝." + description;
					} else if (actor == 0) {
						description = followersCount + "人关注." + description;
					}
				}
				section.setDescription(description);

				list.add(section);
			}
		} catch (JSONException e) {
			Logger.error("Parse Search Section List Error!", e.toString());
		}

		return list;
	}

}
