/*
 * Shared steps for the share tests, run under Robolectric. Before each test the server is started
 * on port 80 and the app's data upgrade runs. A test then moves from screen to screen: an action
 * starts a screen, started() takes and checks the intent it sent, and start() builds the next
 * screen from that intent. Popups, toasts and result intents are read through Robolectric shadows.
 * fetch() and newest() read back from the server what a send left there.
 */
package com.peldevo.pad.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.*;

import com.peldevo.pad.R;
import com.peldevo.pad.ServerTestBase;
import com.peldevo.pad.activity.*;
import com.peldevo.pad.base.App;
import com.peldevo.pad.data.*;
import com.peldevo.pad.model.*;
import com.peldevo.pad.util.*;

import java.io.*;
import java.net.URL;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Steps of the share tests. */
abstract class ShareTestBase extends ServerTestBase {

    /** Fresh server state; the app's first start (its data upgrade sets the default channels). */
    @Before
    public void firstStart() {
        StubServer.start(80);
        App.getInstance().upgradeData();
    }

    /**
     * setup() runs the whole create, start and resume sequence, so the returned activity has
     * already read the intent's action and extras.
     */
    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen last started, of that class (null: a chooser). */
    static Intent started(Activity from, Class<?> screen) {
        // Each call takes the oldest start not yet read. A second call returns the next start, or
        // null, and a null intent fails the check below with a NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Class names are compared, with null on both sides for an intent without a component:
        // started(a, null) passes only for such an implicit intent.
        assertEquals(screen == null ? null : screen.getName(),
                intent.getComponent() == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Sends the post; the screen closes on that success. */
    static void sent(Activity t, int success) {
        // The caller passes the expected message, such as R.string.tweet_success or
        // R.string.retweet_success.
        click(t, R.id.tweet_send_button);
        waitUntil(t::isFinishing);
        // The latest toast is read only after the screen is finishing, so it is the one shown for
        // this send.
        assertEquals(t.getString(success), toast());
    }

    /** A page of the server stand-in (bytes as ISO-8859-1). */
    static String fetch(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), "ISO-8859-1");
        } catch (IOException e) {
            // An IOException becomes an AssertionError, so callers need no throws clause and a
            // failed request fails the test.
            throw new AssertionError(e);
        }
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(Activity a, int id) {
        // EditText extends TextView, so input boxes can be read this way too; any other view type
        // throws ClassCastException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Writes only into tweet_content_edittext, so it works only on screens that have that box.
     */
    static void type(Activity a, String words) {
        ((EditText) a.findViewById(R.id.tweet_content_edittext)).setText(words);
    }

    /** Signs in as the reader, whose Sina account is bound. */
    static void signIn() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.account_edit)).setText("reader");
        ((EditText) login.findViewById(R.id.password_edit)).setText("123456");
        click(login, R.id.login);
        // Sign-in completes asynchronously, so the wait is on SectionAuthUtils' account state
        // rather than on the login screen.
        waitUntil(() -> SectionAuthUtils.isSinaLoggedIn());
    }

    /** Completes the share service's sign-in page the screen opened, handing back its result if asked. */
    static void signInPage(Activity screen, String account, boolean forResult) {
        // The request intent is kept so that the same intent can be handed back with the result.
        Intent request = started(screen, WebLoginActivity.class);
        WebLoginActivity login = start(WebLoginActivity.class, request);
        WebView web = login.findViewById(R.id.webview);
        // The client is given the redirect URL as if the page had loaded it; the account argument
        // becomes its access_token value.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "http://api.feedreader.example/static/share/redirect_uri.php?access_token=" + account);
        waitUntil(login::isFinishing);
        if (forResult) {
            // receiveResult delivers the sign-in screen's code and data to the opener's
            // onActivityResult.
            shadowOf(screen).receiveResult(request, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        }
    }

    /** The detail screen of a news section's newest article. */
    @SuppressWarnings("unchecked")
    static Activity openArticle() throws Exception {
        // A plain activity is enough here: it only supplies the window for the stored metrics and
        // serves as the origin of the detail intent.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ScreenLayoutUtil.initWindowLayout(from);
        Section s = section("1767051", SectionType.NORMAL);
        App.getInstance().setCurrentSection(s);
        // The detail screen gets its section through App's current section and loaded data, not
        // through the intent; item_position 0 indexes that data.
        App.getInstance().setCurrentSectionData(SectionDataLoader.loadSectionData(s));
        Intent i = new Intent().putExtra("item_position", 0).putExtra("from_source", "from_item_list");
        // The detail class is chosen from the given activity and stored as the intent's component,
        // and Class.forName then loads whichever class was chosen.
        IntentLauncher.setDetailActivityClass(i, from);
        return start((Class<? extends Activity>) Class.forName(i.getComponent().getClassName()), i);
    }

    /** Taps the detail screen's share button: the channel grid. */
    static GridView shareGrid(Activity detail) {
        // Only the pad layout has btn_share. On the phone layout the button is detail_share_btn
        // and the grid id is share_channel.
        boolean pad = detail.findViewById(R.id.btn_share) != null;
        detail.findViewById(pad ? R.id.btn_share : R.id.detail_share_btn).performClick();
        // The grid is looked up in the application's latest popup, so the click above must have
        // opened one.
        return shadowOf(app()).getLatestPopupWindow().getContentView()
                .findViewById(pad ? R.id.gridview : R.id.share_channel);
    }

    static int pos(AbsListView grid, ShareChannel.ShareType type) {
        // A linear search returns the first cell whose shareType matches; for cells [SINA_WEIBO,
        // NULL], pos(grid, NULL) is 1.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((ShareChannel) grid.getAdapter().getItem(i)).shareType == type) {
                return i;
            }
        }
        throw new AssertionError(type + " not listed");
    }

    /** Taps that channel's cell in a channel grid or list. */
    static void tap(AbsListView grid, ShareChannel.ShareType type) {
        int i = pos(grid, type);
        if (grid instanceof ListView) {
            // In a list, the click handler sits on the row's target_clickLayout, so a fresh row is
            // built with getView and that inner view is clicked.
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.target_clickLayout).performClick();
        } else {
            // A grid is clicked through its item click listener, with the position passed as both
            // position and id.
            grid.performItemClick(null, i, i);
        }
    }

    /** Switches channels on in the channel list the grid's add cell opens. */
    static void switchOn(Activity from, GridView grid, ShareChannel.ShareType... types) {
        // ShareType.NULL is the add cell; tapping it starts the channel manager, whose intent
        // started() takes and checks.
        tap(grid, ShareChannel.ShareType.NULL);
        Activity list = start(ShareChannelManageCenterActivity.class, started(from, ShareChannelManageCenterActivity.class));
        for (ShareChannel.ShareType type : types) {
            tap((ListView) list.findViewById(R.id.lv_channel), type);
        }
        list.onBackPressed();
    }

    /** The newest item of a section's timeline. */
    static Item newest(String id, SectionType type) throws Exception {
        // Up to 20 items are requested and the first is taken; an empty timeline throws
        // IndexOutOfBoundsException.
        return (Item) ItemApi.fetchSectionItems(section(id, type), null, null, 20).get(0);
    }

    static Section section(String id, SectionType type) {
        // Only id and type are set; title and avatar stay unset.
        Section s = new Section();
        s.setId(id);
        s.setSectionType(type);
        return s;
    }

    /** A picture in the device's storage. */
    static Uri picture() throws Exception {
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        File f = new File(app().getCacheDir(), "walk.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The 60x40 bitmap is blank. Each call writes the same cache file walk.png, so a later
            // call replaces the earlier picture.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }
}
