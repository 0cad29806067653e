/*
 * Builds the Section objects for favorites and for share accounts, and fills a section's cover
 * from the server's hot-trend list. The favorite section depends on whether UserSession reports a
 * login. An account section comes from registering the account with the reader API and parsing the
 * first entry of its reply.
 */
package com.peldevo.pad.data;

import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.HttpUtil;
import com.peldevo.pad.util.JsonUtil;
import com.peldevo.pad.util.UserSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SectionFactory {

	/**
	 * The cloud branch can still return null, when no auth token is stored.
	 */
	public static Section getFavoriteSection() {

		return UserSession.isLoggedIn() ? getCloudFavoriteSection() : getLocalFavoriteSection();
	}

	/**
	 * The id of the cloud favorites section is the auth token, not the user id. A null or empty
	 * token gives null instead of a section.
	 */
	public static Section getCloudFavoriteSection() {

		String userId = UserSession.getAuthToken();

		if (userId == null || userId.length() <= 0)
			return null;

		Section section = new Section();
		section.setSectionType(SectionType.CLOUD_FAVORITE);
		section.setTitle(SectionType.CLOUD_FAVORITE.getName());
		section.setId(userId);
		// Picture download is switched off for both favorite sections.
		section.setEnablePictureDownload(false);

		return section;
	}

	/**
	 * Needs no session or network. The id is the fixed string "-1".
	 */
	public static Section getLocalFavoriteSection() {

		Section section = new Section();
		section.setSectionType(SectionType.LOCAL_FAVORITE);
		section.setTitle(SectionType.LOCAL_FAVORITE.getName());
		section.setEnablePictureDownload(false);
		section.setId("-1");

		return section;
	}

	/**
	 * Token and secret are URL-encoded only when non-null. By string concatenation, a null value
	 * goes into the query as the text null.
	 */
	public static Section addShareAccount(SectionType type, String accessToken, String accessSecret) throws ApiException2 {

		if (accessToken != null)
			accessToken = JsonUtil.urlEncode(accessToken);
		if (accessSecret != null)
			accessSecret = JsonUtil.urlEncode(accessSecret);

		String userId = UserSession.getUserId();
		String urlString = "http://api.reader.example/i/share/addaccount.json?key=YOUR_API_KEY&secret=" + accessToken + "&secretkey=" + accessSecret + "&sectiontype=" + type.value + "&xianguoaccount=" + userId;
		// An ApiException2 from the request reaches the caller. Only JSON errors are caught, in
		// parseAccountSection.
		String responseContent = HttpUtil.httpGet(urlString);

		return parseAccountSection(responseContent, type);
	}

	/**
	 * Reads only element 0 of "list". Gives null if the array is empty or the reply is malformed
	 * or has no "list", because getJSONArray throws then. The account name becomes the screen
	 * name, and the type's name becomes the title.
	 */
	private static Section parseAccountSection(String jsonString, SectionType sectionType) {

		Section section = new Section();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			if (jsonArray != null && jsonArray.length() > 0) {
				JSONObject accountJSON = jsonArray.getJSONObject(0);
				String sectionId = JsonUtil.getString(accountJSON, "section_id");
				String sectionName = JsonUtil.getString(accountJSON, "title");
				String avatarUrl = JsonUtil.getString(accountJSON, "avatar");
				// For QQ, "/50" is appended to the avatar URL. Other types keep the URL as
				// returned.
				if (sectionType == SectionType.QQ)
					avatarUrl = avatarUrl + "/50";

				section.setId(sectionId);
				section.setScreenName(sectionName);
				section.setAvatar(avatarUrl);
				section.setTitle(sectionType.getName());
				section.setSectionType(sectionType);
				section.setToUpdate(true);

			} else {
				section = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			section = null;
		}
		return section;
	}

	/**
	 * Gives true only when the reply is a non-empty JSON array. The first element's title,
	 * description and img become the cover, and the section is marked unread. Network and JSON
	 * errors are swallowed and give false, and the section is then left as it was.
	 */
	public static boolean loadCoverItem(Section section) {

		boolean result = false;
		String urlString = "http://api.reader.example/i/trends/hot.json?key=YOUR_API_KEY";
		String userId = UserSession.getUserId();
		// The account parameter is added only when a user id exists.
		if (userId != null)
			urlString = urlString + "&xianguoaccount=" + userId;

		try {
			String responseString = HttpUtil.httpGet(urlString);

			JSONArray jsonArray = new JSONArray(responseString);
			if (jsonArray.length() > 0) {
				JSONObject itemObj = jsonArray.getJSONObject(0);
				section.setCoverItemTitle(JsonUtil.getString(itemObj, "title"));
				section.setCoverItemContent(JsonUtil.getString(itemObj, "description"));
				section.setCoverItemImage(JsonUtil.getString(itemObj, "img"));
				section.setRead(false);

				result = true;
			}

		} catch (ApiException2 e) {

		} catch (JSONException e) {

		}

		return result;
	}

}
