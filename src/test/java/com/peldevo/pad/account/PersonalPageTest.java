/*
 * Drives the personal home page and the section list popup against the server that Screens.fresh
 * starts, signed in as the reader account before each test. Setup keeps the LoginActivity because
 * page() starts the home page from the intent that activity launched. The tests cover the profile
 * fields, paging of the user's own posts, night colours, the popup's followed and follower lists,
 * opening a follower's statuses, and logout. The popup helpers must run in the order listWithMenu,
 * menuPages, users: the popup only exists after the add button is clicked, and its second flipper
 * page only fills after a menu row is clicked.
 */
package com.peldevo.pad.account;

import static com.peldevo.pad.account.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.view.*;
import android.widget.*;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import com.peldevo.pad.R;
import com.peldevo.pad.ServerTestBase;
import com.peldevo.pad.activity.*;
import com.peldevo.pad.adapter.ItemAdapter;
import com.peldevo.pad.adapter.ItemAdapter2;
import com.peldevo.pad.base.App;
import com.peldevo.pad.data.*;
import com.peldevo.pad.db.ItemDb;
import com.peldevo.pad.model.*;
import com.peldevo.pad.util.*;

public class PersonalPageTest extends ServerTestBase {

    /**
     * Kept from setup so that page() can read the next activity this screen launched, even though
     * the screen is already finishing.
     */
    private LoginActivity login;

    @Before
    public void signedInAsReader() {
        Screens.fresh();
        login = start(LoginActivity.class, new Intent());
        submit(login, "reader", "123456");
        // Sign-in is asynchronous, and the tests treat LoginActivity finishing as the point where
        // the session exists.
        waitUntil(login::isFinishing);
    }

    private PersonalHomePageActivity page() {
        // Under Robolectric the launch is only recorded on the login screen; started() takes that
        // intent and checks its target class, so the page is built with whatever extras the
        // launcher put in it.
        IntentLauncher.openPersonalHomePage(login);
        return start(PersonalHomePageActivity.class, started(login, PersonalHomePageActivity.class));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void showsNameExpCoinAndOwnPostsNewestFirstAndAPullAddsOnlyOlderOnes() {
        PersonalHomePageActivity page = page();
        View root = page.getWindow().getDecorView();
        assertEquals("青禾读者", text(root, R.id.personal_name));
        assertEquals("120积分", text(root, R.id.personal_exp));
        assertEquals("30贝壳", text(root, R.id.personal_coin));

        PullToRefreshListView pull = (PullToRefreshListView) page.findViewById(R.id.homepage_list);
        ListView list = (ListView) pull.getRefreshableView();
        // The adapter is only set once the posts arrive, so it is polled instead of being read
        // right after setup.
        waitUntil(() -> list.getAdapter() != null);
        // The pull-to-refresh list wraps its adapter for header and footer views, so the
        // ItemAdapter is taken from inside the HeaderViewListAdapter.
        ItemAdapter posts = (ItemAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(3, posts.getCount());
        // Position 0 holds the newest of the three posts and position 2 the oldest.
        assertEquals("这周的阅读积分又涨了，继续加油。", ((Item) posts.getItem(0)).getContent());
        assertEquals("收藏了一篇讲老城区改造的文章，慢慢读。", ((Item) posts.getItem(2)).getContent());
        // A pull asks for more posts; the count still being 3 after refreshing stops shows that
        // nothing was added to the three already shown.
        pull.setRefreshing();
        waitUntil(() -> !pull.isRefreshing());
        assertEquals(3, posts.getCount());
    }

    @Test
    public void byNightTheNameAndLabelsTakeTheNightTextColours() {
        ThemeManager theme = ThemeManager.getInstance();
        // The theme is set before the page is built, so the page reads the night colours when it
        // inflates its views.
        theme.setTheme("night_theme");
        View root = page().getWindow().getDecorView();
        assertEquals(theme.getColor(R.color.night_text_color_primary), ((TextView) root.findViewById(R.id.personal_name)).getCurrentTextColor());
        assertEquals(theme.getColor(R.color.night_text_primary_dead), ((TextView) root.findViewById(R.id.personal_coin)).getCurrentTextColor());
    }

    /** The list screen of the home section at that index, with its popup (更多) open. */
    private static ItemListActivity listWithMenu(int index) {
        // The screen gets its section and section data from App rather than from its empty intent,
        // so both are set first. The index counts into the signed-in account's home sections.
        App.getInstance().setCurrentSection(SectionManager.getInstance().getSections().get(index));
        SectionData data = new SectionData();
        data.setItems(new ArrayList<Item>());
        App.getInstance().setCurrentSectionData(data);
        ItemListActivity screen = start(ItemListActivity.class, new Intent());
        // This click opens the popup that menuPages then looks up.
        screen.findViewById(R.id.add_button).performClick();
        return screen;
    }

    private static ViewFlipper menuPages() {
        // Returns whichever popup the application showed most recently, so it must follow
        // listWithMenu's click.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return (ViewFlipper) popup.getContentView().findViewById(R.id.viewFlipper);
    }

    /** Row 0 (关注) or 1 (粉丝) of the popup's menu, and the list it slides in once it holds users. */
    private static ListView users(ViewFlipper pages, int row) {
        // Flipper child 0 holds the menu and child 1 holds the user list that a menu row fills.
        shadowOf((ListView) pages.getChildAt(0).findViewById(R.id.topicListView)).performItemClick(row);
        ListView users = (ListView) pages.getChildAt(1).findViewById(R.id.listView);
        // Waits until there are at least two entries, because every caller reads positions 0 and
        // 1.
        waitUntil(() -> users.getAdapter().getCount() > 1);
        return users;
    }

    private static String name(ListView users, int position) {
        return ((UserInfo) users.getAdapter().getItem(position)).getScreenName();
    }

    @Test
    public void aSectionsFollowersAreTheAccountsSubscribedToIt() {
        listWithMenu(1);
        ViewFlipper pages = menuPages();

        ListView users = users(pages, 1);
        View followers = pages.getChildAt(1);
        assertEquals("粉丝", text(followers, R.id.title_text));
        assertEquals("青禾读者", name(users, 0));
        assertEquals("林间小径", name(users, 1));

        // Closing the user page brings the menu back, so row 0 can be clicked and its list loads
        // into the same second page.
        followers.findViewById(R.id.close_btn).performClick();
        shadowOf((ListView) pages.getChildAt(0).findViewById(R.id.topicListView)).performItemClick(0);
        View friends = pages.getChildAt(1);
        assertEquals("关注", text(friends, R.id.title_text));
        View listArea = (View) friends.findViewById(R.id.listView).getParent();
        // This section follows nobody, so the empty-state text next to the list is polled until
        // loading ends.
        waitUntil(() -> "没有更多信息了".equals(text(listArea, R.id.emptyProgressText)));
    }

    @Test
    public void theSinaAccountFollowsWhomItsOwnerFollowsPageByPage() {
        listWithMenu(3);
        ListView users = users(menuPages(), 0);
        assertEquals("关注", text(menuPages().getChildAt(1), R.id.title_text));
        assertEquals("晴川", name(users, 0));
        assertEquals("林间小径", name(users, 1));
        // Position 2 comes after the two users, so it is the load-more footer; its view is built
        // from the adapter so it can be clicked.
        View more = ((HeaderViewListAdapter) users.getAdapter()).getView(2, null, users);
        more.performClick();
        // The footer hides once the next page has been requested. The wrapped adapter, which
        // excludes the footer, still holds the same two users.
        waitUntil(() -> more.getVisibility() == View.GONE);
        assertEquals(2, ((HeaderViewListAdapter) users.getAdapter()).getWrappedAdapter().getCount());
    }

    @Test
    public void aFollowerOfTheSinaAccountOpensOnTheirStatuses() {
        ItemListActivity sina = listWithMenu(3);
        ListView users = users(menuPages(), 1);
        assertEquals("青禾读者", name(users, 0));
        shadowOf(users).performItemClick(0);
        // peek leaves the intent in the queue for started() to consume on the next line.
        waitUntil(() -> shadowOf(sina).peekNextStartedActivity() != null);
        ItemList2Activity statuses = start(ItemList2Activity.class, started(sina, ItemList2Activity.class));
        assertEquals("1860000001$3000001", statuses.getSection().getId());
        ListView list = ((PullToRefreshListView) statuses.findViewById(R.id.refresh_view)).getRefreshableView();
        ItemAdapter2 posts = (ItemAdapter2) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(3, posts.getCount());
        assertEquals("这周的阅读积分又涨了，继续加油。", posts.getItemAt(0).getContent());
    }

    @Test
    public void logoutAsksThenClearsAccountTokensAndFavouritesAndReturnsToTheCover() {
        // Sina sign-in finishes asynchronously after the reader login, and waiting for it lets the
        // end of the test show that logout clears it.
        waitUntil(SectionAuthUtils::isSinaLoggedIn);
        Item fav = new Item();
        fav.setItemId("1000101");
        fav.setSectionType(SectionType.NORMAL);
        ArrayList<Item> favs = new ArrayList<Item>();
        favs.add(fav);
        // One stored favourite gives logout something to remove; the final poll checks that the
        // local favourites are empty.
        ItemDb.saveFavoriteItems(favs, App.getInstance());
        PersonalHomePageActivity page = page();
        page.findViewById(R.id.logout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出青禾帐号？", shadowOf(dialog).getTitle().toString());
        // Declining the dialog must leave the session in place.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(UserSession.isLoggedIn());

        page.findViewById(R.id.logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the logout work posted by the dialog before the checks
        // below.
        ShadowLooper.idleMainLooper();
        started(page, CoverPageActivity.class);
        assertTrue(page.isFinishing());
        assertTrue(SectionManager.getInstance().isEmpty());
        // Logout sets the first-use flag back to true, and SectionManager is emptied, so the cover
        // page starts as on a new install.
        assertTrue(ConfigPrefs.getBooleanOrDefault("app_first_use", false, page));
        // The account, the Sina token and the favourites are cleared asynchronously, so they are
        // polled together.
        waitUntil(() -> !UserSession.isLoggedIn() && !SectionAuthUtils.isSinaLoggedIn()
                && FavoriteManager.queryLocalFavorites(0).isEmpty());
    }
}
