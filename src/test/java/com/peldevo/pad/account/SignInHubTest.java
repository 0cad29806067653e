/*
 * Tests the third-party sign-in buttons of RegisterAccountActivity and how OAuthActivity handles
 * the provider's reply. The helpers click a hub button, build the OAuthActivity it launched, then
 * give its WebView client a callback URL, as the provider would. The cases are Sina through an
 * installed app, Sina and Renren web pages answering with errors, QQ failing without its service,
 * and Sina tokens that either match no account or sign in after a merge choice.
 */
package com.peldevo.pad.account;

import static com.peldevo.pad.account.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.webkit.WebView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import com.peldevo.pad.R;
import com.peldevo.pad.ServerTestBase;
import com.peldevo.pad.activity.*;
import com.peldevo.pad.model.*;
import com.peldevo.pad.util.*;

public class SignInHubTest extends ServerTestBase {

    @Before
    public void fresh() {
        Screens.fresh();
    }

    private static OAuthActivity oauth(RegisterAccountActivity hub, int button) {
        hub.findViewById(button).performClick();
        return start(OAuthActivity.class, started(hub, OAuthActivity.class));
    }

    /** The page the sign-in opened; the provider then sends the user back to the callback address with query. */
    private static String openedThenBack(OAuthActivity oauth, String callback, String query) {
        WebView web = (WebView) oauth.findViewById(R.id.webview);
        // Returns the first page the WebView loaded, so callers can compare the complete authorize
        // URL.
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback + "?" + query));
        return page;
    }

    @Test
    public void sinaThroughTheWeiboAppReportsCancelAndTheHubStaysOpen() {
        ResolveInfo weibo = new ResolveInfo();
        weibo.serviceInfo = new ServiceInfo();
        weibo.serviceInfo.packageName = "com.sina.weibo";
        weibo.serviceInfo.name = "com.sina.weibo.RemoteSSOService";
        // Registering a service that answers this intent makes the hub use the installed app
        // instead of starting the web sign-in, so no activity is launched.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent("com.sina.weibo.remotessoservice"), weibo);
        RegisterAccountActivity hub = hub("HomeActivity");
        hub.findViewById(R.id.btn_sina).performClick();
        assertNotNull(hub.sinaAuth);
        assertNull(shadowOf(hub).getNextStartedActivity());

        // sinaAuth is cleared when the app flow ends with a cancel. Nothing is shown, the hub
        // stays open, and nobody is signed in.
        waitUntil(() -> hub.sinaAuth == null);
        assertFalse(hub.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(UserSession.isLoggedIn());
    }

    @Test
    public void sinaWebSignInCancelledAtTheProviderClosesQuietlyAndQqWithoutItsServiceFails() {
        RegisterAccountActivity hub = hub("HomeActivity");
        OAuthActivity sina = oauth(hub, R.id.btn_sina);
        // The whole authorize URL is compared, including the encoded callback address and the
        // order of the query parameters.
        assertEquals("https://api.weibo.com/oauth2/authorize?display=mobile&client_id=YOUR_SINA_APP_KEY"
                + "&redirect_uri=http%3A%2F%2Fin-api.example%2Fstatic%2Fsina%2Fcallback.php&response_type=code"
                + "&with_offical_account=1&state=android", openedThenBack(sina,
                "http://in-api.example/static/sina/callback.php", "error=access_denied&error_code=21330"));
        // An access_denied reply closes the screen without a toast.
        assertTrue(sina.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());

        OAuthActivity qq = oauth(hub, R.id.btn_qq);
        // The QQ screen finishes by itself, reports failure with a toast, and leaves the hub open.
        waitUntil(qq::isFinishing);
        assertEquals("授权登录失败，请重试", ShadowToast.getTextOfLatestToast());
        assertFalse(hub.isFinishing());
        assertFalse(UserSession.isLoggedIn());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void renrenOnPadAsksForItsScopesAndAFailedAuthorisationSaysSo() {
        // Started directly with the value extra of the Renren type, rather than from the hub.
        OAuthActivity renren = start(OAuthActivity.class, new Intent().putExtra("value", SectionType.RENREN.value));
        assertEquals("https://graph.renren.com/oauth/authorize?client_id=YOUR_RENREN_APP_KEY"
                + "&redirect_uri=http%3A%2F%2Fin-api.example%2Fstatic%2Frenren%2Fcallback.php&response_type=code"
                + "&scope=status_update%20publish_share%20read_user_status%20photo_upload", openedThenBack(renren,
                "http://in-api.example/static/renren/callback.php", "error=server_error"));
        assertTrue(renren.isFinishing());
        assertEquals("授权失败！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSinaTokenSignsInToItsAccountAfterTheMergeChoiceAnUnknownOneSignsInNobody() {
        OAuthActivity sina = oauth(hub("HomeActivity"), R.id.btn_sina);
        // syncSection is called directly with a token and a null second element. A token the
        // server does not know shows the login failure toast.
        sina.syncSection(SectionType.SINA, new String[] {"2.00SomeoneElse", null});
        waitUntil(() -> "登录失败，请检查用户名和密码！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserSession.isLoggedIn());

        // A home list holding one section gives the merge dialog something to merge. After the
        // positive choice, that section ends up last, after the account's own sections.
        setHomeSections("1146855");
        sina.syncSection(SectionType.SINA, new String[] {"2.00ReaderSinaToken", null});
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("频道同步方式", shadowOf(choice).getTitle().toString());
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(sina::isFinishing);
        // After signing in, the screen launches SNSRecommendActivity.
        started(sina, SNSRecommendActivity.class); // the account's hobbies proposed
        assertEquals("20001", UserSession.getUserId());
        assertEquals(Arrays.asList("100", "1767051", "1289851", "1860000001", "1860000001$3000002", "3000003", "1146855"), homeSectionIds());
    }
}
