/*
 * Covers the share-account sign-ins that SectionAuthUtils starts from the account hub: a username
 * and password form for Instapaper and a web page for Pocket. Each test builds the login screen
 * from the captured intent, then drives its fields or calls its WebView client directly. Outcomes
 * are read from the screen's result code and extras, from toasts, and from ConfigPrefs.
 */
package com.peldevo.pad.account;

import static com.peldevo.pad.account.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.webkit.WebView;

import java.io.InputStream;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import com.peldevo.pad.R;
import com.peldevo.pad.ServerTestBase;
import com.peldevo.pad.activity.*;
import com.peldevo.pad.data.*;
import com.peldevo.pad.model.*;
import com.peldevo.pad.util.*;

public class ShareLoginTest extends ServerTestBase {

    @Before
    public void fresh() {
        Screens.fresh();
    }

    @Test
    public void instapaperFormWaitsForBothFieldsAndReportsTheUnreachableService() {
        RegisterAccountActivity host = hub("share");
        SectionAuthUtils.startClientLogin(host, 7);
        ClientLoginActivity login = start(ClientLoginActivity.class, started(host, ClientLoginActivity.class));
        assertEquals("登录Instapaper", text(login.getWindow().getDecorView(), android.R.id.title));
        type(login, R.id.username_field, "me@example.com");
        // With only the username filled in, the login button is not clickable; it becomes
        // clickable once both fields have text.
        assertFalse(login.findViewById(R.id.login_button).isClickable());
        type(login, R.id.password_field, "secret");
        login.findViewById(R.id.login_button).performClick();
        // The service cannot be reached during the test, so the network error toast appears, the
        // form stays open with RESULT_CANCELED, and no account is stored.
        waitUntil(() -> "网络异常，请重试！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
        assertFalse(SectionAuthUtils.isInstapaperLoggedIn());
    }

    @Test
    public void instapaperFormTurnsLoginOffAgainWhenAFieldIsCleared() {
        RegisterAccountActivity host = hub("share");
        SectionAuthUtils.startClientLogin(host, 7);
        ClientLoginActivity login = start(ClientLoginActivity.class, started(host, ClientLoginActivity.class));
        type(login, R.id.username_field, "me@example.com");
        type(login, R.id.password_field, "secret");
        // Clearing either field turns the button off again.
        type(login, R.id.password_field, "");
        assertFalse(login.findViewById(R.id.login_button).isClickable());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void pocketSignInPageBindsTheAccountAndTheServerKeepsIt() throws Exception {
        RegisterAccountActivity host = hub("share");
        SectionAuthUtils.startPocketLogin(host, 8);
        WebLoginActivity login = start(WebLoginActivity.class, started(host, WebLoginActivity.class));
        WebView web = (WebView) login.findViewById(R.id.webview);
        String page = shadowOf(web).getLastLoadedUrl();
        assertEquals("http://api.feedreader.example/static/share/pocket/index.php", page);
        String redirect = "http://api.feedreader.example/static/share/redirect_uri.php";
        // The page the WebView loaded is fetched over HTTP to confirm that its form posts to the
        // redirect address the client watches for.
        try (InputStream in = new URL(page).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("<form action=\"" + redirect + "\""));
        }

        // Giving the client the redirect with an access_token query completes the sign-in.
        // Returning true means the client handled it, so the WebView does not load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect + "?access_token=alice"));
        waitUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        ShareChannel channel = (ShareChannel) shadowOf(login).getResultIntent().getSerializableExtra("ShareChannel");
        assertEquals(ShareChannel.ShareType.POCKET, channel.shareType);
        // The token value from the redirect is saved as the Pocket screen name.
        assertEquals("alice", ConfigPrefs.getStringOrDefault("pocket_screen_name", null, login));

        // The local account is cleared and then fetched from the server again, and the name coming
        // back shows that the server kept the binding.
        SectionAuthUtils.clearPocketAccount();
        AccountApi.fetchAccount();
        waitUntil(() -> "alice".equals(ConfigPrefs.getStringOrDefault("pocket_screen_name", null, login)));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void aPhoneLinkOnTheSignInPageOfATabletWithoutDialerKeepsThePage() {
        RegisterAccountActivity host = hub("share");
        SectionAuthUtils.startPocketLogin(host, 8);
        WebLoginActivity login = start(WebLoginActivity.class, started(host, WebLoginActivity.class));
        WebView web = (WebView) login.findViewById(R.id.webview);
        // With checkActivities on, starting an activity that nothing resolves throws. The client
        // still reports the link as handled, and the screen stays open.
        shadowOf(login.getApplication()).checkActivities(true); // no app handles tel:
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4008001234"));
        assertFalse(login.isFinishing());
    }
}
