/*
 * Reads, counts and posts comments on an item through the comment endpoints. Each URL names a
 * section id, section type and the item's status id. For RENREN items it also adds objuid and,
 * when present, mediaid. getComments hands its reply to parseComments, which turns data.comments
 * into Comment objects, and ApiException2 from a request always reaches the caller.
 */
package com.peldevo.pad.data;

import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.model.Comment;
import com.peldevo.pad.model.Item;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.HttpUtil;
import com.peldevo.pad.util.JsonUtil;
import com.peldevo.pad.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CommentApi {

    /**
     * Loads up to 20 comments starting at the cursor next; a null cursor is appended as the text
     * null. Every Comment in the result carries the same nextIndex, read from the page's data
     * object.
     */
    public static ArrayList getComments(Item item, String next)
            throws ApiException2 {
        StringBuilder sb = new StringBuilder();
        sb.append("http://api.feedreader.example/i");
        sb.append("/comments/show.json?key=");
        sb.append("YOUR_API_KEY").append("&sectionid=");
        sb.append(item.getSectionId());
        sb.append("&sectiontype=");
        sb.append(item.getSectionType().getValue());
        sb.append("&status_id=");
        sb.append(item.getItemId());
        sb.append("&next=");
        sb.append(next);
        sb.append("&count=20");
        if (item.getSectionType() == SectionType.RENREN) {
            sb.append("&objuid=").append(item.getOwnerId());
            sb.append(item.getMediaId() == null ? "" : "&mediaid="
                    + item.getMediaId());
        }

        String response = HttpUtil.httpGet(sb.toString());
        item.getSectionType().getValue();

        return parseComments(response);
    }

    /**
     * Returns 0 when the reply is not JSON or lacks comment_count, the same value as for an item
     * with no comments.
     */
    public static int getCommentCount(Item item) throws ApiException2 {
        StringBuilder sb = new StringBuilder();
        sb.append("http://api.feedreader.example/i");
        sb.append("/comments/counts.json?key=");
        sb.append("YOUR_API_KEY").append("&sectionid=");
        sb.append(item.getSectionId());
        sb.append("&sectiontype=");
        sb.append(item.getSectionType().getValue());
        sb.append("&status_id=");
        sb.append(item.getItemId());
        if (item.getSectionType() == SectionType.RENREN) {
            sb.append("&objuid=").append(item.getOwnerId());
            sb.append(item.getMediaId() == null ? "" : "&mediaid="
                    + item.getMediaId());
        }

        String url = sb.toString();
        String response = HttpUtil.httpGet(url);
        int commentCount = 0;
        try {
            JSONObject jObj = new JSONObject(response);
            commentCount = jObj.getInt("comment_count");
        } catch (JSONException e) {
        }

        return commentCount;
    }

    /**
     * Posts displayComment, URL-encoded, as the status text. The section id and type come from the
     * arguments, but the RENREN extras are chosen by the item's own section type. Returns false
     * for a null reply, an unparsable one or a missing result field.
     */
    public static boolean submitComment(String sectionId, int sectionType,
            Item item, String displayComment) throws ApiException2 {
        StringBuilder sb = new StringBuilder();
        sb.append("http://api.feedreader.example/i");
        sb.append("/statuses/comment.json?key=");
        sb.append("YOUR_API_KEY").append("&sectionid=");
        sb.append(sectionId);
        sb.append("&sectiontype=");
        sb.append(sectionType);
        sb.append("&status=");
        sb.append(JsonUtil.urlEncode(displayComment));
        sb.append("&status_id=");
        sb.append(item.getItemId());
        if (item.getSectionType() == SectionType.RENREN) {
            sb.append("&objuid=").append(item.getOwnerId());
            sb.append(item.getMediaId() == null ? "" : "&mediaid="
                    + item.getMediaId());
        }
        String response = HttpUtil.httpGet(sb.toString());

        if (response == null) {
            return false;
        }

        boolean successful = false;
        try {
            JSONObject jObj = new JSONObject(response);
            // The error check runs before result is read.
            JsonUtil.checkError(jObj);
            successful = jObj.optBoolean("result");
        } catch (JSONException e) {
            Logger.error("Submit Comment Error", e.toString());
        }

        return successful;

    }

    /**
     * A null reply or the literal text null gives an empty list; a parse error part way through
     * keeps the comments built before it.
     */
    private static ArrayList parseComments(String response) {

        ArrayList commentList = new ArrayList();

        if (response == null || response.equals("null")) {
            return commentList;
        }
        try {
            JSONObject jObj = new JSONObject(response);
            JSONObject jData = jObj.getJSONObject("data");
            String nextIndex = JsonUtil.getString(jData, "nextIndex");
            JSONArray jArray = jData.getJSONArray("comments");
            for (int index = 0; index < jArray.length(); index++) {
                JSONObject jtweet = jArray.getJSONObject(index);
                // Author fields come from the nested beings object, while time and text come from
                // the comment entry itself.
                JSONObject jBeg = jtweet.getJSONObject("beings");
                Comment comment = new Comment();
                String authorName = JsonUtil.getString(jBeg, "screen_name");
                String authorAvatarPath = JsonUtil.getString(jBeg, "avatar");
                long createTime = jtweet.getLong("time");
                String content = JsonUtil.getString(jtweet, "comment");
                String authorId = JsonUtil.getString(jBeg, "id");
                comment.setAuthorName(authorName);
                comment.setAuthorAvatarPath(authorAvatarPath);
                comment.setCreateTime(createTime);
                comment.setContent(content);
                comment.setAuthorId(authorId);
                comment.setNextIndex(nextIndex);
                commentList.add(comment);
            }
        } catch (JSONException e) {
            Logger.error("Parse CommentList Error", e.toString());
        }

        return commentList;
    }

}
