package com.peldevo.pad.share;

import static com.peldevo.pad.model.ShareChannel.ShareType.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.*;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.*;
import com.peldevo.pad.model.*;

import com.peldevo.pad.util.IntentLauncher;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** Job: share an article or a picture; each channel leads where the code sends it. */
public class ShareArticleTest extends ShareTestBase {

    @Test
    public void phoneShareGridSendsEachChannelWhereItGoes() throws Exception {
        signIn();
        Activity d = openArticle();
        GridView grid = shareGrid(d);
        // The five channels on after the first start, and the add cell.
        assertEquals(6, grid.getAdapter().getCount());
        tap(grid, SINA_WEIBO);
        Intent tweet = started(d, TweetActivity.class);
        assertEquals(1, tweet.getIntExtra("key_extra_type", 0));
        assertEquals("地铁末班车上的城市故事", tweet.getStringExtra("key_extra_article_title"));
        assertEquals("1860000001", ((Section) tweet.getSerializableExtra("key_extra_tweet_section")).getId());
        // No QQ account: the QQ sign-in comes first.
        tap(grid, QQ_WEIBO);
        assertEquals(d.getString(R.string.share_login_failure), toast());
        started(d, OAuthActivity.class);
        tap(grid, PELDEVO_SHEQU);
        tweet = started(d, TweetActivity.class);
        assertEquals(2, tweet.getIntExtra("key_extra_type", 0));
        assertEquals("1000121", ((Item) tweet.getSerializableExtra("key_extra_other_info")).getItemId());

        // More channels are switched on in the list the add cell opens.
        switchOn(d, grid, POCKET, MULTI_SNS, EMAIL, SYSTEM_SHARE, DOUBAN_BROADCAST);
        grid = shareGrid(d);
        assertEquals(11, grid.getAdapter().getCount());
        tap(grid, MULTI_SNS);
        assertEquals(7, started(d, TweetActivity.class).getIntExtra("key_extra_type", 0));
        tap(grid, EMAIL);
        Intent mail = started(d, null).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/xhtml+xml", mail.getType());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("末班车上的乘客"));
        tap(grid, SYSTEM_SHARE);
        Intent send = started(d, null).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra("com.peldevo.bug.info").startsWith("1000121,1767051,0,"));
        tap(grid, DOUBAN_BROADCAST);
        assertEquals(SectionType.DOUBAN, started(d, WebLoginActivity.class).getSerializableExtra("section_type"));
        // Pocket is not bound: its sign-in first; back from it, the screen saves the article there.
        tap(grid, POCKET);
        signInPage(d, "alice", true);
        waitUntil(() -> d.getString(R.string.share_successed).equals(toast()));
    }

    /** Taps the image viewer's share button (again while the picture loads): its channel grid. */
    static GridView imageShareGrid(WebImageViewerActivity v) {
        PopupWindow[] shown = {shadowOf(app()).getLatestPopupWindow(), null};
        waitUntil(() -> {
            click(v, R.id.share);
            return (shown[1] = shadowOf(app()).getLatestPopupWindow()) != shown[0];
        });
        return shown[1].getContentView().findViewById(R.id.share_grid);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void padImageViewerPinsToHuabanAfterItsSignIn() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        String img = "http://static.example/images/img04.png";
        IntentLauncher.openImageViewer("一座小城的夜间图书馆", new String[] {img}, img, from);
        WebImageViewerActivity v = start(WebImageViewerActivity.class, started(from, WebImageViewerActivity.class));
        switchOn(v, imageShareGrid(v), HUABAN);
        tap(imageShareGrid(v), HUABAN);
        assertEquals(v.getString(R.string.share_login_failure), toast());
        signInPage(v, "bob", true);
        waitUntil(() -> v.getString(R.string.share_successed).equals(toast()));
    }
}
