/*
 * Tests ItemDb's favourite rows, both through FavoriteManager and through direct calls. An add or
 * removal made while logged out stays pending until markSynced, and replacing favourites with a
 * server list keeps pending rows. Pending rows are read per direction with loadPendingSync (true
 * for adds, false for removals), and visible favourites with queryLocalFavorites(0).
 */
package com.peldevo.pad.db;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.peldevo.pad.ServerTestBase;
import com.peldevo.pad.base.App;
import com.peldevo.pad.data.FavoriteManager;
import com.peldevo.pad.model.Item;
import com.peldevo.pad.model.ItemType;
import com.peldevo.pad.model.SectionType;

/** Favourite states in the items table: 1 synced, 2 added and not yet sent, 3 removed and not yet sent. */
public class ItemDbTest extends ServerTestBase {

    private static Item item(String id, long favTime) {
        Item item = new Item();
        item.setItemId(id);
        item.setSectionId("1767051");
        item.setSectionType(SectionType.NORMAL);
        item.setItemType(ItemType.ARTICLE);
        item.setArticleTitle("文章" + id);
        item.setFav(true);
        // The fav time passed in decides the order of the favourites query in the second test.
        item.setFavTime(favTime);
        return item;
    }

    private static String ids(List<Item> items) {
        StringBuilder sb = new StringBuilder();
        for (Item it : items) {
            sb.append(sb.length() > 0 ? "," : "").append(it.getItemId());
        }
        return sb.toString();
    }

    @Test
    public void aFavouriteIsPendingUntilSyncedAndARemovalUntilSent() {
        App app = App.getInstance();
        Item item = item("1000101", 0);

        // logged out, so nothing reaches the server: the add waits (state 2)
        FavoriteManager.addFavorite(item);
        // addFavorite writes off the calling thread, hence the wait before reading.
        waitUntil(() -> !FavoriteManager.queryLocalFavorites(0).isEmpty());
        assertEquals("1000101", ids(ItemDb.loadPendingSync(true, app)));
        assertTrue(FavoriteManager.queryLocalFavorites(0).get(0).isFav());

        // Marking an add synced takes it from state 2 to 1: it is no longer pending but still
        // listed as a favourite.
        ItemDb.markSynced(item, app);
        assertTrue(ItemDb.loadPendingSync(true, app).isEmpty());
        assertEquals("1000101", ids(FavoriteManager.queryLocalFavorites(0)));

        // the removal hides it at once and waits to be sent (state 3)
        FavoriteManager.removeFavorite(item);
        waitUntil(() -> FavoriteManager.queryLocalFavorites(0).isEmpty());
        assertEquals("1000101", ids(ItemDb.loadPendingSync(false, app)));

        // Marking a removal synced deletes the row outright, so even an unfiltered queryItems
        // comes back empty.
        ItemDb.markSynced(item, app);
        assertTrue(ItemDb.loadPendingSync(false, app).isEmpty());
        assertTrue(ItemDb.queryItems(null, null, app).isEmpty());
    }

    @Test
    public void theServersCopyReplacesSyncedRowsButNotPendingChanges() {
        App app = App.getInstance();
        // Seeds one row per state: item 1 synced (1), item 2 pending add (2), item 3 pending
        // removal (3, fav false).
        ItemDb.updateFavStatus(item("1", 100), 1, app);
        ItemDb.updateFavStatus(item("2", 200), 2, app);
        Item removed = item("3", 300);
        removed.setFav(false);
        ItemDb.updateFavStatus(removed, 3, app);

        // as FavoriteManager.refreshFavorites stores a fresh list: it still holds 3, no longer 1
        ItemDb.clearFavoriteItems(app);
        ArrayList<Item> fromServer = new ArrayList<>();
        fromServer.add(item("3", 300));
        fromServer.add(item("4", 400));
        ItemDb.saveFavoriteItems(fromServer, app);

        // "4,2" holds the server's item 4 and the pending add 2, newest fav time first (400 before
        // 200). Item 3 stays hidden because its removal is still pending, even though the server
        // list contains it.
        assertEquals("4,2", ids(FavoriteManager.queryLocalFavorites(0)));
        assertEquals("2", ids(ItemDb.loadPendingSync(true, app)));
        assertEquals("3", ids(ItemDb.loadPendingSync(false, app)));
    }
}
