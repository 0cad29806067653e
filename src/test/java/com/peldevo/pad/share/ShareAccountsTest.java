package com.peldevo.pad.share;

import static com.peldevo.pad.model.ShareChannel.ShareType.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.Preference;
import android.view.View;
import android.widget.*;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.ShareChannelManageCenterActivity;
import com.peldevo.pad.model.ShareChannel;
import com.peldevo.pad.util.*;
import com.peldevo.setting.XgPadPreferenceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job: manage share accounts in the settings: bind by signing in, unbind on the server. */
public class ShareAccountsTest extends ShareTestBase {

    /** The account name the list's row of that channel shows, or null. */
    static String name(ListView list, ShareChannel.ShareType type) {
        TextView name = list.getAdapter().getView(pos(list, type), null, list).findViewById(R.id.target_screenname);
        return name.getVisibility() == View.VISIBLE ? name.getText().toString() : null;
    }

    /** What the server has bound for the account (share/getaccount.json). */
    static String serverAccounts() {
        return fetch("http://api.feedreader.example/i/share/getaccount.json?xianguoaccount=" + UserSession.getUserId());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void padSettingsBindPocketThenUnbindItAndSina() throws Exception {
        signIn();
        XgPadPreferenceActivity settings = Robolectric.buildActivity(XgPadPreferenceActivity.class,
                new Intent().putExtra("from_source", "from_home")).setup().get();
        Preference accounts = settings.findPreference("account_manage");
        accounts.getOnPreferenceClickListener().onPreferenceClick(accounts);
        ActivityController<ShareChannelManageCenterActivity> c = Robolectric.buildActivity(
                ShareChannelManageCenterActivity.class, started(settings, ShareChannelManageCenterActivity.class)).setup();
        ShareChannelManageCenterActivity manage = c.get();
        assertEquals("帐号管理", text(manage, R.id.tv_title));
        ListView list = manage.findViewById(R.id.lv_channel);
        assertEquals("青禾读者的微博", name(list, SINA_WEIBO));
        assertNull(name(list, POCKET));

        // An unbound account: its sign-in page; back on the list it shows the account, bound on the server.
        tap(list, POCKET);
        signInPage(manage, "alice", false);
        c.pause().resume();
        assertEquals("alice", name(list, POCKET));
        assertTrue(serverAccounts().contains("\"title\":\"alice\",\"section_type\":93"));

        // A bound account: removed after the confirmation, here and on the server.
        for (ShareChannel.ShareType type : new ShareChannel.ShareType[] {POCKET, SINA_WEIBO}) {
            tap(list, type);
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitUntil(() -> name(list, type) == null);
        }
        assertFalse(SectionAuthUtils.isPocketLoggedIn() || SectionAuthUtils.isSinaLoggedIn());
        waitUntil(() -> !serverAccounts().contains("alice") && !serverAccounts().contains("1860000001"));
    }
}
