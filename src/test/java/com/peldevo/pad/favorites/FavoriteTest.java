/*
 * Tests of adding and removing a favourite from the article screen, plus helpers the other
 * favourites tests import. login writes two preference values that the app reads as the account.
 * state reads an item's favourite flag straight from the items table, and server asks the server
 * for the account's list directly. openArticle makes a section the app's current one and opens its
 * phone or pad detail screen. The tests check that a logged-out add stays pending on the device,
 * that a logged-in add and removal reach the server, and that a refused login leaves changes
 * pending.
 */
package com.peldevo.pad.favorites;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import com.peldevo.pad.R;
import com.peldevo.pad.ServerTestBase;
import com.peldevo.pad.activity.DetailMobileActivity;
import com.peldevo.pad.activity.DetailPadActivity;
import com.peldevo.pad.base.App;
import com.peldevo.pad.data.FavoriteManager;
import com.peldevo.pad.data.SectionDataLoader;
import com.peldevo.pad.data.SectionFactory;
import com.peldevo.pad.db.DatabaseHelper;
import com.peldevo.pad.model.Item;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionData;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.HttpUtil;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.ScreenLayoutUtil;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Job: add and remove a favourite from the article screen, logged out, logged in, and when sending fails. */
public class FavoriteTest extends ServerTestBase {

    /** Each test starts from the stand-in's seeded favourites and tags. */
    @Before
    public void freshServer() {
        StubServer.start(80);
    }

    /**
     * The second argument is stored under the "peldevo_auth" key. Tests that never call login run
     * with neither value written.
     */
    static void login(String userId, String sectionId) {
        ConfigPrefs.putString("peldevo_user_id", userId, App.getInstance());
        ConfigPrefs.putString("peldevo_auth", sectionId, App.getInstance());
    }

    /** The items table's favourite state of an item (1 synced, 2 add pending, 3 removal pending), or null without a row. */
    static Integer state(String itemId) {
        // The cursor is closed in the finally block whatever the read does.
        Cursor c = DatabaseHelper.getDatabase(App.getInstance()).rawQuery("select is_fav from items where item_id = ?", new String[] {itemId});
        try {
            // With no row the method returns null instead of a state, which is how a deleted
            // favourite shows up.
            return c.moveToFirst() ? c.getInt(0) : null;
        } finally {
            c.close();
        }
    }

    static String ids(List<Item> items) {
        // Ids are joined by commas with none before the first, so an empty list gives "" and
        // [1000121, 1000114] gives "1000121,1000114".
        StringBuilder ids = new StringBuilder();
        for (Item it : items) {
            ids.append(ids.length() > 0 ? "," : "").append(it.getItemId());
        }
        return ids.toString();
    }

    /** The item ids of the account's favourites on the server, newest first. */
    static String server() throws Exception {
        // The list is fetched over HTTP and parsed by FavoriteManager, independent of the local
        // database; count=20 caps it at 20 entries.
        return ids(FavoriteManager.parseFavorites(HttpUtil.httpGet(
                "http://api.reader.example/i/favorites/getfavorites.json?key=k&sectionid=3000001&count=20"), App.getInstance()));
    }

    /** The article screen (phone or pad) on an item of 南都周刊 (1000121, 1000114, 1000108, 1000101), opened from its list. */
    static <T extends Activity> T openArticle(int position) throws Exception {
        // The plain activity both measures the window for ScreenLayoutUtil and acts as the origin
        // that decides the detail class below.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ScreenLayoutUtil.initWindowLayout(from);
        Section s = new Section();
        s.setId("1767051");
        s.setSectionType(SectionType.NORMAL);
        s.setTitle("南都周刊");
        // The detail screen finds its article by item_position in the app's current section data,
        // so both section and data are set before it is built.
        SectionData data = SectionDataLoader.loadSectionData(s);
        App.getInstance().setCurrentSection(s);
        App.getInstance().setCurrentSectionData(data);
        Intent i = new Intent();
        // setDetailActivityClass chooses the phone or pad detail class from the origin, so the
        // Config qualifiers decide it. The unchecked cast trusts the caller's T to match; a
        // mismatch fails with ClassCastException where the result is assigned.
        IntentLauncher.setDetailActivityClass(i, from);
        i.putExtra("item_position", position).putExtra("from_source", "from_item_list");
        @SuppressWarnings("unchecked")
        Class<T> screen = (Class<T>) Class.forName(i.getComponent().getClassName());
        return Robolectric.buildActivity(screen, i).setup().get();
    }

    @Test
    public void loggedOutAFavouriteStaysOnTheDevice() throws Exception {
        DetailMobileActivity d = openArticle(0);
        d.findViewById(R.id.detail_fav_btn).performClick();
        // The toast is checked at once after the click, but the database write is asynchronous and
        // is awaited next.
        assertEquals(d.getString(R.string.add_fav_success), ShadowToast.getTextOfLatestToast());
        waitUntil(() -> state("1000121") != null);
        // State 2 means the add is pending, because no login is stored.
        assertEquals(Integer.valueOf(2), state("1000121"));
        Section local = SectionFactory.getFavoriteSection();
        assertEquals(SectionType.LOCAL_FAVORITE, local.getSectionType());
        assertEquals("1000121", ids(SectionDataLoader.loadSectionData(local).getItems()));

        d.findViewById(R.id.detail_fav_btn).performClick();
        assertEquals(d.getString(R.string.cancel_add_fav_succuss), ShadowToast.getTextOfLatestToast());
        // Logged out, removal keeps the row and marks it 3, and the item drops out of the local
        // favourites.
        waitUntil(() -> state("1000121") == 3);
        assertEquals("", ids(FavoriteManager.queryLocalFavorites(0)));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void loggedInAFavouriteIsSentAndItsRemovalToo() throws Exception {
        login("20001", "3000001");
        DetailPadActivity d = openArticle(0);
        d.findViewById(R.id.btn_favorite).performClick();
        assertEquals(d.getString(R.string.message_added_to_favorites), ShadowToast.getTextOfLatestToast());
        waitUntil(() -> state("1000121") != null);
        // State 1 means the add reached the server, which now lists 1000121 first.
        assertEquals(Integer.valueOf(1), state("1000121"));
        assertEquals("1000121,1000114,1000112,1000101", server());

        d.findViewById(R.id.btn_favorite).performClick();
        // Logged in, removal deletes the row outright instead of marking it 3.
        waitUntil(() -> state("1000121") == null);
        assertEquals("1000114,1000112,1000101", server());
    }

    @Test
    public void whatTheServerRefusesIsLeftPending() throws Exception {
        DetailMobileActivity d = openArticle(0);
        // The login is stored only after the article opens, so the clicks below use it.
        login("29999", "3000001"); // a login the server no longer knows
        d.findViewById(R.id.detail_fav_btn).performClick();
        waitUntil(() -> state("1000121") != null);
        assertEquals(Integer.valueOf(2), state("1000121"));
        d.findViewById(R.id.detail_fav_btn).performClick();
        waitUntil(() -> state("1000121") == 3);
        // The server still holds just its seeded three, so neither change was sent.
        assertEquals("1000114,1000112,1000101", server());
    }
}
