/*
 * Builds request URLs for a feed service, fetches section timelines over HTTP and turns the
 * returned JSON arrays into Item objects. It also posts, forwards and reloads single articles.
 * fetchSectionItems assembles the query from the section, paging cursors, screen size, connection
 * state and signed-in user, then hands the response to parseItems, which calls parseItem per
 * element. parseItem uses parseLinkContent and parseImage to fill article text and pictures. All
 * methods are static and read screen and preference values from the App instance or the passed
 * Context on each call. The post and forward methods return true only when the response's "result"
 * field is true.
 */
package com.peldevo.pad.data;

import android.content.Context;
import android.util.Log;

import com.peldevo.pad.base.ApiException;
import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.base.App;
import com.peldevo.pad.base.ScreenSize;
import com.peldevo.pad.model.ComplexSection;
import com.peldevo.pad.model.Item;
import com.peldevo.pad.model.ItemType;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.model.TopicItem;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.HttpUtil;
import com.peldevo.pad.util.JsonUtil;
import com.peldevo.pad.util.Logger;
import com.peldevo.pad.util.ScreenUtil;
import com.peldevo.pad.util.SystemUtil;
import com.peldevo.pad.util.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ItemApi {
    /**
     * Endpoint choice depends on the section type. Sections whose type reports isWeibo() pick a
     * path from the ComplexSection tag id; "0" to "3" are mapped, and any other id falls back to
     * status/get. Hot sections use the trends hot list, and topics use trends/get with an optional
     * subtag. Everything else uses status/get, with a sort parameter added for novels. Exceptions
     * from HttpUtil.httpGet propagate to the caller.
     */
    public static List fetchSectionItems(Section section, String maxId, String sinceId,
                                                         Integer count) throws ApiException2 {
        App app = App.getInstance();
        StringBuilder url = new StringBuilder(256);
        SectionType sectionType = section.getSectionType();
        int sectionTypeVal = sectionType.getValue();
        String sectionId = section.getId();
        // tagId stays null for plain Section instances, so the isWeibo branch then takes its
        // fallback path and topics get no subtag.
        String tagId = null;
        if (section instanceof ComplexSection) {
            ComplexSection complexSection = (ComplexSection) section;
            tagId = complexSection.getTagId();
        }

        if (sectionType.isWeibo()) {
            if ("0".equals(tagId)) {
                url.append("http://api.feedreader.example/i/status/get.json?key=YOUR_API_KEY").append("&sectionid=").append(sectionId).append("&sectiontype=").append(sectionTypeVal);
            } else if ("1".equals(tagId)) {
                url.append("http://api.feedreader.example/i/status/hometimeline.json?key=YOUR_API_KEY").append("&sectionid=").append(sectionId).append("&sectiontype=").append(sectionTypeVal);
            } else if ("2".equals(tagId)) {
                url.append("http://api.feedreader.example/i/status/mentions.json?key=YOUR_API_KEY").append("&sectionid=").append(sectionId).append("&sectiontype=").append(sectionTypeVal);
            } else if ("3".equals(tagId)) {
                url.append("http://api.feedreader.example/i/favorites/getfavorites.json?key=YOUR_API_KEY").append("&sectionid=").append(sectionId).append("&sectiontype=").append(sectionTypeVal);
            } else {
                url.append("http://api.feedreader.example/i/status/get.json?key=YOUR_API_KEY").append("&sectionid=").append(sectionId).append("&sectiontype=").append(sectionTypeVal);
            }
        } else if (sectionType == SectionType.HOT_SECTION) {
            url.append("http://api.feedreader.example/i/trends/hotstatus.json?key=YOUR_API_KEY");
        } else if (sectionType == SectionType.TOPIC) {
            url.append("http://api.feedreader.example/i/trends/get.json?key=YOUR_API_KEY").append("&sectionid=").append(sectionId);
            if (tagId != null) {
                url.append("&subtag=").append(tagId);
            }
        } else {
            url.append("http://api.feedreader.example/i/status/get.json?key=YOUR_API_KEY").append("&sectionid=").append(sectionId).append("&sectiontype=").append(sectionTypeVal);
            if (sectionType == SectionType.NOVEL) {
                url.append("&sort=" + section.getSortType());
            }
        }

        // Only one paging cursor is sent, and maxId wins when both are given: maxId "500" with
        // sinceId "900" yields only "&maxid=500".
        if (maxId != null) {
            url.append("&maxid=").append(maxId);
        } else if (sinceId != null) {
            url.append("&sinceid=").append(sinceId);
        }
        if (count != null) {
            url.append("&count=").append(count);
        }

        // The thumbnail flag follows ScreenUtil's classification: NORMAL sends 1, LARGE sends 2
        // and any other size sends 0.
        if (ScreenUtil.getScreenSize(app) == ScreenSize.NORMAL) {
            url.append("&isThumb=1");
        } else if (ScreenUtil.getScreenSize(app) == ScreenSize.LARGE) {
            url.append("&isThumb=2");
        } else {
            url.append("&isThumb=0");
        }
        
        // On a mobile connection with the "article_mode" preference off, content is not requested.
        // Otherwise it is requested, except for novel sections and section id "1000459".
        if(SystemUtil.isMobileConnected(app)&&!ConfigPrefs.getBoolean("article_mode", app)) {
        	url.append("&isShowContent=0");
        } else {
		    // 小说不显示内容
		    if (sectionType == SectionType.NOVEL) {
		        url.append("&isShowContent=0");
		    } else if ("1000459".equals(sectionId)) {
		    	url.append("&isShowContent=0");
		    } else {
		    	url.append("&isShowContent=1");
		    }
        }
        
        // The account parameter is left out entirely when no user id is available.
        String account = UserSession.getUserId();
        if (account != null) {
            url.append("&xianguoaccount=").append(account);
        }

        // The same section is passed on so every parsed item inherits its id and title.
        String json = HttpUtil.httpGet(url.toString());
        return parseItems(json, section, app);
    }

    /**
     * Returns an empty list for null, "[]" or "null" bodies. Elements are parsed in order. If one
     * fails with a JSONException, the loop stops there and the items already parsed are returned.
     */
    public static ArrayList parseItems(String json, Section section, Context context) throws ApiException {
        ArrayList items = new ArrayList();
        JSONArray jsonArray = null;
        try {
            if ((json != null) && (!"[]".equals(json)) && (!"null".equals(json))) {
                jsonArray = new JSONArray(json);

                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Item item = parseItem(section.getId(), section.getTitle(), section.getSectionType(), jsonObject, context);
                    items.add(item);
                }
            }
        } catch (JSONException e) {
            // A body that is not an array is retried as an object. An error_code of "10001"
            // becomes an ApiException; any other object, or unparsable text, yields the possibly
            // partial list with no error.
            try {
                JSONObject errorJson = new JSONObject(json);
                String error_code = JsonUtil.getString(errorJson, "error_code");
                if ("10001".equals(error_code)) {
                    throw new ApiException("10001", "认证失效，需要重新登录！");
                }
            } catch (JSONException e2) {
            }
        } catch (ArrayIndexOutOfBoundsException e) {
        } catch (NumberFormatException e) {  
        } catch (ArrayStoreException e) {
        }


        return items;
    }

    /**
     * sectionType is the requesting section's type, and it drives cursor and novel handling even
     * when the element's own "section_type" overrides the type stored on the item. A missing
     * "time" field throws JSONException to the caller.
     */
    public static Item parseItem(String sectionId, String sectionTitle, SectionType sectionType, JSONObject jsonObject, Context context) throws JSONException {
        Item item = new Item();
        // Topic data is read only when "section_type" is the string "32" and a "topics" object is
        // present. Tag ids and names are filled index by index, so position i in both arrays
        // refers to the same tag.
        if(!jsonObject.isNull("section_type")&&"32".equals(JsonUtil.getString(jsonObject, "section_type"))) {
	        if(!jsonObject.isNull("topics")){
	        	JSONObject topic = jsonObject.getJSONObject("topics");
	        	TopicItem topicItem = new TopicItem();
	        	topicItem.setTopicId(JsonUtil.getString(topic,"section_id"));
	        	topicItem.setTopicTitle(JsonUtil.getString(topic,"title"));
	        	topicItem.setTopicImage(JsonUtil.getString(topic,"img"));
	        	topicItem.setTopicDescription(JsonUtil.getString(topic,"description"));
	        	if(!topic.isNull("topic_tags")){
	        		JSONArray topicTagArray = topic.getJSONArray("topic_tags");
	        		if(topicTagArray!=null&&topicTagArray.length()>0){
		        		String[] topicTagNames = new String[topicTagArray.length()];
		        		String[] topicTagIds = new String[topicTagArray.length()];
		        		for(int i = 0;i<topicTagArray.length();i++){
		        			JSONObject t = topicTagArray.getJSONObject(i);
		        			topicTagIds[i] = JsonUtil.getString(t,"id");
		        			topicTagNames[i] = JsonUtil.getString(t,"title");
		        		}
		        		topicItem.setTopicTagIds(topicTagIds);
		        		topicItem.setTopicTagNames(topicTagNames);
		        	}
	        	}
	        	item.setTopicItem(topicItem);
	        }
        }
        item.setSectionId(sectionId);
        item.setSectionTitle(sectionTitle);
        // -1 marks an absent or non-numeric field, in which case the item inherits the requesting
        // section's type.
        int sectionTypeVal = jsonObject.optInt("section_type", -1);
        if (sectionTypeVal == -1) {
            item.setSectionType(sectionType);
        } else {
            item.setSectionType(SectionType.getSectionType(sectionTypeVal));
        }

        item.setTime(jsonObject.getInt("time"));

        item.setItemId(JsonUtil.getString(jsonObject, "id"));
        // The paging cursor differs by type. Time-ordered types use the timestamp as text (time
        // 12345 gives "12345"), RENREN uses the server's "next" value, and the rest use the item
        // id.
        String cursorId;
        if (sectionType == SectionType.QQ ||
            sectionType == SectionType.QQ_DEFINED ||
            sectionType == SectionType.TAG ||
            sectionType == SectionType.TOPIC ||
            sectionType == SectionType.HOT_SECTION) {
            cursorId = String.valueOf(item.getTime());
        } else if (sectionType == SectionType.RENREN){
        	cursorId = JsonUtil.getString(jsonObject, "next");
        } else {
            cursorId = item.getItemId();
        }
        item.setCursorId(cursorId);

        // A missing content field is stored as an empty string so later code always gets non-null
        // text from this item.
        String contentStr = JsonUtil.getString(jsonObject, "content");
        if (contentStr == null) {
        	contentStr = "";
        }

        // hasContent is only touched for novel sections whose element sends "isxg". A value of 1
        // sets it true and any other integer sets it false; otherwise the Item's default is left
        // in place.
        if (sectionType == SectionType.NOVEL && !jsonObject.isNull("isxg")) {
            int isxg = jsonObject.getInt("isxg");
            if (isxg == 1) {
                item.setHasContent(true);
            } else {
                item.setHasContent(false);
            }
        }

        item.setContent(contentStr);
        item.setMediaId(JsonUtil.getString(jsonObject, "media_id"));

        item.setArticleAuthorName(JsonUtil.getString(jsonObject, "author"));
        item.setArticleLink(JsonUtil.getString(jsonObject, "originalurl"));

        // A link block makes the item an article only when it has a title; otherwise the item is
        // plain text titled from the element itself. parseLinkContent also overwrites the article
        // link set from "originalurl" above.
        if (!jsonObject.isNull("linkcontent")) {
            JSONObject linkContentJson = jsonObject.getJSONObject("linkcontent");
            if (!linkContentJson.isNull("title")) {
                parseLinkContent(linkContentJson, item, context);
                item.setItemType(ItemType.ARTICLE);
            } else {
                item.setArticleTitle(JsonUtil.getString(jsonObject, "title"));
                item.setItemType(ItemType.TWEET_TEXT);
            }
        } else {
            item.setArticleTitle(JsonUtil.getString(jsonObject, "title"));
            item.setItemType(ItemType.TWEET_TEXT);
        }
        // Only presence matters for these flags: any non-null "hot" or "recommend" value sets them
        // true, even false or 0.
        if (!jsonObject.isNull("hot")) {
        		item.setHot(true);
        }
        if(!jsonObject.isNull("recommend")){
        	item.setRecomend(true);
        }
        // parseImage may fall back to the topic image, so it must run after the topic block above.
        parseImage(context, item, jsonObject);
        item.setOwnerId(JsonUtil.getString(jsonObject, "owner_id"));
        // "doings_source" is the first choice for the author name. The user object below fills it,
        // together with userName, only when this is null or empty.
        item.setAuthorName(JsonUtil.getString(jsonObject, "doings_source"));

        // 填充关联用户
        if (!jsonObject.isNull("user")) {
            JSONObject userJo = jsonObject.getJSONObject("user");
            if (item.getAuthorName() == null || item.getAuthorName().equals("")) {
                item.setAuthorName(JsonUtil.getString(userJo, "username"));
                item.setUserName(JsonUtil.getString(userJo, "username"));
            }

            item.setAuthorId(JsonUtil.getString(userJo, "id"));
            item.setAuthorAvatar(JsonUtil.getString(userJo, "avatar"));
            // The author flag is set only when the user type string is exactly "2".
            item.setAuthorAlive("2".equals(JsonUtil.getString(userJo, "type")));
        }

        if (!jsonObject.isNull("status_type")) {
            item.setStatusType(jsonObject.getInt("status_type"));
        }

        // A retweet's image, text and link block are layered onto the same item. A retweet image
        // replaces the outer original image path and size, and a titled retweet link overwrites
        // the article fields and turns the item into TWEET_LINK.
        JSONObject retweetInnerStatus = jsonObject.optJSONObject("retweeted_status");
        if (retweetInnerStatus != null) {
            // The retweet title is used only when no title was set earlier from the outer link
            // block or element.
            if (item.getArticleTitle() == null) {
                item.setArticleTitle(JsonUtil.getString(retweetInnerStatus, "title"));
            }

            if (!retweetInnerStatus.isNull("user")) {
                JSONObject retweetAuthor = retweetInnerStatus.getJSONObject("user");
                item.setRetweetAuthorName(JsonUtil.getString(retweetAuthor, "username"));
            }

            parseImage(context, item, retweetInnerStatus);

            String content = JsonUtil.getString(retweetInnerStatus, "content");
            if (content != null) {
                // Runs of whitespace, including newlines, collapse to one space, so "a\n\n b"
                // becomes "a b".
                content = content.replaceAll("\\s+", " ");
            }

            item.setRetweetContent(content);

            if (!retweetInnerStatus.isNull("linkcontent")) {
                JSONObject objLinkcontent = retweetInnerStatus.getJSONObject("linkcontent");
                if (!objLinkcontent.isNull("title")) {
                    parseLinkContent(objLinkcontent, item, context);
                    item.setItemType(ItemType.TWEET_LINK);
                }
            }
        }

        return item;
    }

    /**
     * A null description becomes empty. On five-column layouts, runs of the full-width ideographic
     * space are stripped from it.
     */
    private static void parseLinkContent(JSONObject linkContentJson, Item item, Context context) {
        item.setArticleTitle(JsonUtil.getString(linkContentJson, "title"));
        item.setArticleLink(JsonUtil.getString(linkContentJson, "originalurl"));
        item.setArticleContent(JsonUtil.getString(linkContentJson, "content"));
        String desc = JsonUtil.getString(linkContentJson, "description");
        if (desc == null) {
            desc = "";
        }

        if (ScreenUtil.getColumnCount(context) == 5) {
            desc = desc.replaceAll("[　]+", "");
        }

        item.setArticleDesc(desc);


        // Image slots are filled by list size. One or two entries set only the first path, and
        // three or more set the first three, so with exactly two the second image is ignored. A
        // malformed list is logged and leaves any paths already set.
        if (!linkContentJson.isNull("imagelist")) {
            try {
                JSONArray imagelistJa = linkContentJson.getJSONArray("imagelist");
                if (imagelistJa.length() > 0) {
                    JSONObject imgObj = imagelistJa.getJSONObject(0);
                    item.setImagePath1(JsonUtil.getString(imgObj, "url"));
                }

                if (imagelistJa.length() > 2) {
                    JSONObject imgObj2 = imagelistJa.getJSONObject(1);
                    item.setImagePath2(JsonUtil.getString(imgObj2, "url"));
                    JSONObject imgObj3 = imagelistJa.getJSONObject(2);
                    item.setImagePath3(JsonUtil.getString(imgObj3, "url"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the "image" object of the given JSON, which may be the outer element or its retweet.
     * When "originalurl" is missing and a topic was parsed, the topic image is used instead.
     * Height is read only if present, but width is then required, so a height without a width
     * throws JSONException.
     */
    private static void parseImage(Context context, Item item, JSONObject jo) throws JSONException {
        if (!jo.isNull("image")) {
            JSONObject imageJo = jo.getJSONObject("image");
            String imageStr = JsonUtil.getString(imageJo, "originalurl");
            item.setOriginalImagePath(imageStr);
            if(imageStr==null&& item.getTopicItem()!=null){
            	item.setOriginalImagePath(item.getTopicItem().getTopicImage());
            }
            if (!imageJo.isNull("height")) {
                item.setImageSize(context, imageJo.getInt("height"), imageJo.getInt("width"));
            }
        }
    }

    /**
     * A picture, given as bytes or a URL, with blank text gets a fixed default caption. A null
     * picUrl is sent as an empty parameter, and the bytes go as a PNG part named "picture".
     */
    public static boolean postSectionPicture(Section section, String content, byte[] pic, String picUrl) throws ApiException2 {
        String resultStr = null;

        if (pic != null || picUrl != null) {
            if (content == null || "".equals(content.trim())) {
                content = "分享图片";
            }
        }

        if (picUrl == null) {
            picUrl = "";
        }

        String url = "http://api.feedreader.example/i/statuses/update.json?key=YOUR_API_KEY" + "&idlist=" + section.getId()
                + "&status=" + JsonUtil.encode(content) + "&picurl=" + JsonUtil.encode(picUrl);
        resultStr = HttpUtil.sendWithFile(url, "picture", pic, "pic.png", "image/png");

        try {
            JSONObject jo = new JSONObject(resultStr);
            // checkResult runs before "result" is read. A JSON parse failure or a missing "result"
            // field is logged and reported as false.
            JsonUtil.checkResult(jo);
            if (jo.getBoolean("result")) {
                return true;
            }
        } catch (JSONException e) {
            Logger.error("Post Status Error!", e.toString());
        }

        return false;
    }

    /**
     * Works like postSectionPicture but targets several sections in one request.
     */
    public static boolean postPictureToSections(List<Section> sections, String content, byte[] pic, String picUrl) throws ApiException2 {
        String resultStr = null;

        if (pic != null || picUrl != null) {
            if (content == null || "".equals(content.trim())) {
                content = "分享图片";
            }
        }

        // Ids are joined with commas and the trailing comma is trimmed: ids "7" and "9" give
        // "7,9," and then "7,9". An empty list leaves an empty idlist.
        String str = "";
        for (Section section : sections) {
            str += section.getId() + ",";
        }

        if (str.length() > 0) {
            str = str.substring(0, str.length() - 1);
        }

        if (picUrl == null) {
            picUrl = "";
        }

        String url = "http://api.feedreader.example/i/statuses/update.json?key=YOUR_API_KEY" + "&idlist=" + str
                + "&status=" + JsonUtil.encode(content) + "&picurl=" + JsonUtil.encode(picUrl);
        resultStr = HttpUtil.sendWithFile(url, "picture", pic, "pic.png", "image/png");

        try {
            JSONObject jo = new JSONObject(resultStr);
            JsonUtil.checkResult(jo);
            if (jo.getBoolean("result")) {
                return true;
            }
        } catch (JSONException e) {
            Logger.error("Post Status Error!", e.toString());
        }

        return false;
    }

    /**
     * Forwards the item as a new status with the given text, identified by its item id within the
     * source section. RENREN sources also send the owner id and, when it is non-null, the media
     * id.
     */
    public static boolean forwardStatus(String sourceSectionId, SectionType sourceSectionType, Item item, String content) throws ApiException2 {
        StringBuilder url = new StringBuilder(256);
        url.append("http://api.feedreader.example/i/statuses/forward.json?key=YOUR_API_KEY").append("&sectionid=").append(sourceSectionId).append("&sectiontype=").append(sourceSectionType.getValue());
        url.append("&status_id=").append(item.getItemId()).append("&status=").append(JsonUtil.encode(content));
        if(sourceSectionType == SectionType.RENREN){
        	url.append("&objuid=");
        	url.append(item.getOwnerId());
        	String mediaId = item.getMediaId()==null ? "":"&mediaid="+item.getMediaId();
            url.append(mediaId);
        }
        
        // Unlike posting, the forward is a GET with everything in the query string.
        String json = HttpUtil.httpGet(url.toString());

        try {
            JSONObject jo = new JSONObject(json);
            JsonUtil.checkResult(jo);
            if (jo.getBoolean("result")) {
                return true;
            }
        } catch (JSONException e) {
            Logger.error("Post Status Error!", e.toString());
        }

        return false;
    }

    /**
     * Looks only at the first array element. The content of its link block is preferred, and the
     * retweet's link block is the fallback. Returns null for null or "null" input, when neither
     * block has content, or when parsing fails.
     */
    public static String getArticleContent(String json) {
        String articlContentStr = null;
        if (json == null || json.equals("null")) {
            return null;
        }

        try {
            JSONArray jsonArray = new JSONArray(json);
            JSONObject jo = jsonArray.getJSONObject(0);
            if (!jo.isNull("linkcontent")) {
                JSONObject linkcontent = jo.getJSONObject("linkcontent");
                articlContentStr = JsonUtil.getString(linkcontent, "content");
            } else {
                articlContentStr = null;
            }

            if (articlContentStr == null) {
                // The retweet is used only when its field is present and its string form is
                // non-empty.
                if (!jo.isNull("retweeted_status") && JsonUtil.getString(jo, "retweeted_status").length() > 0) {
                    JSONObject inTweetObj = jo.getJSONObject("retweeted_status");
                    if (!inTweetObj.isNull("linkcontent")) {
                        JSONObject objLinkcontent = inTweetObj.getJSONObject("linkcontent");
                        articlContentStr = JsonUtil.getString(objLinkcontent, "content");
                    }
                }
            }
        } catch (JSONException e) {
            Log.e(null, "Parse Article Content Error!", e);
        }
        return articlContentStr;
    }

    /**
     * Works like getArticleContent, but also copies the time, the short link and the author name
     * onto the article.
     */
    public static String fillArticleFromJson(Item article, String json) {
        String articlContentStr = null;
        if (json == null || json.equals("null")) {
            return null;
        }

        String articleTitle = null;
        try {
            JSONArray jsonArray = new JSONArray(json);
            JSONObject jo = jsonArray.getJSONObject(0);
            article.setTime(jo.getInt("time"));

            if (!jo.isNull("linkcontent")) {
                JSONObject linkcontent = jo.getJSONObject("linkcontent");
                articlContentStr = JsonUtil.getString(linkcontent, "content");
                // The title comes only from the outer link block, never from the retweet.
                articleTitle = JsonUtil.getString(linkcontent, "title");
                String articleLink = JsonUtil.getString(linkcontent, "shorturl");
                article.setArticleLink(articleLink);
            }

            if (!jo.isNull("user")) {
                JSONObject userJo = jo.getJSONObject("user");
                String userName = JsonUtil.getString(userJo, "username");
                article.setAuthorName(userName);
            }

            if (articlContentStr == null) {
                if (!jo.isNull("retweeted_status") && JsonUtil.getString(jo, "retweeted_status").length() > 0) {
                    JSONObject inTweetObj = jo.getJSONObject("retweeted_status");
                    if (!inTweetObj.isNull("linkcontent")) {
                        JSONObject objLinkcontent = inTweetObj.getJSONObject("linkcontent");
                        articlContentStr = JsonUtil.getString(objLinkcontent, "content");
                    }
                }
            }
        } catch (JSONException e) {
            Log.e(null, "Parse Article Content Error!", e);
        }

        // Once the null check passes, these setters run even after a parse failure, so an earlier
        // title or content on the article is replaced by null when the response lacks them.
        article.setArticleTitle(articleTitle);
        article.setArticleContent(articlContentStr);

        return articlContentStr;
    }

}
