package com.peldevo.pad.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.HomeMobileActivity;
import com.peldevo.pad.base.App;
import com.peldevo.pad.feedback.FeedbackApi;
import com.peldevo.pad.feedback.FeedbackDialogActivity;
import com.peldevo.pad.feedback.FeedbackEntry;
import com.peldevo.pad.feedback.FeedbackListActivity;
import com.peldevo.pad.feedback.SendFeedbackActivity;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.setting.XgPadPreferenceActivity;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FeedbackTest extends SettingsTestBase {

	static NotificationManager notifications() {
		return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Types into the send screen the settings open and sends it; answers the screen. */
	static SendFeedbackActivity send(String content) throws Exception {
		XgPadPreferenceActivity settings = SettingsTest.settings();
		tap(settings, "feedback");
		SendFeedbackActivity screen = next(settings);
		((EditText) screen.findViewById(R.id.fbInput)).setText(content);
		((EditText) screen.findViewById(R.id.fbContactInput)).setText("reader@reader.example");
		screen.findViewById(R.id.fbSendBtn).performClick();
		return screen;
	}

	/** The staff answers the message with this id on the server. */
	static void reply(String id, String content) throws Exception {
		URL url = new URL("http://api.feedreader.example/i/feedback/reply.json?id=" + id + "&content="
				+ URLEncoder.encode(content, "UTF-8"));
		try (InputStream in = url.openStream()) {
			in.readAllBytes();
		}
	}

	@Test
	public void sentFeedbackIsKeptAndAReplyShowsInTheListAndAsANotification() throws Exception {
		network(true);
		send("离线下载能不能只在充电时进行？");
		assertEquals("正在提交反馈…", ShadowToast.getTextOfLatestToast());
		waitUntil(() -> "反馈已提交，谢谢！".equals(ShadowToast.getTextOfLatestToast()));
		String sent = ConfigPrefs.getString2("user_feedback_sinceid", app());
		FeedbackEntry kept = (FeedbackEntry) FeedbackApi.fetchFeedbacks("", "").get(0);
		assertEquals("离线下载能不能只在充电时进行？", kept.content);
		assertEquals(sent, kept.time);

		reply(kept.id, "谢谢建议，下个版本会加上这个选项。");
		((App) app()).clearStored();
		Robolectric.buildActivity(HomeMobileActivity.class).setup();
		waitUntil(() -> shadowOf(notifications()).getNotification(1) != null);
		Notification note = shadowOf(notifications()).getNotification(1);
		assertEquals("收到新的反馈回复", note.tickerText);
		FeedbackListActivity list = open(shadowOf(note.contentIntent).getSavedIntent());
		ExpandableListView rows = list.findViewById(R.id.elist);
		waitUntil(() -> rows.getExpandableListAdapter().getGroupCount() == 1);
		FeedbackEntry answer = (FeedbackEntry) rows.getExpandableListAdapter().getChild(0, 0);
		assertEquals("谢谢建议，下个版本会加上这个选项。", answer.content);
		assertEquals("NewsReader团队", answer.userName);
		assertTrue(rows.isGroupExpanded(0));
	}

	@Test
	public void emptyFailedAndUnansweredFeedback() throws Exception {
		network(true);
		send("");
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(FeedbackApi.fetchFeedbacks("", "").isEmpty());

		// blank text passes the screen's check but the server refuses it: the dialog offers to write it again
		SendFeedbackActivity screen = send("   ");
		waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		FeedbackDialogActivity retry = next(screen);
		assertEquals("   ", retry.getIntent().getStringExtra("content"));
		assertNull(ConfigPrefs.getString2("user_feedback_sinceid", app()));

		send("收藏夹能按标签排序吗？");
		waitUntil(() -> ConfigPrefs.getString2("user_feedback_sinceid", app()) != null);
		assertFalse("no reply yet, nothing new", FeedbackApi.hasNewFeedback());
		XgPadPreferenceActivity settings = SettingsTest.settings();
		tap(settings, "feedback");
		FeedbackListActivity list = next(settings);
		ExpandableListView rows = list.findViewById(R.id.elist);
		waitUntil(() -> rows.getExpandableListAdapter().getGroupCount() == 1);
		assertEquals(0, rows.getExpandableListAdapter().getChildrenCount(0));
	}
}
