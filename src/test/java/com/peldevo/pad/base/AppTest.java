/*
 * Checks App start-up and App.upgradeData against the version_code stored in ConfigPrefs. A fresh
 * install gets its cache directories, the running version code, the NORMAL device type and an
 * auto-refresh setting. Older stored versions have their home section list rewritten.
 */
package com.peldevo.pad.base;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.peldevo.pad.ServerTestBase;
import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionKind;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.SystemUtil;

/** The manifest's App: onCreate starts AppInitializer; the start screens then run upgradeData. */
public class AppTest extends ServerTestBase {

    @Test
    public void startsWithTheCacheFoldersAndSetsUpAFreshInstallAsAPhone() {
        App app = App.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), app);
        // The cache directories are created asynchronously during start-up, so they are polled.
        waitUntil(() -> new File(CacheStorage.getSectionDataDir(app)).isDirectory()
                && new File(CacheStorage.getImage2Dir(app)).isDirectory());

        app.upgradeData();

        // upgradeData stores the running version code in place of the -1 default.
        assertEquals(SystemUtil.getVersionCode(app), ConfigPrefs.getIntOrDefault("version_code", -1, app));
        assertEquals("NORMAL", ConfigPrefs.getStringOrDefault("current_device_type", "", app));
        // Only the key's presence is checked, not its value.
        assertTrue(app.getSharedPreferences("config.xml", Context.MODE_PRIVATE).contains("section_auto_refresh"));
    }

    @Test
    public void upgradingFromBeforeVersion29PutsTheHotSectionFirst() {
        App app = App.getInstance();
        // Stored version 28 is below 29, so the upgrade puts a HOT_SECTION with id "100" in front.
        // The held section stays as the same object, now at index 1.
        ConfigPrefs.putInt("version_code", 28);
        Section held = new Section();
        held.setId("1767051");
        held.setSectionType(SectionType.NORMAL);
        ArrayList<Section> list = new ArrayList<>();
        list.add(held);
        SectionManager.getInstance().setSections(list);

        app.upgradeData();

        ArrayList<Section> after = SectionManager.getInstance().getSections();
        assertEquals(2, after.size());
        assertEquals(SectionType.HOT_SECTION, after.get(0).getSectionType());
        assertEquals("100", after.get(0).getId());
        assertSame(held, after.get(1));
    }

    @Test
    public void upgradingFromVersion16KeepsTheDroppedCommunitySectionOut() {
        App app = App.getInstance();
        ConfigPrefs.putInt("version_code", 16);
        ArrayList<Section> list = new ArrayList<>();
        // One NORMAL and one PELDEVO section are stored under version 16. Afterwards the list is
        // the hot section plus the NORMAL one at index 1.
        for (SectionKind kind : new SectionKind[] {SectionKind.NORMAL, SectionKind.PELDEVO}) {
            Section s = new Section();
            s.setId(kind == SectionKind.NORMAL ? "1767051" : "3000003");
            s.setKind(kind);
            list.add(s);
        }
        SectionManager.getInstance().setSections(list);

        app.upgradeData();

        ArrayList<Section> after = SectionManager.getInstance().getSections();
        assertEquals(2, after.size()); // the hot section and the kept one; the PELDEVO one stays dropped
        assertEquals("1767051", after.get(1).getId());
    }
}
