/*
 * Sets up one subscribed section with fetched items, cached data of a section no longer
 * subscribed, an old and a new cached image, per-section read marks and two statistics records. It
 * then exits from home and runs the UpdateService that back starts until it stops itself. Online,
 * the marks the server accepts and all statistics are uploaded and dropped, while a refused mark
 * stays; offline, both stay for a later exit. Either way the stale section data and the old image
 * are deleted and the section list is saved, which cachesTrimmedAndSectionsSaved checks.
 */
package com.peldevo.pad.manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.peldevo.pad.ServerTestBase;
import com.peldevo.pad.activity.HomeMobileActivity;
import com.peldevo.pad.activity.manager.UpdateService;
import com.peldevo.pad.base.CacheStorage;
import com.peldevo.pad.data.SectionDataLoader;
import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.model.Item;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionData;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.stats.CollectionCache;
import com.peldevo.pad.util.ScreenLayoutUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/** Exit from home: UpdateService uploads read marks and statistics, trims the caches, saves the sections. */
public class ExitUploadTest extends ServerTestBase {

    Application app;
    SharedPreferences marks;
    File kept, stale, oldImage, newImage;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ScreenLayoutUtil.initWindowLayout(Robolectric.buildActivity(Activity.class).setup().get());
        // CollectionCache keeps its records in a static field that would carry over between tests,
        // so it is cleared by reflection. Each test then starts from the two records made below.
        ReflectionHelpers.setStaticField(CollectionCache.class, "records", null);
        Section section = new Section();
        section.setId("1767051");
        section.setSectionType(SectionType.NORMAL);
        section.setTitle("南都周刊");
        SectionManager.getInstance().setSections(new ArrayList<>(List.of(section)));
        // Fetching the section's first page gives real item ids for the marks and statistics
        // below.
        List<Item> items = SectionDataLoader.refreshSection(section).getItems();
        // data of an unsubscribed section; two cached images, one ten days old
        SectionData gone = new SectionData();
        gone.setSectionType(SectionType.NORMAL);
        CacheStorage.saveSectionData("1146855", gone);
        kept = new File(CacheStorage.getSectionDataDir(app), "1767051&0.dat");
        stale = new File(CacheStorage.getSectionDataDir(app), "1146855&0.dat");
        oldImage = new File(CacheStorage.getImage2Dir(app), "old");
        newImage = new File(CacheStorage.getImage2Dir(app), "new");
        assertTrue(oldImage.createNewFile() && newImage.createNewFile());
        // Ten days is 10 × 24 × 3600 × 1000 = 864,000,000 ms before now. The new image keeps its
        // fresh timestamp.
        assertTrue(oldImage.setLastModified(System.currentTimeMillis() - 10L * 24 * 3600 * 1000));
        // read marks; the server refuses the second (not an item of 1146855)
        marks = app.getSharedPreferences("reader_sync", Context.MODE_PRIVATE);
        // A mark is the item ids joined by commas, stored under item_read_ plus the section id.
        marks.edit().putString("item_read_1767051", items.get(0).getItemId() + "," + items.get(1).getItemId())
                .putString("item_read_1146855", items.get(0).getItemId()).commit();
        // statistics: a section opened, an article read
        CollectionCache.recordSectionView("0", "1767051");
        CollectionCache.recordArticleView("1767051", items.get(0).getItemId(), "0");
    }

    List<?> records() {
        return ReflectionHelpers.getStaticField(CollectionCache.class, "records");
    }

    /** Back on home exits; the service it starts runs to its end. */
    void exit() {
        Robolectric.buildActivity(HomeMobileActivity.class).setup().get().onBackPressed();
        Intent start;
        do {
            start = shadowOf(app).getNextStartedService();
        } while (!UpdateService.class.getName().equals(start.getComponent().getClassName()));
        ServiceController<UpdateService> c = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
        // Waiting until the service stops itself means its run has ended before anything is
        // checked.
        waitUntil(() -> shadowOf(c.get()).isStoppedBySelf());
    }

    void cachesTrimmedAndSectionsSaved() {
        assertTrue(kept.exists());
        assertFalse(stale.exists());
        assertFalse(oldImage.exists());
        assertTrue(newImage.exists());
        assertEquals("1767051", ((Section) CacheStorage.loadSectionsWithBackup(app).get(0)).getId());
    }

    @Test
    public void exitUploadsMarksAndStatisticsThenTrimsAndSaves() {
        // One section view and one article view make the 2 records.
        assertEquals(2, records().size());
        exit();
        assertFalse(marks.contains("item_read_1767051"));
        // The refused mark survives; only the accepted one is removed.
        assertTrue(marks.contains("item_read_1146855"));
        assertTrue(records().isEmpty());
        cachesTrimmedAndSectionsSaved();
    }

    @Test
    public void offlineExitKeepsUploadsForLaterButStillTrimsAndSaves() {
        // With no active network, the service keeps both the marks and the records.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        exit();
        assertTrue(marks.contains("item_read_1767051"));
        assertEquals(2, records().size());
        cachesTrimmedAndSectionsSaved();
    }
}
