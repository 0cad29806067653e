/*
 * Background task that polls the push endpoint for one message newer than the stored
 * "push_sinceid" cursor, turns its "redirect" object into an Intent and posts it as a
 * notification. The cursor lives in ConfigPrefs: it is read at the start and overwritten with the
 * response's next_index as soon as a titled message arrives. Three redirect types are handled
 * (doings, link, section); each builds its own Intent, which the notification opens through a
 * PendingIntent.
 */
package com.peldevo.pad.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.SubscriptionPreviewActivity;
import com.peldevo.pad.base.App;
import com.peldevo.pad.base.BackgroundTask;
import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.model.SubscriptionCenter;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.HttpUtil;
import com.peldevo.pad.util.IntentLauncher;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class FetchNewMsgService$1 extends BackgroundTask {
	final FetchNewMsgService service;

	FetchNewMsgService$1(FetchNewMsgService fetchnewmsgservice) {
		super();
		service = fetchnewmsgservice;
	}

	@Override
	public final void doTask() {
		// Defaults to 0 when no cursor is stored yet, so a first run sends sinceid=0.
		int sinceId = ConfigPrefs.getIntOrDefault("push_sinceid", 0, App.getInstance());
		Map<String, String> map = new HashMap<String, String>();
		map.put("sinceid", (new StringBuilder(String.valueOf(sinceId))).toString());

		// ApiException2 and JSONException are both caught with empty handlers, so a request or
		// parse failure ends the task without a notification.
		try {
			String response = HttpUtil
					.httpGetWithParams("http://api.newsreader.example/i/status/push.json?key=YOUR_API_KEY",
							map);
			JSONObject jsonobject = new JSONObject(response);
			// A response without "title" means nothing new; the task ends and the cursor stays as
			// it was.
			if (jsonobject.has("title")) {
				String title = jsonobject.getString("title");
				// The value is discarded, but getString still throws JSONException when "time" is
				// absent, which aborts the task before the cursor is saved.
				jsonobject.getString("time");
				String description = jsonobject.getString("description");
				int nextIndex = jsonobject.getInt("next_index");
				// Saved before the redirect is parsed, so a message whose redirect fails to parse
				// or has an unknown type is still skipped on the next poll.
				ConfigPrefs.putInt("push_sinceid", nextIndex);
				Intent intent = null;

				JSONObject redirect = jsonobject.getJSONObject("redirect");
				String redirectType = redirect.getString("type");
				if ("doings".equals(redirectType)) {
					String sectionId = redirect.getString("section_id");
					String doingsId = redirect.getString("id");
					SectionType sectiontype = SectionType
							.getSectionType(redirect.getInt("section_type"));
					intent = IntentLauncher.createDoingsIntent(App.getInstance(), sectionId, sectiontype, doingsId,
							"from_push");
				} else if ("link".equals(redirectType)) {
					String url = redirect.getString("url");
					intent = new Intent(
							"android.intent.action.VIEW",
							Uri.parse(url));
				} else if ("section".equals(redirectType)) {
					String sectionId = redirect.getString("section_id");
					SectionType sectionType = SectionType
							.getSectionType(redirect.getInt("section_type"));
					String sectionTitle = redirect.getString("title");
					String avatar = redirect.getString("avatar");
					String sectionDescription = redirect.getString("description");
					String fansNum = redirect.getString("fans_num");
					String doingsNum = redirect.getString("doings_num");
					String score = redirect.getString("score");
					SubscriptionCenter sectiongroup = new SubscriptionCenter();
					sectiongroup.setAvatar(avatar);
					sectiongroup.setDescription(sectionDescription);
					sectiongroup.setFansnum(fansNum);
					sectiongroup.setDoingsnum(doingsNum);
					sectiongroup.setScore(score);
					sectiongroup.setSectionId(sectionId);
					sectiongroup.setTitle(sectionTitle);
					sectiongroup.setSectionType(sectionType);
					// The group is stored on App as the current section group and also put into
					// the Intent below.
					App.getInstance().setCurrentSectionGroup(sectiongroup);
					intent = new Intent(App.getInstance(),
							SubscriptionPreviewActivity.class);
					intent.putExtra("section_id", sectionId);
					intent.putExtra("currentSectionGroup", sectiongroup);
					intent.putExtra("from_source", "from_push");
				}
				// Unknown redirect types leave intent null, so no notification is shown even
				// though the cursor has already advanced.
				if (intent == null) {
					return;
				}
				App app = App.getInstance();
				// nextIndex is the request code here and the notification id below, so messages
				// with different next_index values get separate PendingIntents and notifications.
				PendingIntent pendingintent = PendingIntent.getActivity(app, nextIndex,
						intent, 0x8000000);
				NotificationManager notificationmanager = (NotificationManager) app
						.getSystemService("notification");
				NotificationCompat.Builder builder = new NotificationCompat.Builder(app);
				builder.setSmallIcon(R.drawable.icon_notify);
				builder.setTicker(title);
				builder.setContentTitle(title);
				builder.setContentText(description);
				builder.setContentIntent(pendingintent);
				NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
				bigTextStyle.bigText(description);
				NotificationCompat.Builder styledBuilder = builder.setStyle(bigTextStyle);
				Notification notification = styledBuilder.build();
				notification.flags = 0x10 | notification.flags;
				notificationmanager.notify(nextIndex, notification);
			}
		} catch (ApiException2 e) {

		} catch (JSONException e) {

		}
	}
}
