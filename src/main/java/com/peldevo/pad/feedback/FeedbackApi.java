/*
 * Talks to the feedback web service and keeps one preference, "user_feedback_sinceid", as the
 * newest feedback time this device knows about. submitFeedback sends a new entry and stores the
 * time the server returns; hasNewFeedback asks for the server's latest time and, when it sorts
 * after the stored one, moves the marker forward and reports true. startFeedbackCheck runs that
 * check on a background task, guarded by a flag in the App store, and posts a notification that
 * opens the list screen. fetchFeedbacks pulls one page of entries, and parseFeedbacks with
 * parseReplies turns the JSON into FeedbackEntry objects that are at most two levels deep.
 */
package com.peldevo.pad.feedback;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.peldevo.pad.R;
import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.base.App;
import com.peldevo.pad.base.BackgroundTask;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.HttpUtil;
import com.peldevo.pad.util.JsonUtil;
import com.peldevo.pad.util.SystemUtil;
import com.peldevo.pad.util.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FeedbackApi {
	public static void startFeedbackCheck(final Context context) {
		// The flag is kept in the App store, not in preferences. It is set before the task starts,
		// so a second call arriving while a check is still running does not start another one.
		Boolean checked = (Boolean) App.getInstance()
				.getStored("AppFeedbackChecked");
		if (checked == null || !checked) {
			App.getInstance().putStored("AppFeedbackChecked", true);
			new BackgroundTask() {
				@Override
				public final void doTask() {
					String sinceid = ConfigPrefs.getStringOrDefault("user_feedback_sinceid", "", context);
					// An empty marker skips the network call entirely. In this code the marker is
					// written only from a server-returned time, either when a submit succeeds or
					// by hasNewFeedback itself.
					if (!sinceid.equals("")) {
						// hasNewFeedback has already advanced the marker when it returns true, so
						// the same latest time produces at most one notification.
						if (hasNewFeedback()) {
							NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
							// The ticker string serves as both the ticker and the notification
							// title.
							Notification notification = new Notification(R.drawable.app_icon, context.getString(R.string.feedback_notify_ticker), System.currentTimeMillis());
							// AUTO_CANCEL removes the notification once the user taps it.
							notification.flags |= Notification.FLAG_AUTO_CANCEL;
							Intent i = new Intent(context, FeedbackListActivity.class);
							PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i, 0);
							notification.contentIntent = contentIntent;
							notification.setLatestEventInfo(context, context.getString(R.string.feedback_notify_ticker), context.getString(R.string.feedback_notify_text), contentIntent);
							// The fixed id 1 makes a newer notice replace one that is still shown
							// instead of stacking.
							nm.notify(1, notification);
						}
					}
				}
			}.start();
		}
	}
	
	public static boolean hasNewFeedback() {
		App app = App.getInstance();
		String sinceid = ConfigPrefs.getStringOrDefault("user_feedback_sinceid", "", app);
		String result = null;
		// For a logged-in user, the user id is appended so the server answers for that account.
		StringBuilder baseUrl = new StringBuilder("http://api.feedreader.example/i/feedback/news.json?key=YOUR_API_KEY");
		if (UserSession.isLoggedIn()) {
			baseUrl.append(("&xianguoaccount=" + UserSession.getUserId()));
		}
		try {
			result = HttpUtil.httpGet(baseUrl.toString());
			JSONObject json = new JSONObject(result);
			String newSinceId = JsonUtil.getString(json, "max_time");
			if (newSinceId != null) {
				// This is a plain string comparison. For example,
				// "1700000050".compareTo("1700000000") is greater than 0, so the marker moves and
				// true is returned; an equal time returns false. When the marker is "", any
				// non-empty time compares greater.
				if (newSinceId.compareTo(sinceid) > 0) {
					ConfigPrefs.putString("user_feedback_sinceid", newSinceId, app);
					return true;
				}
			}
		} catch (ApiException2 e) {
		} catch (JSONException e) {
		}
		// A network failure (ApiException2), an unparsable body and a missing "max_time" all end
		// here as "no news", and the marker is left unchanged.
		return false;
	}
	
	/**
	 * Requests a page of 10 entries, with maxid and sinceid inserted into the query as given.
	 * ApiException2 from the HTTP call reaches the caller. A null result means there was no body
	 * or the JSON could not be parsed.
	 */
	public static ArrayList fetchFeedbacks(String maxid, String sinceid) throws ApiException2 {
		StringBuilder baseUrl = new StringBuilder("http://api.feedreader.example/i/feedback/get.json?key=YOUR_API_KEY&maxid=" + maxid + "&sinceid=" + sinceid + "&count=10");
		if (UserSession.isLoggedIn()) {
			baseUrl.append(("&xianguoaccount=" + UserSession.getUserId()));
		}
		String result = HttpUtil.httpGet(baseUrl.toString());
		return parseFeedbacks(result);
	}
	
	private static ArrayList parseFeedbacks(String result) {
		// A body reading literally "null" is treated the same as no body.
		if (result == null || result.equals("null")) 
			return null;
	        
	    try {
	        JSONArray jsonArray = new JSONArray(result);
	        ArrayList<FeedbackEntry> entries = new ArrayList<FeedbackEntry>(jsonArray.length());
	        
	        for (int i = 0; i < jsonArray.length(); i++) {
	            JSONObject jsonEntry = jsonArray.getJSONObject(i);
	            String id = JsonUtil.getString(jsonEntry, "id");
	            String content = JsonUtil.getString(jsonEntry, "content");
	            String time = JsonUtil.getString(jsonEntry, "time");
	            
	            // getJSONObject and getJSONArray throw when the key is missing. The catch below
	            // then discards the whole page and returns null, not a partial list.
	            JSONObject userObject = jsonEntry.getJSONObject("user");
	            String user_id = JsonUtil.getString(userObject, "id");
	            String username = JsonUtil.getString(userObject, "username");
	            
	            String avatar = JsonUtil.getString(userObject, "avatar");
	            
	            // If the replies cannot be parsed, parseReplies returns null and the entry is
	            // still added, with no children.
	            ArrayList<FeedbackEntry> feedbackReply = parseReplies(jsonEntry.getJSONArray("reply"));
	            
	            FeedbackEntry feedbackEntry = new FeedbackEntry();
	            feedbackEntry.id = id;
	            feedbackEntry.content = content;
	            feedbackEntry.time = time;
	            feedbackEntry.userId = user_id;
	            feedbackEntry.userName = username;
	            feedbackEntry.avatar = avatar;
	            feedbackEntry.replies = feedbackReply;
	            entries.add(feedbackEntry);
	        }
	        return entries;
	    } catch (Exception e) {
	    }
	    return null;
	}
	
	/**
	 * Replies are leaves: their own replies field is set to null, so the tree never goes deeper
	 * than one reply level. One malformed reply makes this method return null for the whole reply
	 * array.
	 */
	private static ArrayList parseReplies(JSONArray jsonArray) {
		try {
	         ArrayList<FeedbackEntry> entries = new ArrayList<FeedbackEntry>(jsonArray.length());
	         for (int i = 0; i < jsonArray.length(); i++) {
	             JSONObject jsonEntry = jsonArray.getJSONObject(i);
	             String id = JsonUtil.getString(jsonEntry, "id");
		         String content = JsonUtil.getString(jsonEntry, "content");
		         String time = JsonUtil.getString(jsonEntry, "time");
		            
		         JSONObject userObject = jsonEntry.getJSONObject("user");
		         String user_id = JsonUtil.getString(userObject, "id");
		         String username = JsonUtil.getString(userObject, "username");
		            
		         String avatar = JsonUtil.getString(userObject, "avatar");
		            
	             FeedbackEntry feedbackEntry = new FeedbackEntry();
	             feedbackEntry.id = id;
	             feedbackEntry.content = content;
	             feedbackEntry.time = time;
	             feedbackEntry.userId = user_id;
	             feedbackEntry.userName = username;
	             feedbackEntry.avatar = avatar;
	             feedbackEntry.replies = null;
	             entries.add(feedbackEntry);
	         }
	         return entries;
		} catch (Exception e) {
		}
		return null;
	}

	public static boolean submitFeedback(String content, String contact) throws ApiException2{
		App app = App.getInstance();
		String strUrl = "http://api.feedreader.example/i/feedback/create.json?key=YOUR_API_KEY";
		String result = null;
		Map<String, String> params = new HashMap<String, String>();
		if (UserSession.isLoggedIn()) {
			params.put("xianguoaccount", UserSession.getUserId());
		}
		params.put("content", content);
		params.put("contact", contact);
		// Combines the OS release and device info with "--", for example "4.0.4--" followed by the
		// device info.
		params.put("os", Build.VERSION.RELEASE + "--" + JsonUtil.getDeviceInfo());
		params.put("platname", Build.MANUFACTURER + "-" + Build.MODEL);
		// 1 = wifi, 2 = mobile, 0 = other
		int networkType = 0;
		if (SystemUtil.isWifiConnected(app)) {
			networkType = 1;
		} else if (SystemUtil.isMobileConnected(app)) {
			networkType = 2;
		}
		// Sent as a string code, for example "1" when Wi-Fi is connected. If neither Wi-Fi nor
		// mobile is connected, "0" is sent.
		params.put("network", networkType + "");
		try {
			// ApiException2 from this call reaches the caller; only JSON parse errors are
			// swallowed below.
			result = HttpUtil.httpGetWithParams(strUrl, params);
			JSONObject json = new JSONObject(result);
			String time = JsonUtil.getString(json, "time");
			if (time != null) {
				// Remember the submit time so only newer replies trigger a notification
				ConfigPrefs.putString("user_feedback_sinceid", time, app);
				return true;
			}
		} catch (JSONException e) {
		}
		// Returns false when the reply has no "time" or is not valid JSON; in that case the marker
		// is not touched.
		return false;
	}
}
