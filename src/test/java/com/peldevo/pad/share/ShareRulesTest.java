/*
 * Tests the rules of posting and saving: TweetActivity counts text against a 140-unit limit and
 * refuses empty or over-long posts. The tests also check how posting and note saving react once
 * ShareAccountCancelTask has unbound the account on the server. signIn, start, type, click, text,
 * toast, openArticle, shareGrid, tap and started come from ShareTestBase.
 */
package com.peldevo.pad.share;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.*;
import com.peldevo.pad.data.*;
import com.peldevo.pad.model.ShareChannel;
import com.peldevo.pad.util.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Rules of posting and saving: the word limit, an account the server no longer has. */
public class ShareRulesTest extends ShareTestBase {

    @Test
    public void postWordLimitAndAnAccountUnboundElsewhere() throws Exception {
        signIn();
        ConfigPrefs.putBoolean(SectionAuthUtils.getSinaToken(), true, app());
        // Type 4 is the same account type that ShareAccountCancelTask(4) unbinds later in this
        // test.
        TweetActivity t = start(TweetActivity.class, new Intent().putExtra("key_extra_type", 4));
        // A wide character is one of the 140, a narrow one half.
        type(t, "a".repeat(280));
        assertEquals("0", text(t, R.id.tweet_word_count));
        type(t, "读".repeat(141));
        click(t, R.id.tweet_send_button);
        assertEquals(t.getString(R.string.msg_out_of_words), toast());
        type(t, "");
        click(t, R.id.tweet_send_button);
        assertEquals(t.getString(R.string.msg_no_content), toast());
        // The Sina account is unbound on another device: the server refuses, the draft is kept.
        type(t, "草稿");
        // run() is called directly, so the account is unbound on the server before the send below.
        new ShareAccountCancelTask(4).run();
        click(t, R.id.tweet_send_button);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // When the server refuses, an exit confirmation is shown and the activity does not finish,
        // so the typed draft is kept.
        assertEquals("确定退出吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertFalse(t.isFinishing());
    }

    @Test
    public void noteSavedThenRefusedForAnAccountUnboundElsewhere() throws Exception {
        Activity d = openArticle();
        ShareChannel youdao = new ShareChannel();
        youdao.shareType = ShareChannel.ShareType.YOUDAO_NOTE;
        // Saving the channel's status puts the note channel in the share grid, and adding the
        // account of type 92 lets the first tap save the note.
        ShareChannel.saveTargetShareChannelStatus(d, youdao);
        AccountApi.addAccountBySecret("carol", 92, null);
        tap(shareGrid(d), youdao.shareType);
        waitUntil(() -> d.getString(R.string.note_successed).equals(toast()));

        // Once type 92 is unbound on the server, the next save fails with the auth-failed toast,
        // the local login is cleared and WebLoginActivity is started.
        new ShareAccountCancelTask(92).run();
        tap(shareGrid(d), youdao.shareType);
        waitUntil(() -> d.getString(R.string.share_auth_failed).equals(toast()));
        assertFalse(SectionAuthUtils.isYoudaoLoggedIn());
        started(d, WebLoginActivity.class);
    }
}
