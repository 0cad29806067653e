package com.peldevo.pad.share;

import static com.peldevo.pad.model.ShareChannel.ShareType.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.OAuthActivity;
import com.peldevo.pad.activity.ShareChannelManageCenterActivity;
import com.peldevo.pad.activity.TweetActivity;
import com.peldevo.pad.activity.WebLoginActivity;
import com.peldevo.pad.model.Item;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.model.ShareChannel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job: share an article from its detail screen; each channel of the grid leads where the code sends it. */
public class ShareArticleTest extends ShareTestBase {

    @Test
    public void phoneShareGridSendsEachChannelWhereItGoes() throws Exception {
        signIn();
        Activity d = openArticle();
        GridView grid = shareGrid(d, R.id.detail_share_btn, R.id.share_channel);
        // The five channels on after the first start, and the add cell.
        assertEquals(6, grid.getAdapter().getCount());

        tap(grid, SINA_WEIBO);
        Intent tweet = started(d, TweetActivity.class);
        assertEquals(1, tweet.getIntExtra("key_extra_type", 0));
        assertEquals("地铁末班车上的城市故事", tweet.getStringExtra("key_extra_article_title"));
        assertEquals("1860000001", ((Section) tweet.getSerializableExtra("key_extra_tweet_section")).getId());
        // No QQ account: the QQ sign-in comes first.
        tap(grid, QQ_WEIBO);
        assertEquals(d.getString(R.string.share_login_failure), ShadowToast.getTextOfLatestToast());
        assertEquals(5, started(d, OAuthActivity.class).getIntExtra("requestCode", 0));
        tap(grid, PELDEVO_SHEQU);
        tweet = started(d, TweetActivity.class);
        assertEquals(2, tweet.getIntExtra("key_extra_type", 0));
        assertEquals("1000121", ((Item) tweet.getSerializableExtra("key_extra_other_info")).getItemId());

        // The add cell opens the channel list, where more channels are switched on.
        tap(grid, NULL);
        ShareChannelManageCenterActivity manage = start(ShareChannelManageCenterActivity.class,
                started(d, ShareChannelManageCenterActivity.class));
        ListView list = manage.findViewById(R.id.lv_channel);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ShareChannel.ShareType type = ((ShareChannel) list.getAdapter().getItem(i)).shareType;
            if (type == POCKET || type == MULTI_SNS || type == EMAIL || type == SYSTEM_SHARE || type == DOUBAN_BROADCAST) {
                list.getAdapter().getView(i, null, list).findViewById(R.id.target_clickLayout).performClick();
            }
        }
        manage.onBackPressed();

        grid = shareGrid(d, R.id.detail_share_btn, R.id.share_channel);
        assertEquals(11, grid.getAdapter().getCount());
        tap(grid, MULTI_SNS);
        assertEquals(7, started(d, TweetActivity.class).getIntExtra("key_extra_type", 0));
        tap(grid, EMAIL);
        Intent mail = started(d, null).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("application/xhtml+xml", mail.getType());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("末班车上的乘客"));
        tap(grid, SYSTEM_SHARE);
        Intent send = started(d, null).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra("com.peldevo.bug.info").startsWith("1000121,1767051,0,"));
        tap(grid, DOUBAN_BROADCAST);
        assertEquals(SectionType.DOUBAN, started(d, WebLoginActivity.class).getSerializableExtra("section_type"));

        // Pocket is not bound: its sign-in first; the screen shares the article when it comes back.
        tap(grid, POCKET);
        Intent request = started(d, WebLoginActivity.class);
        WebLoginActivity login = start(WebLoginActivity.class, request);
        WebView web = login.findViewById(R.id.webview);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "http://api.feedreader.example/static/share/redirect_uri.php?access_token=alice");
        waitUntil(login::isFinishing);
        shadowOf(d).receiveResult(request, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        waitUntil(() -> d.getString(R.string.share_successed).equals(ShadowToast.getTextOfLatestToast()));
    }
}
