package com.peldevo.pad.share;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.*;

import com.flurry.android.FlurryAgent;
import com.peldevo.pad.R;
import com.peldevo.pad.activity.TweetActivity;
import com.peldevo.pad.model.*;
import com.peldevo.pad.util.*;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs: post, forward, and post what another app sends; the server lists each in its section. */
public class TweetTest extends ShareTestBase {

    @Test
    public void phonePostsTextAndPictureToTheAccountChosen() throws Exception {
        signIn();
        // The item list's post button.
        TweetActivity t = start(TweetActivity.class, new Intent().putExtra("key_extra_type", 4));
        type(t, "周末读书会见");
        click(t, R.id.tweet_send_button);
        assertEquals("请选择分享帐号", toast());

        // The bound Sina account is ticked in the label's list.
        click(t, R.id.tweet_to_section_label);
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        ListView accounts = popup.getContentView().findViewById(R.id.section_list);
        accounts.performItemClick(accounts.getAdapter().getView(0, null, accounts), 0, 0);
        popup.dismiss();

        // A picture from the gallery.
        click(t, R.id.tweet_add_image);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(t).receiveResult(shadowOf(t).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(picture()));
        ImageView image = t.findViewById(R.id.tweet_add_image);
        waitUntil(() -> image.getScaleType() == ImageView.ScaleType.CENTER_CROP);

        sent(t, R.string.tweet_success);
        Item post = newest("1860000001", SectionType.SINA);
        assertEquals("周末读书会见", post.getContent());
        assertTrue(fetch(post.getOriginalImagePath()).startsWith("\u0089PNG"));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void padQuotesAnArticleToSinaAndForwardsItToTheCommunity() throws Exception {
        signIn();
        Activity d = openArticle();
        tap(shareGrid(d), ShareChannel.ShareType.SINA_WEIBO);
        TweetActivity t = start(TweetActivity.class, started(d, TweetActivity.class));
        // The article is quoted under the box, and its length comes off the limit.
        assertEquals("地铁末班车上的城市故事", text(t, R.id.tweet_article_title));
        type(t, "值得一读");
        assertTrue(Integer.parseInt(text(t, R.id.tweet_word_count)) < 136);
        int counted = Collections.frequency(FlurryAgent.getLoggedEvents(), "分享方式");
        sent(t, R.string.tweet_success);
        // The share is counted for Sina.
        assertTrue(Collections.frequency(FlurryAgent.getLoggedEvents(), "分享方式") > counted);
        String quoted = newest("1860000001", SectionType.SINA).getContent();
        assertTrue(quoted.startsWith("值得一读//") && quoted.contains("article/1000121.html"));

        // Forwarded to the reader's community section.
        tap(shareGrid(d), ShareChannel.ShareType.PELDEVO_SHEQU);
        t = start(TweetActivity.class, started(d, TweetActivity.class));
        type(t, "推荐");
        sent(t, R.string.retweet_success);
        assertEquals("推荐 //@何川:地铁末班车上的城市故事", newest("3000001", SectionType.PELDEVO).getContent());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void padPostsAnImageOrATextSentFromAnotherApp() throws Exception {
        signIn();
        // Job: receive from another app. The Sina account was ticked on an earlier post (the label's list keeps the choice).
        ConfigPrefs.putBoolean(SectionAuthUtils.getSinaToken(), true, app());
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, picture());
        assertEquals(TweetActivity.class.getName(), app().getPackageManager()
                .queryIntentActivities(send, 0).get(0).activityInfo.name);

        TweetActivity t = start(TweetActivity.class, send);
        assertEquals("新浪微博", text(t, R.id.tweet_to_section_label));
        ImageView image = t.findViewById(R.id.tweet_add_image);
        waitUntil(() -> image.getScaleType() == ImageView.ScaleType.CENTER_CROP);
        // No words: the picture alone goes out.
        sent(t, R.string.tweet_success);
        Item post = newest("1860000001", SectionType.SINA);
        assertEquals("分享图片", post.getContent());
        assertTrue(post.getOriginalImagePath().startsWith("http://static.example/upload/"));

        // A text from another app fills the box.
        t = start(TweetActivity.class, new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "一段摘录"));
        assertEquals("一段摘录", text(t, R.id.tweet_content_edittext));
    }
}
