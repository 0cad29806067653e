/*
 * Drives FetchNewMsgService one start at a time and inspects what each start posts. fetch compares
 * the notification count before and after a run. When a notification was added, fetch looks it up
 * by the push_sinceid stored after the run, so a notification's id is the sinceid the run moved
 * to. tap reads the intent behind a notification's contentIntent. The phone test walks through the
 * messages in turn: a recommended section, an article, a web link, one titled 晨读, then none; the
 * pad test starts after sinceid 1 on an xlarge-land layout.
 */
package com.peldevo.pad.push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.pad.ServerTestBase;
import com.peldevo.pad.activity.DetailActivity;
import com.peldevo.pad.activity.DetailMobileActivity;
import com.peldevo.pad.activity.DetailPadActivity;
import com.peldevo.pad.activity.HomeMobileActivity;
import com.peldevo.pad.activity.SubscriptionPreviewActivity;
import com.peldevo.pad.base.App;
import com.peldevo.pad.model.Item;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.ScreenLayoutUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** Push messages: status/push.json after the stored sinceid, shown as a notification that opens its target. */
public class PushTest extends ServerTestBase {

    Application app;
    NotificationManager notes;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ScreenLayoutUtil.initWindowLayout(Robolectric.buildActivity(Activity.class).setup().get());
    }

    /** One start of the service; the notification it posted, or null. */
    Notification fetch(Intent start) {
        int before = shadowOf(notes).getAllNotifications().size();
        ServiceController<FetchNewMsgService> c = Robolectric.buildService(FetchNewMsgService.class, start).create().startCommand(0, 1);
        waitUntil(() -> shadowOf(c.get()).isStoppedBySelf());
        int after = shadowOf(notes).getAllNotifications().size();
        // Equal counts mean the run posted nothing, as happens once sinceid has passed the last
        // message.
        return after == before ? null : shadowOf(notes).getNotification(ConfigPrefs.getIntOrDefault("push_sinceid", 0, app));
    }

    Intent tap(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    void opensArticle(Notification n, Class<? extends DetailActivity> detail) {
        assertEquals("今日好文", shadowOf(n).getContentTitle());
        Intent open = tap(n);
        assertEquals(detail.getName(), open.getComponent().getClassName());
        App.getInstance().setCurrentSection(null); // tapped after the process restarted
        DetailActivity d = Robolectric.buildActivity(detail, open).setup().get();
        // currentItem is private, so reflection reads the article the screen loaded from the
        // intent alone.
        Item item = ReflectionHelpers.getField(d, "currentItem");
        assertEquals("1000103", item.getItemId());
        assertEquals("小型储能设备走进寻常家庭", item.getArticleTitle());
    }

    @Test
    public void homeStartsTheCheckAndEachMessageOpensItsTarget() {
        Robolectric.buildActivity(HomeMobileActivity.class).setup();
        Intent start;
        do {
            start = shadowOf(app).getNextStartedService();
        } while (!FetchNewMsgService.class.getName().equals(start.getComponent().getClassName()));

        Notification n = fetch(start);
        assertEquals("推荐频道：虎嗅网", shadowOf(n).getContentTitle());
        Intent open = tap(n);
        assertEquals(SubscriptionPreviewActivity.class.getName(), open.getComponent().getClassName());
        App.getInstance().setCurrentSectionGroup(null); // tapped after the process restarted
        SubscriptionPreviewActivity preview = Robolectric.buildActivity(SubscriptionPreviewActivity.class, open).setup().get();
        assertEquals("虎嗅网", ((TextView) preview.findViewById(R.id.tv1)).getText().toString());
        // Opening the preview from its intent alone restores the current section group for
        // 1289851.
        assertEquals("1289851", App.getInstance().getCurrentSectionGroup().getSectionId());

        // The same start intent is used for every fetch; only the stored sinceid moves the service
        // on to the next message.
        Notification article = fetch(start);
        opensArticle(article, DetailMobileActivity.class);

        n = fetch(start);
        assertEquals(Intent.ACTION_VIEW, tap(n).getAction());
        // A link message opens through ACTION_VIEW with the article's web address instead of an
        // app screen.
        assertEquals("http://app.reader.example/article/1000108.html", tap(n).getDataString());

        assertEquals("晨读", shadowOf(fetch(start)).getContentTitle());
        opensArticle(article, DetailMobileActivity.class); // the older message still opens its own article
        // A fifth run finds no newer message and posts nothing, and the stored sinceid stays at 4.
        assertNull(fetch(start));
        assertEquals(4, ConfigPrefs.getIntOrDefault("push_sinceid", 0, app));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void padArticleOpensInThePadDetail() {
        // Starting after sinceid 1 skips the section message, so the first fetch posts the
        // article.
        ConfigPrefs.putInt("push_sinceid", 1);
        // The xlarge-land qualifiers make the same article open in DetailPadActivity instead of
        // DetailMobileActivity.
        opensArticle(fetch(new Intent(app, FetchNewMsgService.class)), DetailPadActivity.class);
    }
}
