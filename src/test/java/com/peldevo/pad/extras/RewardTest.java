/*
 * Tests the reward screen. First a login request stores the user info and coin balance. The screen
 * then shows that balance, checks the amount locally and sends accepted rewards to the server.
 * After that the stored balance drops by the amount and the screen finishes. Helpers open the
 * screen for a section id and type, wait for the balance, and type an amount before pressing
 * submit.
 */
package com.peldevo.pad.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.RewardActivity;
import com.peldevo.pad.data.AccountApi;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.HttpUtil;
import com.peldevo.pad.util.UserSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Reward: the account's shells shown, a reward to a section sent to the stand-in. */
public class RewardTest extends ExtrasTestBase {

    static void logIn() throws Exception {
        // The parsed login answer is saved, and the balance the screen shows and stores comes from
        // it.
        UserSession.saveUserInfo(AccountApi.parseUserInfo(HttpUtil.httpGet(
                "http://api.reader.example/i/user/login.json?key=YOUR_API_KEY&username=reader&password=123456")));
    }

    /** The reward screen for a section, once it shows the balance. */
    static RewardActivity open(String sectionId, int sectionType) {
        Intent intent = new Intent(app(), RewardActivity.class).putExtra("sectionId", sectionId).putExtra("sectionType", sectionType);
        RewardActivity screen = Robolectric.buildActivity(RewardActivity.class, intent).setup().get();
        // The balance arrives in the background, so the screen is returned only once its text is
        // non-empty.
        waitUntil(() -> text(screen, R.id.reward_balance_text).length() > 0);
        return screen;
    }

    static String text(RewardActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void give(RewardActivity screen, String amount) {
        ((EditText) screen.findViewById(R.id.reward_amount_input)).setText(amount);
        screen.findViewById(R.id.reward_submit_btn).performClick();
    }

    @Test
    public void theBalanceIsShownAndARewardReachesTheServer() throws Exception {
        logIn();
        RewardActivity screen = open("1767051", 0);
        assertEquals("打赏", text(screen, R.id.s_title));
        String balance = text(screen, R.id.reward_balance_text);
        assertEquals(ConfigPrefs.getString("peldevo_coin", app()), balance); // as the login told
        give(screen, "5");
        waitUntil(screen::isFinishing);
        assertEquals("打赏成功，谢谢支持！", ShadowToast.getTextOfLatestToast());
        // Example: a balance of "100" leaves "95".
        String left = String.valueOf(Long.parseLong(balance) - 5);
        assertEquals(left, ConfigPrefs.getString("peldevo_coin", app()));
        // the stand-in keeps the new balance
        assertEquals(left, text(open("1767051", 0), R.id.reward_balance_text));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void largeRewardsAreConfirmedAndRefusedOnesKeepTheScreen() throws Exception {
        logIn();
        RewardActivity screen = open("1767051", 0);
        long balance = Long.parseLong(text(screen, R.id.reward_balance_text));
        // The over-balance and zero checks answer with toasts at once, with no wait, so they run
        // before any request.
        give(screen, String.valueOf(balance + 1)); // more than the balance is too much
        assertEquals("贝壳余额不足", ShadowToast.getTextOfLatestToast());
        give(screen, "0");
        assertEquals("请输入大于零的数值", ShadowToast.getTextOfLatestToast());
        // Unlike 5 above, 20 asks for confirmation before sending.
        give(screen, "20");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定打赏：20 个贝壳？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(screen::isFinishing);
        assertEquals(String.valueOf(balance - 20), ConfigPrefs.getString("peldevo_coin", app()));

        // the stand-in refuses a section that is not of the type given
        RewardActivity wrong = open("1767051", 4);
        // Type 4 for section 1767051 is refused by the server. The toast comes after the request,
        // so the test waits for it and the screen stays open.
        give(wrong, "3");
        waitUntil(() -> "频道不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wrong.isFinishing());
    }

    @Test
    public void signedOutTheScreenCloses() {
        Intent intent = new Intent(app(), RewardActivity.class).putExtra("sectionId", "1767051").putExtra("sectionType", 0);
        // Without a saved login the screen finishes during setup.
        assertTrue(Robolectric.buildActivity(RewardActivity.class, intent).setup().get().isFinishing());
        ShadowLooper.idleMainLooper();
    }

    /**
     * The class has no static import of Shadows.shadowOf, so this overload gives the AlertDialog
     * shadow used for the confirm message.
     */
    static org.robolectric.shadows.ShadowAlertDialog shadowOf(AlertDialog d) {
        return org.robolectric.Shadows.shadowOf(d);
    }
}
