/*
 * Keeps the server's record of a user's linked share accounts and the local copy held by
 * SectionAuthUtils in step, and handles sign-up and social login. addAccountBySecret and
 * addSectionAccount send the session user id in a GET URL, read the "list" array of the JSON reply
 * and store entries through SectionAuthUtils. syncAccounts does the same for a URL it is given.
 * All three log or print network and JSON errors instead of throwing them. fetchAccount starts
 * FetchShareAccountTask, which calls syncAccounts off the caller's thread. register and
 * loginWithSns instead return parsed results and let ApiException2 reach the caller, and register
 * relies on parseUserInfo to read its reply.
 */
package com.peldevo.pad.data;

import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionGroup;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.model.UserInfo;
import com.peldevo.pad.util.HttpUtil;
import com.peldevo.pad.util.JsonUtil;
import com.peldevo.pad.util.Logger;
import com.peldevo.pad.util.SectionAuthUtils;
import com.peldevo.pad.util.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AccountApi {

    /**
     * Links an account, identified by its secret, for the given section type to the session user;
     * username is sent only when non-null. Only the first entry of the reply's list is stored,
     * keyed by section_id or, failing that, by access_token.
     */
    public static void addAccountBySecret(String secret, int sectionType,
            String username) {
        String xgUserId = UserSession.getUserId();
        String url = "http://api.feedreader.example/i"
                + "/share/addaccount.json?key="
                + "YOUR_API_KEY"
                + "&secret="
                + JsonUtil.urlEncode(secret)
                + "&sectiontype="
                + sectionType
                + "&xianguoaccount="
                + xgUserId
                + (username == null ? "" : "&username=" + JsonUtil.urlEncode(username));
        // Neither failure branch passes the error on, so the caller cannot tell whether the
        // account was stored.
        try {
            String response = HttpUtil.httpGet(url);

            // A reply without "list" makes getJSONArray throw and lands in the JSONException
            // branch; an empty list stores nothing.
            JSONArray array = new JSONObject(response).getJSONArray("list");
            if (null != array && array.length() > 0) {
                JSONObject jItem = array.getJSONObject(0);
                String type_id = JsonUtil.getString(jItem, "section_id");
                String access_token = JsonUtil.getString(jItem, "access_token");
                String title = JsonUtil.getString(jItem, "title");
                // getInt throws when section_type is missing or not numeric, so such an entry is
                // never saved.
                int type = jItem.getInt("section_type");
                if (type_id == null) {
                    type_id = access_token; // 没有 section_id 时使用 access_token
                }
                SectionAuthUtils.saveAccount(type_id, type, title);
            }
        } catch (ApiException2 e) {
            Logger.error(null, e.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Links an already known section by id; sectionId is appended without encoding, so it must be
     * URL-safe as given. There is no access_token fallback here, so a reply without section_id
     * hands null to saveAccount.
     */
    public static void addSectionAccount(String sectionId, String username,
            String avatar, int sectionType) {
        String url = "http://api.feedreader.example/i" + "/share/addaccount.json?key="
                + "YOUR_API_KEY" + "&sectionid=" + sectionId + "&username="
                + JsonUtil.urlEncode(username) + "&avatar=" + JsonUtil.urlEncode(avatar) + "&sectiontype="
                + sectionType + "&xianguoaccount=" + UserSession.getUserId();

        try {
            String response = HttpUtil.httpGet(url);

            JSONArray array = new JSONObject(response).getJSONArray("list");
            if (null != array && array.length() > 0) {
                JSONObject jItem = array.getJSONObject(0);
                String type_id = JsonUtil.getString(jItem, "section_id");
                String title = JsonUtil.getString(jItem, "title");
                int type = jItem.getInt("section_type");

                SectionAuthUtils.saveAccount(type_id, type, title);
            }
        } catch (ApiException2 e) {
            Logger.error(null, e.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns at once; the sync runs in FetchShareAccountTask, which does nothing when no user is
     * signed in.
     */
    public static void fetchAccount() {
        FetchShareAccountTask sinaTask = new FetchShareAccountTask();
        sinaTask.start();
    }

    /**
     * Updates the local state for every entry in the reply's list, in order. Example: an entry
     * with section_id "" and section_type t clears the stored account of type t, while a SINA
     * entry with an id is saved twice, once as a Section with its avatar and once through
     * saveAccount.
     */
    public static void syncAccounts(String url) {
        try {
            String response = HttpUtil.httpGet(url);
            JSONArray array = new JSONObject(response).getJSONArray("list");

            if (null != array && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jItem = array.getJSONObject(i);
                    String type_id = JsonUtil.getString(jItem, "section_id");
                    String title = JsonUtil.getString(jItem, "title");
                    int type = jItem.getInt("section_type");

                    // A missing or empty id clears the locally stored account of that type and
                    // skips the generic save below.
                    if (type_id == null || "".equals(type_id)) {
                        SectionAuthUtils.clearAccount(type);
                        continue;
                    }
                    // Only these three types also get a Section holding id, screen name and
                    // avatar; all other types are stored just by saveAccount.
                    if (type == SectionType.SINA.value
                            || type == SectionType.QQ.value
                            || type == SectionType.RENREN.value) {
                        String avatar = JsonUtil.getString(jItem, "avatar");

                        Section section = new Section();
                        section.setId(type_id);
                        section.setScreenName(title);
                        section.setAvatar(avatar);

                        if (type == SectionType.SINA.value) {
                            SectionAuthUtils.saveSinaAccount(section);
                        } else if (type == SectionType.QQ.value) {
                            SectionAuthUtils.saveQqAccount(section);
                        } else {
                            SectionAuthUtils.saveRenrenAccount(section);
                        }
                    }
                    SectionAuthUtils.saveAccount(type_id, type, title);
                }
            }
        } catch (ApiException2 e) {
            Logger.error(null, e.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null both for a reply without a section_id and for malformed JSON, and throws only
     * when the server sends an "error". Example: {"error":"x"} throws ApiException2 with "x", and
     * {"section_id":""} returns null.
     */
    public static UserInfo parseUserInfo(String response) throws ApiException2 {
        UserInfo userInfo = new UserInfo();
        try {
            JSONObject result = new JSONObject(response);

            // isNull is true for a missing key and for JSON null, so only a real error value
            // throws.
            if (!result.isNull("error")) {
                throw new ApiException2(JsonUtil.getString(result, "error"));
            }
            String section_id = JsonUtil.getString(result, "section_id");
            String id = JsonUtil.getString(result, "id");
            String name = JsonUtil.getString(result, "screen_name");
            String avatar = JsonUtil.getString(result, "avatar");
            String exp = JsonUtil.getString(result, "exp");
            String coin = JsonUtil.getString(result, "coin");
            if (section_id == null || section_id.length() == 0) {
                return null;
            }
            userInfo.setSectionId(section_id);
            userInfo.setUserId(id);
            userInfo.setScreenName(name);
            userInfo.setAvatar(avatar);
            userInfo.setExp(exp);
            userInfo.setCoin(coin);
        } catch (JSONException e) {
            return null;
        }
        return userInfo;
    }

    /**
     * Registers a new account. The avatar, when chosen, is sent as the multipart field
     * "picture"; the answer has the same fields as user/login.json, and a server "error" is
     * thrown with its message.
     */
    public static UserInfo register(String username, String email,
            String password, byte[] avatar) throws ApiException2 {
        String url = "http://api.reader.example/i/user/register.json?key=YOUR_API_KEY"
                + "&username=" + JsonUtil.urlEncode(username)
                + "&email=" + JsonUtil.urlEncode(email)
                + "&password=" + JsonUtil.urlEncode(password);
        String response = HttpUtil.sendWithFile(url, "picture", avatar,
                "avatar.png", "image/png");
        // ApiException2 from the upload passes straight on, and parseUserInfo may also return
        // null.
        return parseUserInfo(response);
    }

    /**
     * Logs in with a social secret pair, sending sns[0] as secret and sns[1] as secretkey. Returns
     * null without a request when fewer than two values are given, and null when the reply cannot
     * be parsed; otherwise it returns an array whose first two slots are the UserInfo and the
     * linked Section.
     */
    public static Object[] loginWithSns(String[] sns, SectionType type)
            throws ApiException2 {
        if (sns == null || sns.length < 2) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("http://api.feedreader.example/i");
        sb.append("/user/snslogin.json?key=");
        sb.append("YOUR_API_KEY");
        sb.append("&secret=");
        sb.append(JsonUtil.urlEncode(sns[0]));
        sb.append("&secretkey=");
        sb.append(JsonUtil.urlEncode(sns[1]));
        sb.append("&sectiontype=");
        sb.append(type.value);

        // A failed request throws ApiException2 to the caller; unlike parseUserInfo, no "error"
        // field is checked in the reply.
        String response = HttpUtil.httpGet(sb.toString());

        UserInfo userInfo = new UserInfo();
        Section section = new Section();
        try {
            JSONObject profile = new JSONObject(response);
            String sectionId = JsonUtil.getString(profile, "section_id");
            String id = JsonUtil.getString(profile, "id");
            String name = JsonUtil.getString(profile, "screen_name");
            String avatar = JsonUtil.getString(profile, "avatar");
            String exp = JsonUtil.getString(profile, "exp");
            String coin = JsonUtil.getString(profile, "coin");
            // For QQ the avatar gets "/50" appended, so x/a becomes x/a/50, and both the UserInfo
            // and the Section receive the changed value.
            if (type == SectionType.QQ) {
                avatar = avatar + "/50";
            }
            userInfo.setSectionId(sectionId);
            userInfo.setUserId(id);
            userInfo.setScreenName(name);
            userInfo.setAvatar(avatar);
            userInfo.setExp(exp);
            userInfo.setCoin(coin);
            section.setAvatar(avatar);
            // The Section takes its id and type from the sns_ fields rather than from section_id;
            // a missing sns_section_type throws and the method returns null.
            section.setId(JsonUtil.getString(profile, "sns_section_id"));
            section.setSectionType(SectionType
                    .getSectionType(profile.getInt("sns_section_type")));
            section.setScreenName(JsonUtil.getString(profile, "screen_name"));

            ArrayList sectionGroupList = null;
            // Groups are read only when the linked account is SINA and its hobby array is present
            // and non-empty.
            if (section.getSectionType() == SectionType.SINA) {
                if (!profile.isNull("hobby")) {
                    JSONArray hobby = profile.getJSONArray("hobby");
                    if (null != hobby && hobby.length() > 0) {
                        sectionGroupList = AccountApi.parseSectionGroups(hobby);
                    }
                }
            }
            // Callers must check the length: it is 3 only when groups were found, with slot 2
            // holding an ArrayList of SectionGroup.
            return sectionGroupList == null ? new Object[] { userInfo, section } :
                    new Object[] { userInfo, section, sectionGroupList };

        } catch (JSONException e) {
        }

        return null;
    }

    /**
     * Turns each hobby entry into a SectionGroup in reply order; one malformed entry throws, which
     * makes loginWithSns return null for the whole login.
     */
    private static ArrayList parseSectionGroups(JSONArray array)
            throws JSONException {
        ArrayList<SectionGroup> sectionGroupList = new ArrayList<SectionGroup>(
                20);

        for (int i = 0; i < array.length(); i++) {
            JSONObject jItem = array.getJSONObject(i);

            String sectionId = JsonUtil.getString(jItem, "section_id");
            int sectionType = jItem.getInt("section_type");
            String title = JsonUtil.getString(jItem, "title");
            String avatar = JsonUtil.getString(jItem, "avatar");
            SectionGroup sectionGroup = new SectionGroup();
            sectionGroup.setSectionId(sectionId);
            sectionGroup
                    .setSectionType(SectionType.getSectionType(sectionType));
            sectionGroup.setTitle(title);
            sectionGroup.setAvatar(avatar);

            sectionGroupList.add(sectionGroup);
        }
        return sectionGroupList;
    }

}
