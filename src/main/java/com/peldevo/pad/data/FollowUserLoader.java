/*
 * Requests one page of followed users for a section and turns the JSON reply into UserInfo
 * objects. fetchFollowUsers builds the query from the section's type, performs the GET and hands
 * the body to parseFollowUsers together with the section id it sent, which the parser stamps onto
 * users of non-normal types.
 */
package com.peldevo.pad.data;

import android.util.Log;

import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.model.UserInfo;
import com.peldevo.pad.util.HttpUtil;
import com.peldevo.pad.util.JsonUtil;
import com.peldevo.pad.util.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FollowUserLoader {
  /**
   * serviceUrl must already carry a query string, because every parameter is appended with '&'.
   * Network failures surface as ApiException2 from HttpUtil.httpGet; nothing is caught here.
   */
  public static ArrayList fetchFollowUsers(String serviceUrl, Section section, int pageIndex) throws ApiException2 {
    StringBuilder buf = new StringBuilder(serviceUrl);

    SectionType sectionType = section.getSectionType();
    String firstSectionId = null;
    String secondSectionId = null;
    // For isXGNormal sections the auth token is sent as sectionid and the section's own id as
    // userid; other types send their two stored section ids.
    if (sectionType.isXGNormal()) {
      firstSectionId = UserSession.getAuthToken();
      secondSectionId = section.getId();
    }
    else {
      firstSectionId = section.getFirstSectionId();
      secondSectionId = section.getSecondSectionId();
    }
    buf.append("&sectionid=").append(firstSectionId);
    buf.append("&sectiontype=").append(sectionType.getOptSectionTypeValue());
    // userid is left out when null. The page size is fixed at 20, so pageIndex 3 appends
    // "&pi=3&count=20".
    if (secondSectionId != null) {
      buf.append("&userid=").append(secondSectionId);
    }
    buf.append("&pi=").append(pageIndex);
    buf.append("&count=20");

    String content = HttpUtil.httpGet(buf.toString());

    return parseFollowUsers(firstSectionId, sectionType, content);
  }

  /**
   * Returns an empty list when the reply has no "list" array; on a malformed entry it logs and
   * returns the users parsed before it.
   */
  private static ArrayList parseFollowUsers(String sectionId, SectionType sectionType, String content) {
    // followed users are stored with the user-defined counterpart of the section type
    SectionType userSectionType;
    if (sectionType.isXGNormal()) {
      userSectionType = SectionType.NORMAL;
    }
    else if (sectionType == SectionType.SINA) {
      userSectionType = SectionType.SINA_DEFINED;
    }
    else if (sectionType == SectionType.QQ) {
      userSectionType = SectionType.QQ_DEFINED;
    }
    else {
      userSectionType = sectionType;
    }

    ArrayList users = new ArrayList();

    try {
      JSONObject jsonObj = new JSONObject(content);
      JSONArray usersArray = jsonObj.getJSONArray("list");
      for (int i = 0; i < usersArray.length(); i++) {
        JSONObject userJsonObj = usersArray.getJSONObject(i);
        UserInfo user = new UserInfo();
        String userId = JsonUtil.getString(userJsonObj, "id");
        // Users of a normal-kind mapped type get their own id as section id; all others share the
        // section id that was sent in the request.
        if (userSectionType.isXGNormal()) {
          user.setSectionId(userId);
        }
        else {
          user.setSectionId(sectionId);
        }
        user.setSectionType(userSectionType);
        user.setUserId(userId);
        user.setScreenName(JsonUtil.getString(userJsonObj, "screen_name"));
        String profileImageUrl = JsonUtil.getString(userJsonObj, "avatar");
        // QQ avatar urls need a size suffix
        if (sectionType == SectionType.QQ || sectionType == SectionType.QQ_DEFINED) {
          if (!"".equals(profileImageUrl)) {
            String size = "/" + 50;
            profileImageUrl += size;
          }
        }
        user.setAvatar(profileImageUrl);
        // alive is true only when "type" is exactly the string "2"; any other or missing value
        // gives false.
        boolean alive = "2".equals(JsonUtil.getString(userJsonObj, "type"));
        user.setAlive(alive);
        users.add(user);
      }
    }
    catch (JSONException e) {
      Log.i("UserService", "getFollowUsers", e);
    }

    return users;
  }
}
