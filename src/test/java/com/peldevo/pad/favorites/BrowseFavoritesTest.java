/*
 * Robolectric tests that drive the favourites screens against the test server. openFavorites
 * builds a home activity, opens its sliding menu and taps the favourites row. Each test then waits
 * for the asynchronous adapter, taps an entry and checks the intent the home started. started
 * takes the next started intent and asserts its class, so each call consumes one intent. titleAt
 * reads titles from the app-wide current section data, the same list the detail screen indexes
 * with item_position. find walks a view tree for a text and returns the nearest clickable view
 * holding it.
 */
package com.peldevo.pad.favorites;

import static com.peldevo.pad.favorites.FavoriteTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peldevo.pad.R;
import com.peldevo.pad.ServerTestBase;
import com.peldevo.pad.activity.DetailMobileActivity;
import com.peldevo.pad.activity.DetailPadActivity;
import com.peldevo.pad.activity.HomeListActivity;
import com.peldevo.pad.activity.HomeMobileActivity;
import com.peldevo.pad.activity.HomePadActivity;
import com.peldevo.pad.activity.ItemListActivity;
import com.peldevo.pad.base.App;
import com.peldevo.pad.model.Item;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.ScreenLayoutUtil;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Job: browse the favourites (side menu on phone and pad, the list home's menu) and open one in the article screen. */
public class BrowseFavoritesTest extends ServerTestBase {


    /** Home as the cover page leaves it (screen measured), with the side menu's 我的收藏 tapped. */
    static <T extends com.peldevo.pad.activity.HomeActivity> T openFavorites(Class<T> home) {
        // A plain throwaway Activity is set up first so ScreenLayoutUtil can measure the window
        // before the home activity builds its layout.
        ScreenLayoutUtil.initWindowLayout(Robolectric.buildActivity(Activity.class).setup().get());
        T a = Robolectric.buildActivity(home).setup().get();
        a.getSlidingMenu().showMenu(true);
        // Idling the main looper lets the menu's opening and posted work finish, so the menu's
        // rows exist when getChildAt reads them below.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ListView menu = (ListView) a.findViewById(R.id.list_view);
        // Row 1 of the menu list is the favourites entry; the same index is passed as position and
        // id.
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        // A second idle lets the click switch the home to the favourites and start loading them.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return a;
    }

    /**
     * v may be a whole decor view, in which case the first title_tv found inside it is read.
     */
    static String title(View v) {
        return ((TextView) v.findViewById(R.id.title_tv)).getText().toString();
    }

    static Intent started(Activity from, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so calling started twice checks
        // two different starts.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void phoneMenuListsTheAccountsFavouritesAndOpensOne() {
        login("20001", "3000001");
        HomeMobileActivity home = openFavorites(HomeMobileActivity.class);
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.refresh_lst)).getRefreshableView();
        // Favourites load asynchronously, so the adapter stays null until they arrive.
        waitUntil(() -> list.getAdapter() != null);
        assertEquals("收藏夹", title(home.getWindow().getDecorView()));
        assertEquals(View.VISIBLE, home.findViewById(R.id.fav_tag_iv).getVisibility());
        // the server's favourites, newest first (fetched, as none were on the device)
        assertEquals(3, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        // The pull-to-refresh list has a header row, so child and position 2 is the second
        // favourite; the detail intent accordingly carries item_position 1.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent detail = started(home, DetailMobileActivity.class);
        assertEquals(1, detail.getIntExtra("item_position", -1));
        assertEquals("from_item_fav_list", detail.getStringExtra("from_source"));
        // The detail screen reads its article from the shared current section data, so titleAt(1)
        // names the article it shows.
        DetailMobileActivity d = Robolectric.buildActivity(DetailMobileActivity.class, detail).setup().get();
        assertEquals("年轻人为什么开始记账", titleAt(1));
        assertTrue(d.findViewById(R.id.article_content).isShown());

        // the title bar's back goes back to the menu
        home.findViewById(R.id.back_iv).performClick();
        assertTrue(home.getSlidingMenu().isMenuShowing());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void padMenuPagesTheFavouritesAndOpensOne() {
        login("20001", "3000001");
        HomePadActivity home = openFavorites(HomePadActivity.class);
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
        // Pager pages appear only after the adapter has created the first one, so both conditions
        // are awaited before reading child 0.
        waitUntil(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        assertEquals("1/1", ((TextView) home.findViewById(R.id.page_indicator_tv)).getText().toString());
        // Only the first page view is searched, which the indicator has just shown to be the only
        // page.
        View box = find(pager.getChildAt(0), "老城区街巷改造后的第一个春天");
        box.performClick();
        Intent detail = started(home, DetailPadActivity.class);
        assertEquals("from_item_fav_grid", detail.getStringExtra("from_source"));
        assertEquals("老城区街巷改造后的第一个春天",
                titleAt(detail.getIntExtra("item_position", -1)));
    }

    @Test
    public void listHomeMenuOpensTheDevicesFavourites() throws Exception {
        // Logged out, this favourite is kept only on the device. Waiting for its items row ensures
        // the write has landed before the list home reads local favourites.
        FavoriteTest.openArticle(0).findViewById(R.id.detail_fav_btn).performClick();
        waitUntil(() -> FavoriteTest.state("1000121") != null);
        HomeListActivity home = Robolectric.buildActivity(HomeListActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.home_favorite_section);
        // peekNextStartedActivity leaves the intent queued, so started can still take and check it
        // on the next line.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // Setting up the item list with that intent is what makes it the current section checked
        // below.
        Robolectric.buildActivity(ItemListActivity.class, started(home, ItemListActivity.class)).setup();
        assertEquals(SectionType.LOCAL_FAVORITE, App.getInstance().getCurrentSection().getSectionType());
        assertEquals("地铁末班车上的城市故事", titleAt(0));
    }

    /** The title of the item at that position of the screen's data (which the article screen opens). */
    static String titleAt(int position) {
        // position indexes the current section data's items, so it must lie in range; the cast
        // assumes the list holds Item objects.
        return ((Item) App.getInstance().getCurrentSectionData().getItems().get(position)).getArticleTitle();
    }

    /** The clickable box of a page that shows the text. */
    static View find(View v, String text) {
        // contentEquals compares the text's characters, so styled text still matches a plain
        // string.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            // The loop climbs from the matching TextView to the first ancestor, or the view
            // itself, that has a click listener.
            while (!v.hasOnClickListeners()) {
                v = (View) v.getParent();
            }
            return v;
        }
        // The search is depth first in child order, so the first match found wins. For a view that
        // is not a ViewGroup the loop does not run and null is returned.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
