/*
 * Tests SectionSync.syncSections against StubServer account 20001. The tests check how the
 * client's local section list merges with the server's list, and how an empty local list is
 * treated depending on a confirmation preference. They also check that SaveSectionsTask writes one
 * consistent list while SectionManager's list is being reordered. The helpers build bare sections
 * and turn id lists into comma-joined strings, so assertions can check order.
 */
package com.peldevo.pad.data;

import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;

import com.peldevo.pad.ServerTestBase;
import com.peldevo.pad.base.App;
import com.peldevo.pad.base.CacheStorage;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.model.SyncResult;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.FileUtil;
import com.peldevo.pad.util.SectionAuthUtils;

import stubserver.StubServer;

/** The subscription list synced with the server stand-in's account 20001 (at version 1: 100, 1767051, 1289851, 1860000001, 1860000001$3000002, 3000003). */
public class SectionSyncTest extends ServerTestBase {

    @Before
    public void freshServer() {
        // Runs before every test, so each test's version checks (such as the list version moving
        // to "2") start from the account as the class comment describes it.
        StubServer.start(80);
    }

    /**
     * Only id and type are set and every other field keeps its Section default, which lets a test
     * see which fields the sync fills in.
     */
    private static Section section(String id, SectionType type) {
        Section s = new Section();
        s.setId(id);
        s.setSectionType(type);
        return s;
    }

    private static String ids(ArrayList<Section> list) {
        StringBuilder sb = new StringBuilder();
        for (Section s : list) {
            // The separator is added only once the builder holds something, so two sections give
            // "a,b" and an empty list gives "".
            sb.append(sb.length() > 0 ? "," : "").append(s.getId());
        }
        return sb.toString();
    }

    @Test
    public void mergeKeepsWhatTheClientHoldsAndMarksNewSectionsToUpdate() throws Exception {
        Section held = section("1767051", SectionType.NORMAL);
        held.setCoverItemTitle("本地的封面");
        Section onlyHere = section("1116054", SectionType.NORMAL);
        ArrayList<Section> local = new ArrayList<>();
        local.add(held);
        local.add(onlyHere);

        SyncResult result = SectionSync.syncSections(local, "20001", null);

        ArrayList<Section> merged = result.getSectionList();
        // The server's six ids come first in server order, and the client-only 1116054 is appended
        // at the end.
        assertEquals("100,1767051,1289851,1860000001,1860000001$3000002,3000003,1116054", ids(merged));
        // assertSame shows the merge reuses the client's own object. Its local cover title
        // therefore survives while the server fills in the title.
        assertSame(held, merged.get(1));
        assertEquals("本地的封面", held.getCoverItemTitle());
        assertEquals("南都周刊", held.getTitle());
        // A section the client already held is not flagged, while sections new to the client
        // (indexes 0 and 2) are.
        assertFalse(held.isToUpdate());
        assertSame(onlyHere, merged.get(6));
        // the accounts it follows come down under their names
        assertEquals("晴川", merged.get(4).getScreenName());
        assertEquals("林间小径", merged.get(5).getTitle());
        assertTrue(merged.get(0).isToUpdate());
        assertTrue(merged.get(2).isToUpdate());
        assertEquals(SectionType.HOT_SECTION, merged.get(0).getSectionType());
        // the bound weibo account comes down with the list
        assertEquals("1860000001", SectionAuthUtils.getSinaToken());
        // The server's list version 1 becomes 2 after this sync.
        assertEquals("2", result.getSectionListVersion());
    }

    @Test
    public void aWeiboAccountFoundThroughTheBoundAccountKeepsItsName() throws Exception {
        Section city = section("1860000001$41001", SectionType.SINA_DEFINED);
        ArrayList<Section> local = new ArrayList<>();
        local.add(city);
        // The client holds a section under the bound account's id with a "$" suffix that is not
        // among the server's six ids, yet the sync still fills in its title.
        SectionSync.syncSections(local, "20001", null);
        assertEquals("城市晚报", city.getTitle());
    }

    @Test
    public void anEmptyListIsSentOnlyWhenTheUserConfirmedIt() throws Exception {
        App app = App.getInstance();
        // Without the confirmation flag, an empty local list leaves the server's six sections in
        // place rather than clearing them.
        SyncResult kept = SectionSync.syncSections(new ArrayList<Section>(), "20001", "1");
        assertEquals("100,1767051,1289851,1860000001,1860000001$3000002,3000003", ids(kept.getSectionList()));

        // With the flag set, the same call sends the empty list and the server's version moves to
        // 2. The flag is cleared afterwards, so one confirmation covers one sync.
        ConfigPrefs.putBoolean("section_list_empty_sync_confirm", true, app);
        SyncResult emptied = SectionSync.syncSections(new ArrayList<Section>(), "20001", "1");
        assertTrue(emptied.getSectionList().isEmpty());
        assertEquals("2", emptied.getSectionListVersion());
        assertFalse(ConfigPrefs.getBoolean("section_list_empty_sync_confirm", app));
    }

    /** A save that runs while the main thread changes the list (完成 on the starter screen, sync) writes one whole list. */
    @Test
    @SuppressWarnings("unchecked")
    public void aSaveWhileTheListChangesWritesAWholeList() throws Exception {
        SectionManager manager = SectionManager.getInstance();
        ArrayList<Section> list = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            list.add(section("19000" + i, SectionType.NORMAL));
        }
        manager.setSections(list);
        // Waits for setSections' own save to reach storage, so the file read at the end reflects
        // the task started below rather than this earlier write.
        waitUntil(() -> CacheStorage.loadSectionsWithBackup(App.getInstance()).size() == 40);
        SaveSectionsTask save = new SaveSectionsTask(manager);
        // Holding the manager's monitor while mutating stands in for the main thread's changes.
        // Holding CacheStorage.class across start() keeps the task from writing anything before
        // the loop begins.
        synchronized (manager) { // the main thread keeps changing the list while the save runs
            synchronized (CacheStorage.class) { // nothing is written before the changes start
                save.start();
            }
            // The loop runs at most 200 ms or until the save ends. Each pass moves the section at
            // index 39 to position 0, rotating the 40-section list.
            for (long end = System.currentTimeMillis() + 200; save.isAlive() && System.currentTimeMillis() < end; ) {
                manager.moveSection(manager.getSections().get(39), 0, 40);
            }
        }
        // Joining first makes sure the write has finished before the file is read.
        save.join();
        // the saved file itself: CacheStorage's load would fall back on the backup of the last save
        ArrayList<Section> saved = (ArrayList<Section>) FileUtil.loadObject(App.getInstance().getFilesDir() + "/peldevo/pad/sections.dat");
        assertNotNull(saved);
        // The saved order must equal the manager's final order, meaning the save stored a list
        // taken whole rather than one caught mid-rotation.
        assertEquals(ids(manager.getSections()), ids(saved));
    }
}
