package com.peldevo.pad.account;

import static com.peldevo.pad.account.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.view.*;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import com.peldevo.pad.R;
import com.peldevo.pad.ServerTestBase;
import com.peldevo.pad.activity.*;
import com.peldevo.pad.util.*;

public class LoginTest extends ServerTestBase {

    @Before
    public void fresh() {
        Screens.fresh();
    }

    @Test
    public void fromCoverWrongPasswordShowsServerErrorRightOneBringsAccountSectionsHome() {
        CoverPageActivity cover = start(CoverPageActivity.class, null);
        cover.findViewById(R.id.xg_login).performClick();
        Intent toLogin = started(cover, LoginActivity.class);
        LoginActivity login = start(LoginActivity.class, toLogin);

        submit(login, "reader", "654321");
        // waitUntil runs the main looper, which is where the server's reply is handled and the
        // toast shown.
        waitUntil(() -> "用户名或密码错误！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserSession.isLoggedIn());
        assertFalse(login.isFinishing());

        submit(login, "reader", "123456");
        waitUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("20001", UserSession.getUserId());
        assertEquals("3000001", UserSession.getAuthToken());
        assertEquals("青禾读者", UserSession.getScreenName());
        // After login the home sections are replaced by the account's six, in this order.
        assertEquals(Arrays.asList("100", "1767051", "1289851", "1860000001", "1860000001$3000002", "3000003"), homeSectionIds());

        // The cover screen moves on only when it receives the login result, delivered here as the
        // system would.
        shadowOf(cover).receiveResult(toLogin, Activity.RESULT_OK, null);
        started(cover, HomeMobileActivity.class);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void fromHubOnPadLogsInWithEmailAndReturnsToCaller() {
        RegisterAccountActivity hub = hub("CommentActivity");
        hub.findViewById(R.id.btn_login).performClick();
        Intent toLogin = started(hub, LoginActivity.class);
        LoginActivity login = start(LoginActivity.class, toLogin);
        assertEquals(View.GONE, login.findViewById(R.id.register).getVisibility());

        // An email address logs into the same account as the user name, id 20001.
        submit(login, "reader@example.com", "123456");
        waitUntil(login::isFinishing);
        assertEquals("20001", UserSession.getUserId());
        shadowOf(hub).receiveResult(toLogin, Activity.RESULT_OK, null);
        assertTrue(hub.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(hub).getResultCode());
    }

    /**
     * Seeds one local section, 1146855, so login asks how to sync, and answers with the given
     * dialog button.
     */
    private static void loginWithLocalSectionChoosing(int button) {
        setHomeSections("1146855");
        LoginActivity login = start(LoginActivity.class, new Intent());
        submit(login, "reader", "123456");
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("频道同步方式", shadowOf(choice).getTitle().toString());
        choice.getButton(button).performClick();
        waitUntil(login::isFinishing);
    }

    @Test
    public void overwriteTakesTheAccountSectionsMergeAddsTheLocalOnesToIt() {
        loginWithLocalSectionChoosing(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("100", "1767051", "1289851", "1860000001", "1860000001$3000002", "3000003"), homeSectionIds());
        // Merge keeps the account's six sections and appends the local one, giving seven.
        loginWithLocalSectionChoosing(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("100", "1767051", "1289851", "1860000001", "1860000001$3000002", "3000003", "1146855"), homeSectionIds());
    }
}
