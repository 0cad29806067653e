/*
 * Sends user feedback from the settings and follows it through the server: the sent text is kept,
 * a staff reply becomes a notification, and both show in the feedback list. send and reply are
 * shared helpers. The since-id preference is written only after a successful send, so tests wait
 * on it to know a send has completed. fetchFeedbacks is called directly to count and read the
 * messages kept on the server.
 */
package com.peldevo.pad.setting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.widget.*;

import com.peldevo.pad.*;
import com.peldevo.pad.activity.*;
import com.peldevo.pad.base.*;
import com.peldevo.pad.feedback.*;
import com.peldevo.pad.util.*;
import com.peldevo.setting.*;

import java.io.*;
import java.net.*;

import org.junit.*;
import org.robolectric.*;
import org.robolectric.shadows.*;

/**
 * Each test turns on the network first, since sending and fetching go through the server.
 */
public class FeedbackTest extends SettingsTestBase {

	/** Writes and sends feedback from the settings. */
	static SendFeedbackActivity send(String content) throws Exception {
		// Builds a fresh settings screen each time, taps the feedback entry, and fills both fields
		// before sending.
		XgPadPreferenceActivity settings = SettingsTest.settings();
		tap(settings, "feedback");
		SendFeedbackActivity screen = next(settings);
		((EditText) screen.findViewById(R.id.fbInput)).setText(content);
		((EditText) screen.findViewById(R.id.fbContactInput)).setText("reader@reader.example");
		screen.findViewById(R.id.fbSendBtn).performClick();
		// Returns the form so a caller can tap send again, as the double tap test does.
		return screen;
	}

	/** The staff answers the message with this id on the server. */
	static void reply(String id, String content) throws Exception {
		// Calls the server's reply endpoint directly, with the text URL-encoded as UTF-8 so that
		// non-ASCII text survives in the query.
		try (InputStream in = new URL("http://api.feedreader.example/i/feedback/reply.json?id=" + id + "&content="
				+ URLEncoder.encode(content, "UTF-8")).openStream()) {
			// Reading the whole body makes the request complete before the test goes on.
			in.readAllBytes();
		}
	}

	/**
	 * Follows one message from sending to its reply, shown in the notification and in the list.
	 */
	@Test
	public void sentFeedbackIsKeptAndItsReplyNotifiedAndListed() throws Exception {
		network(true);
		send("离线下载能不能只在充电时进行？");
		assertEquals("正在提交反馈…", ShadowToast.getTextOfLatestToast());
		waitUntil(() -> "反馈已提交，谢谢！".equals(ShadowToast.getTextOfLatestToast()));
		// The stored since-id equals the kept message's time, so a successful send records the
		// time of the newest message sent.
		String sent = ConfigPrefs.getString("user_feedback_sinceid", app());
		FeedbackEntry kept = (FeedbackEntry) FeedbackApi.fetchFeedbacks("", "").get(0);
		assertEquals("离线下载能不能只在充电时进行？", kept.content);
		assertEquals(sent, kept.time);

		reply(kept.id, "谢谢建议，下个版本会加上这个选项。");
		((App) app()).clearStored();
		Robolectric.buildActivity(HomeMobileActivity.class).setup();
		ShadowNotificationManager nm = shadowOf(app().getSystemService(NotificationManager.class));
		// Home looks for replies asynchronously and posts a notification with id 1 when it finds
		// one.
		waitUntil(() -> nm.getNotification(1) != null);
		Notification note = nm.getNotification(1);
		assertEquals("收到新的反馈回复", note.tickerText);
		// Opens the intent saved in the notification's PendingIntent, so the list is reached
		// exactly as a tap on the notification would reach it.
		ExpandableListView rows = ((FeedbackListActivity) open(shadowOf(note.contentIntent).getSavedIntent())).findViewById(R.id.elist);
		waitUntil(() -> rows.getExpandableListAdapter().getGroupCount() > 0);
		assertEquals(kept.id, ((FeedbackEntry) rows.getExpandableListAdapter().getGroup(0)).id);
		FeedbackEntry answer = (FeedbackEntry) rows.getExpandableListAdapter().getChild(0, 0);
		assertEquals("谢谢建议，下个版本会加上这个选项。", answer.content);
		assertEquals("NewsReader团队", answer.userName);
		// The group holding the reply is expanded as soon as it is shown.
		assertTrue(rows.isGroupExpanded(0));
	}

	@Test
	public void failedAndUnansweredFeedback() throws Exception {
		network(true);
		// Counts the messages beforehand, so the later check depends only on this test's send.
		int before = FeedbackApi.fetchFeedbacks("", "").size();
		// the server refuses blank text: the dialog offers to write it again
		SendFeedbackActivity screen = send("   ");
		// The refused send starts the retry dialog, which carries the original text in its content
		// extra.
		waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		FeedbackDialogActivity retry = next(screen);
		assertEquals("   ", retry.getIntent().getStringExtra("content"));
		// A failed send leaves the since-id unset.
		assertNull(ConfigPrefs.getString("user_feedback_sinceid", app()));

		send("收藏夹能按标签排序吗？");
		waitUntil(() -> ConfigPrefs.getString("user_feedback_sinceid", app()) != null);
		// A message with no reply does not count as new feedback.
		assertFalse("no reply yet, nothing new", FeedbackApi.hasNewFeedback());
		XgPadPreferenceActivity settings = SettingsTest.settings();
		tap(settings, "feedback");
		ExpandableListView rows = ((FeedbackListActivity) next(settings)).findViewById(R.id.elist);
		// The list grows by exactly one; the new message comes first and has no children, since no
		// reply was sent.
		waitUntil(() -> rows.getExpandableListAdapter().getGroupCount() == before + 1);
		assertEquals("收藏夹能按标签排序吗？", ((FeedbackEntry) rows.getExpandableListAdapter().getGroup(0)).content);
		assertEquals(0, rows.getExpandableListAdapter().getChildrenCount(0));
	}

	@Test
	public void aDoubleTapSendsTheFeedbackOnce() throws Exception {
		network(true);
		int before = FeedbackApi.fetchFeedbacks("", "").size();
		// Taps send a second time on the returned form; the count below shows that only one
		// message reaches the server.
		send("夜间模式能定时开启吗？").findViewById(R.id.fbSendBtn).performClick();
		waitUntil(() -> ConfigPrefs.getString("user_feedback_sinceid", app()) != null);
		assertEquals(before + 1, FeedbackApi.fetchFeedbacks("", "").size());
	}
}
