/*
 * The sync service is run by hand. sync() asks IntentLauncher to start it, takes that intent from
 * the application shadow, and builds and starts the service under Robolectric. It then waits until
 * the service stops itself. The single test leaves one add and one removal pending on the device
 * and syncs twice. The first sync runs on the default network, the second after the connectivity
 * manager is switched to Wi-Fi, and the items table, the server's list and the local favourites
 * are checked after each.
 */
package com.peldevo.pad.favorites;

import static com.peldevo.pad.favorites.FavoriteTest.ids;
import static com.peldevo.pad.favorites.FavoriteTest.login;
import static com.peldevo.pad.favorites.FavoriteTest.server;
import static com.peldevo.pad.favorites.FavoriteTest.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.peldevo.pad.R;
import com.peldevo.pad.ServerTestBase;
import com.peldevo.pad.activity.DetailMobileActivity;
import com.peldevo.pad.activity.manager.FavSyncService;
import com.peldevo.pad.base.App;
import com.peldevo.pad.data.FavoriteManager;
import com.peldevo.pad.db.ItemDb;
import com.peldevo.pad.model.Item;
import com.peldevo.pad.util.IntentLauncher;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Job: favourite sync: changes left pending are sent, and on Wi-Fi the account's favourites are fetched. */
public class FavSyncTest extends ServerTestBase {

    static void sync() {
        IntentLauncher.startFavSyncService(App.getInstance());
        // Robolectric records the service start instead of running it, so the intent is taken here
        // and checked before the service is built.
        Intent intent = shadowOf(App.getInstance()).getNextStartedService();
        assertEquals(FavSyncService.class.getName(), intent.getComponent().getClassName());
        // The service is created and given one start command with flags 0 and start id 1.
        FavSyncService service = Robolectric.buildService(FavSyncService.class, intent).create().startCommand(0, 1).get();
        // The service signals completion only by stopping itself.
        waitUntil(() -> shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void pendingChangesAreSentAndTheAccountsFavouritesFetched() throws Exception {
        // added while the login had expired; 1000114 removed here before that reached the server
        DetailMobileActivity d = FavoriteTest.openArticle(0);
        List<Item> articles = App.getInstance().getCurrentSectionData().getItems();
        login("29999", "3000001");
        d.findViewById(R.id.detail_fav_btn).performClick();
        waitUntil(() -> state("1000121") != null);
        // State 3 marks a removal as pending; it is written straight to the database for the
        // second article, with no button click.
        ItemDb.updateFavStatus(articles.get(1), 3, App.getInstance());

        // signed in again, on mobile data: both changes go out, nothing is fetched
        login("20001", "3000001");
        sync();
        // After the sync the sent add is marked 1 (synced) and the removed item no longer has a
        // row.
        assertEquals(Integer.valueOf(1), state("1000121"));
        assertNull(state("1000114"));
        assertEquals("1000121,1000112,1000101", server());
        // Without Wi-Fi only the item added on this device is among the local favourites.
        assertEquals("1000121", ids(FavoriteManager.queryLocalFavorites(0)));

        ConnectivityManager cm = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow now reports a connected Wi-Fi network as active, which lets the next sync
        // fetch the account's favourites.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        sync();
        // The local favourites now match the server's three, and the fetched 1000101 is stored as
        // synced.
        assertEquals("1000121,1000112,1000101", ids(FavoriteManager.queryLocalFavorites(0)));
        assertEquals(Integer.valueOf(1), state("1000101"));
    }
}
