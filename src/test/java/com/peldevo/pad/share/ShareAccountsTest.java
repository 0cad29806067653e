package com.peldevo.pad.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.ShareChannelManageCenterActivity;
import com.peldevo.pad.activity.WebLoginActivity;
import com.peldevo.pad.model.ShareChannel;
import com.peldevo.pad.util.SectionAuthUtils;
import com.peldevo.pad.util.UserSession;
import com.peldevo.setting.XgPadPreferenceActivity;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job: manage the share accounts from the settings: bind through a sign-in screen, unbind on the server. */
public class ShareAccountsTest extends ShareTestBase {

    /** The account list's row of that channel, as it now shows. */
    static View row(ListView list, ShareChannel.ShareType type) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((ShareChannel) list.getAdapter().getItem(i)).shareType == type) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError(type + " not listed");
    }

    static String name(ListView list, ShareChannel.ShareType type) {
        TextView name = row(list, type).findViewById(R.id.target_screenname);
        return name.getVisibility() == View.VISIBLE ? name.getText().toString() : null;
    }

    /** What the server has bound for the account: the share/getaccount.json answer. */
    static String serverAccounts() throws Exception {
        try (InputStream in = new URL("http://api.feedreader.example/i/share/getaccount.json?xianguoaccount="
                + UserSession.getUserId()).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void padSettingsBindPocketThenUnbindItAndSina() throws Exception {
        signIn();
        XgPadPreferenceActivity settings = Robolectric.buildActivity(XgPadPreferenceActivity.class,
                new Intent().putExtra("from_source", "from_home")).setup().get();
        ListView prefs = settings.getListView();
        for (int i = 0; i < prefs.getAdapter().getCount(); i++) {
            if (prefs.getAdapter().getItem(i) == settings.findPreference("account_manage")) {
                prefs.performItemClick(prefs.getAdapter().getView(i, null, prefs), i, i);
            }
        }
        ActivityController<ShareChannelManageCenterActivity> c = Robolectric.buildActivity(
                ShareChannelManageCenterActivity.class, started(settings, ShareChannelManageCenterActivity.class)).setup();
        ShareChannelManageCenterActivity manage = c.get();
        assertEquals("帐号管理", ((TextView) manage.findViewById(R.id.tv_title)).getText().toString());
        ListView list = manage.findViewById(R.id.lv_channel);
        assertEquals("青禾读者的微博", name(list, ShareChannel.ShareType.SINA_WEIBO));
        assertEquals(null, name(list, ShareChannel.ShareType.POCKET));

        // An unbound account: its sign-in page; back on the list it shows the account.
        row(list, ShareChannel.ShareType.POCKET).findViewById(R.id.target_clickLayout).performClick();
        WebLoginActivity login = start(WebLoginActivity.class, started(manage, WebLoginActivity.class));
        WebView web = login.findViewById(R.id.webview);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "http://api.feedreader.example/static/share/redirect_uri.php?access_token=alice");
        waitUntil(login::isFinishing);
        c.pause().resume();
        assertEquals("alice", name(list, ShareChannel.ShareType.POCKET));
        assertTrue(serverAccounts().contains("\"section_type\":93"));
        assertTrue(serverAccounts().contains("\"title\":\"alice\""));

        // A bound account: removed after the confirmation, here and on the server.
        for (ShareChannel.ShareType type : new ShareChannel.ShareType[] {ShareChannel.ShareType.POCKET,
                ShareChannel.ShareType.SINA_WEIBO}) {
            row(list, type).findViewById(R.id.target_clickLayout).performClick();
            AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(manage.getString(R.string.dialog_setting_ask_remove_account), shadowOf(confirm).getTitle());
            confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitUntil(() -> name(list, type) == null);
        }
        assertFalse(SectionAuthUtils.isPocketLoggedIn() || SectionAuthUtils.isSinaLoggedIn());
        waitUntil(() -> {
            try {
                String bound = serverAccounts();
                return !bound.contains("alice") && !bound.contains("1860000001");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
