/*
 * Tests SectionDataLoader on a single subscribed section: loading, caching through CacheStorage,
 * reading the cache when there is no network, and refreshing. Setup makes that section the only
 * one in SectionManager. The refresh tests shrink the cache to the two oldest items marked read,
 * then check which items the refresh brought from the server. On Wi-Fi only newer items are
 * fetched and merged; otherwise everything is reloaded.
 */
package com.peldevo.pad.data;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.peldevo.pad.ServerTestBase;
import com.peldevo.pad.base.App;
import com.peldevo.pad.base.CacheStorage;
import com.peldevo.pad.model.Item;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionData;
import com.peldevo.pad.model.SectionType;

/** A section's items: loaded from the server stand-in, cached, read back offline, refreshed by sinceid. */
public class SectionDataLoaderTest extends ServerTestBase {

    /**
     * Item ids in the newest-first order in which the loader returns them and the cache stores
     * them.
     */
    private static final String[] NEWEST_FIRST = {"1000121", "1000114", "1000108", "1000101"};

    private Section section;

    @Before
    public void subscribe() {
        // The same object is kept because the loader writes the cover title and the update count
        // onto it.
        section = section();
        ArrayList<Section> list = new ArrayList<>();
        list.add(section);
        SectionManager.getInstance().setSections(list);
    }

    private static Section section() {
        Section s = new Section();
        s.setId("1767051");
        s.setSectionType(SectionType.NORMAL);
        s.setTitle("南都周刊");
        return s;
    }

    @Test
    public void loadsTheItemsCachesThemAndReadsTheCacheOffline() throws Exception {
        SectionData data = SectionDataLoader.loadSectionData(section);

        assertArrayEquals(NEWEST_FIRST, ids(data));
        assertEquals("地铁末班车上的城市故事", data.getItem(0).getArticleTitle());
        assertEquals("地铁末班车上的城市故事", section.getCoverItemTitle1());
        // Loading sets the first item's title and an update count of 4, one for each loaded item,
        // on the section.
        assertEquals(4, section.getUpdateNum());
        assertArrayEquals(NEWEST_FIRST, ids(CacheStorage.loadSectionData("1767051", 0, App.getInstance())));

        // With no active network, new Section objects still get the four ids, so both the load and
        // the refresh answer from page 0 of the cache.
        network(null);
        assertArrayEquals(NEWEST_FIRST, ids(SectionDataLoader.loadSectionData(section())));
        // a refresh that cannot reach the server still answers the cache
        assertArrayEquals(NEWEST_FIRST, ids(SectionDataLoader.refreshSection(section())));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void onAPadTheCachedDataCarriesItsPages() throws Exception {
        SectionDataLoader.loadSectionData(section);

        SectionData cached = CacheStorage.loadSectionData("1767051", 0, App.getInstance());
        assertEquals(4, cached.getItemCount());
        assertNotNull(cached.getPages());
        assertFalse(cached.getPages().isEmpty());
    }

    @Test
    public void aRefreshOnWifiAddsOnlyTheItemsNewerThanTheCache() throws Exception {
        // Wi-Fi makes items arrive with their content, and the refresh then asks only for items
        // newer than the cache.
        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED));
        SectionData data = SectionDataLoader.loadSectionData(section);
        assertNotNull(data.getItem(0).getArticleContent());
        keepOldestTwoMarkedRead(data);

        SectionData refreshed = SectionDataLoader.refreshSection(section);

        assertArrayEquals(NEWEST_FIRST, ids(refreshed));
        // the two held items are the client's own (merged after sinceid), the two new ones came from the server
        assertFalse(refreshed.getItem(0).isRead());
        assertFalse(refreshed.getItem(1).isRead());
        assertTrue(refreshed.getItem(2).isRead());
        assertTrue(refreshed.getItem(3).isRead());
        // The update count grows from 4 to 6, adding the two items the refresh fetched.
        assertEquals(6, section.getUpdateNum());
    }

    @Test
    public void onMobileItemsComeWithoutContentSoARefreshReloadsThemAll() throws Exception {
        SectionData data = SectionDataLoader.loadSectionData(section);
        // Without Wi-Fi, items arrive without content.
        assertNull(data.getItem(0).getArticleContent());
        keepOldestTwoMarkedRead(data);

        SectionData refreshed = SectionDataLoader.refreshSection(section);

        assertArrayEquals(NEWEST_FIRST, ids(refreshed));
        // The oldest item is no longer marked read, which shows that it was replaced by a fresh
        // copy from the server.
        assertFalse(refreshed.getItem(3).isRead());
    }

    private void keepOldestTwoMarkedRead(SectionData data) {
        List<Item> kept = new ArrayList<>();
        // Indices 2 and 3 are the two oldest items.
        for (int i = 2; i < 4; i++) {
            Item item = data.getItem(i);
            item.setRead(true);
            kept.add(item);
        }
        data.setItems(kept);
        // Writing the shortened data to the cache is what makes the next refresh see only these
        // two items.
        SectionDataLoader.cacheSectionData(section, data);
    }

    private static void network(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null NetworkInfo leaves no active network.
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    private static String[] ids(SectionData data) {
        String[] ids = new String[data.getItemCount()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = data.getItem(i).getItemId();
        }
        return ids;
    }
}
