/*
 * Runs SyncAndUpdateService the way the app launches it. An IntentLauncher call records a started
 * service, and runStartedService checks that intent's UpdateMode, runs it through create and
 * startCommand, and waits until the service no longer reports syncing. The first test uses mode 1
 * to refresh each subscribed section's cover, unread count and cache, and to raise the re-login
 * dialog for an expired weibo login. The second signs in and uses mode 2 to merge the server's
 * section list with local additions, refreshing only sections marked to update; it then checks
 * that mode 4 stops at once.
 */
package com.peldevo.pad.items;

import android.app.AlertDialog;
import android.content.Intent;

import com.peldevo.pad.activity.HomeMobileActivity;
import com.peldevo.pad.activity.manager.SyncAndUpdateService;
import com.peldevo.pad.base.App;
import com.peldevo.pad.base.CacheStorage;
import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.IntentLauncher;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "normal-port-hdpi")
public class SectionSyncTest extends ItemsTestBase {

    /** Runs the service the app started last, as the system would, until its tasks are done. */
    private static void runStartedService(int mode) {
        Intent start = startedService(SyncAndUpdateService.class);
        // getIntExtra falls back to 0, so an intent without UpdateMode fails here for every mode
        // these tests pass.
        assertEquals(mode, start.getIntExtra("UpdateMode", 0));
        // startCommand(0, 1) passes no flags and start id 1, as for a first start of the service.
        Robolectric.buildService(SyncAndUpdateService.class, start).create().startCommand(0, 1);
        waitUntil(() -> !SyncAndUpdateService.isSyncing());
    }

    @Test
    public void syncRefreshesEverySectionAndAsksToSignInAgain() {
        Section tech = section("1289851", SectionType.NORMAL, "虎嗅网");
        Section weibo = section("1860000001", SectionType.SINA, "新浪微博");
        subscribe(tech, weibo);
        Robolectric.buildActivity(HomeMobileActivity.class).setup();

        IntentLauncher.startSyncAndUpdateService(App.getInstance());
        runStartedService(1);
        assertNotNull(ConfigPrefs.getStringOrDefault("section_list_version", null, App.getInstance()));
        assertEquals(4, tech.getUpdateNum());
        assertFalse(tech.isRead());
        assertEquals("县城里的跨境电商仓库", tech.getCoverItemTitle());
        // The cover picture is the proxy address, with the original image address percent-encoded
        // in u.
        assertEquals("http://proxy.example/proxyImg.php?u=http%3A%2F%2Fstatic.example%2Fimages%2Fimg06.png&w=420", tech.getCoverItemImage());
        assertEquals("智能手表的续航难题怎么解", tech.getCoverItemTitle2());
        // The sync writes page 0 of the section's data to the cache.
        assertTrue(CacheStorage.hasSectionData("1289851", 0, App.getInstance()));
        // the weibo section's login has expired: the home screen asks to sign in again
        AlertDialog relogin = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(relogin.isShowing());
        assertEquals("新浪微博认证失败，请重新登录认证！", shadowOf(relogin).getMessage().toString());

        // eighteen more articles, without pictures: the unread count adds up to its cap of 20, the newest
        // leads the cover's titles and the picture stays the newest article's that has one
        give("1289851", 1000999, 18, "快讯");
        IntentLauncher.startSyncAndUpdateService(App.getInstance());
        runStartedService(1);
        // The 4 unread from the first sync plus the 18 new make 22, which the cap cuts to 20.
        assertEquals(20, tech.getUpdateNum());
        assertEquals("快讯1000999", tech.getCoverItemTitle1());
        assertEquals("县城里的跨境电商仓库", tech.getCoverItemTitle());
    }

    @Test
    public void signedInListTakesTheServersAndOnlySectionsToUpdateAreRefreshed() {
        ConfigPrefs.putString("peldevo_auth", "3000001", App.getInstance());
        ConfigPrefs.putString("peldevo_user_id", "20001", App.getInstance());
        Section tech = section("1289851", SectionType.NORMAL, "虎嗅网");
        Section finance = section("1185664", SectionType.NORMAL, "FT中文网");
        // Only finance is marked to update, so only its cover is fetched and tech's stays null.
        finance.setToUpdate(true);
        subscribe(tech, finance);

        IntentLauncher.startFullUpdateService(App.getInstance());
        runStartedService(2);
        // the account's list on the server, with what this device added after it
        StringBuilder ids = new StringBuilder();
        for (Section s : SectionManager.getInstance().getSections()) {
            ids.append(s.getId()).append(' ');
        }
        // Each id is followed by a space, hence the trailing one. 1185664 was added on this device
        // and comes after the server's entries.
        assertEquals("100 1767051 1289851 1860000001 1860000001$3000002 3000003 1185664 ", ids.toString());
        assertEquals("2", ConfigPrefs.getStringOrDefault("section_list_version", null, App.getInstance()));
        assertNull(tech.getCoverItemTitle());
        assertEquals("城市更新中的商业街区", finance.getCoverItemTitle());
        assertFalse(finance.isToUpdate());
        // Index 1 is 1767051, a section that came from the server's list, and it arrives with an
        // unread count of 4.
        Section added = SectionManager.getInstance().getSections().get(1);
        assertEquals(4, added.getUpdateNum());

        // UpdateMode 4 does no sync: right after startCommand the service is not syncing and has
        // stopped itself.
        SyncAndUpdateService service = Robolectric.buildService(SyncAndUpdateService.class,
                new Intent().putExtra("UpdateMode", 4)).create().startCommand(0, 1).get();
        assertFalse(SyncAndUpdateService.isSyncing());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
