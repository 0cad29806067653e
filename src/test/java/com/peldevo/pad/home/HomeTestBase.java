/*
 * Steps the home tests share. freshHome resets two statics before each test, and subscribeStarters
 * seeds SectionManager with six sections in a fixed order that the tests index into. startHome
 * launches through the cover page, runSync runs the sync service the app asked for, and next
 * builds whichever activity the app started. assertStarted and runSync consume the queues of
 * started activities and services on the application's shadow, so each started screen or service
 * is seen only once. Calls must follow the app's own order: a test calls runSync only after
 * something has started a sync.
 */
package com.peldevo.pad.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.peldevo.pad.ServerTestBase;
import com.peldevo.pad.activity.CoverPageActivity;
import com.peldevo.pad.activity.manager.SyncAndUpdateService;
import com.peldevo.pad.base.App;
import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.ConfigPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Steps shared by the start and home tests. */
public abstract class HomeTestBase extends ServerTestBase {

    /** More process state: the home page index, the sync flag. */
    @Before
    public void freshHome() {
        // Building new activities does not reset these statics, so each test sets them back itself
        // before it launches anything.
        App.initState = 0;
        SyncAndUpdateService.syncing = false;
    }

    static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    static void wifi() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is made connected and available, of type Wi-Fi with subtype 0.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    static Section section(String id, SectionType type, String title) {
        Section s = new Section();
        s.setId(id);
        s.setSectionType(type);
        s.setTitle(title);
        // Every section built here is flagged to be updated.
        s.setToUpdate(true);
        return s;
    }

    /** The hot section and five sections the stand-in has items for. */
    static void subscribeStarters() {
        // The list is copied into an ArrayList because the tests remove and move sections, which
        // the fixed-size Arrays.asList list would refuse.
        SectionManager.getInstance().setSections(new ArrayList<>(Arrays.asList(section("100", SectionType.HOT_SECTION, "今日热点"), section("1767051", SectionType.NORMAL, "南都周刊"),
                section("1289851", SectionType.NORMAL, "虎嗅网"), section("1185664", SectionType.NORMAL, "FT中文网"),
                section("1146855", SectionType.NORMAL, "中国新闻网"), section("1116054", SectionType.NORMAL, "南都娱乐周刊"))));
    }

    /** Launches the app with its subscriptions: the cover loads, and its timer opens home. */
    static <T extends Activity> ActivityController<T> startHome(Class<T> home) {
        // the new-version prompt (a job of its own) would cover home
        ConfigPrefs.putBoolean("not_show_update_dialog", true, app());
        // The cover page starts the app's initialisation, whose completion is waited on next.
        Robolectric.buildActivity(CoverPageActivity.class).setup();
        waitUntil(() -> app().isInitComplete());
        // Advancing the main looper's clock by three seconds lets the cover's timer fire and start
        // home.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return next(home);
    }

    /** The screen the app starts next, which must be of the given class. */
    static Intent assertStarted(Class<?> type) {
        // A one-element array lets the lambda hand back the intent it polled.
        Intent[] started = new Intent[1];
        // Each poll removes one entry from the started-activity queue, so this checks the next
        // screen started, not the latest.
        waitUntil(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    static <T extends Activity> ActivityController<T> next(Class<T> type) {
        // The activity is built with the intent the app sent, so it sees the extras.
        return Robolectric.buildActivity(type, assertStarted(type)).setup();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static void longPress(AdapterView<?> grid, int position) {
        // The listener is called directly with the position as the id. This reaches the app's
        // long-press handler without going through touch handling.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, position);
    }

    static void tap(AdapterView<?> grid, int position) {
        // The click passes the position as the item id as well.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    /** The choices of the options dialog shown last. */
    static String options() {
        return Arrays.toString(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
    }

    static String titles() {
        List<String> out = new ArrayList<>();
        // Titles are listed in SectionManager's current order, which removal and move-to-top
        // change.
        SectionManager.getInstance().getSections().forEach(s -> out.add(s.getTitle()));
        return out.toString();
    }

    /** Runs the section sync the app started until it ends; returns its update mode. */
    static int runSync() {
        Intent intent;
        // Started services are drained in order. Those not of the sync service class are dropped
        // from the queue.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(SyncAndUpdateService.class.getName())) {
                // The service is created and started with flags 0 and start id 1 on the very
                // intent the app sent.
                Robolectric.buildService(SyncAndUpdateService.class, intent).create().startCommand(0, 1);
                waitUntil(() -> !SyncAndUpdateService.isSyncing());
                // When the intent carries no UpdateMode, 2 is reported.
                return intent.getIntExtra("UpdateMode", 2);
            }
        }
        throw new AssertionError("no section sync started");
    }
}
