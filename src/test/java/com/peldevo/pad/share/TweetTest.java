package com.peldevo.pad.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.TweetActivity;
import com.peldevo.pad.data.ItemApi;
import com.peldevo.pad.model.Item;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.model.ShareChannel;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job: post and forward; what is sent reaches the server, which then lists it in that section's items. */
public class TweetTest extends ShareTestBase {

    static List<?> items(String id, SectionType type) throws Exception {
        Section s = new Section();
        s.setId(id);
        s.setSectionType(type);
        return ItemApi.fetchSectionItems(s, null, null, 20);
    }

    /** A picture in the phone's storage, as the gallery hands it back. */
    static Uri picture() throws Exception {
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "walk.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    @Test
    public void phonePostsTextAndPictureToTheChosenAccount() throws Exception {
        signIn();
        // The item list's post button.
        TweetActivity t = start(TweetActivity.class, new Intent().putExtra("key_extra_type", 4));
        ((EditText) t.findViewById(R.id.tweet_content_edittext)).setText("周末读书会见");
        t.findViewById(R.id.tweet_send_button).performClick();
        assertEquals("请选择分享帐号", ShadowToast.getTextOfLatestToast());

        // The label's list of accounts: the bound Sina account is chosen.
        t.findViewById(R.id.tweet_to_section_label).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView accounts = popup.getContentView().findViewById(R.id.section_list);
        accounts.performItemClick(accounts.getAdapter().getView(0, null, accounts), 0, 0);
        popup.dismiss();

        // A picture from the gallery.
        t.findViewById(R.id.tweet_add_image).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(t).getNextStartedActivityForResult().intent;
        shadowOf(t).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture()));
        ImageView image = t.findViewById(R.id.tweet_add_image);
        waitUntil(() -> image.getScaleType() == ImageView.ScaleType.CENTER_CROP);

        t.findViewById(R.id.tweet_send_button).performClick();
        waitUntil(t::isFinishing);
        assertEquals(t.getString(R.string.tweet_success), ShadowToast.getTextOfLatestToast());

        Item post = (Item) items("1860000001", SectionType.SINA).get(0);
        assertEquals("周末读书会见", post.getContent());
        try (InputStream in = new URL(post.getOriginalImagePath()).openStream()) {
            assertTrue(new String(in.readAllBytes(), "ISO-8859-1").startsWith("\u0089PNG"));
        }
    }

    static int shareCounts() {
        return Collections.frequency(FlurryAgent.getLoggedEvents(), "分享方式");
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void padQuotesAnArticleToSinaAndForwardsItToTheCommunity() throws Exception {
        signIn();
        Activity d = openArticle();
        tap(shareGrid(d, R.id.btn_share, R.id.gridview), ShareChannel.ShareType.SINA_WEIBO);
        TweetActivity t = start(TweetActivity.class, started(d, TweetActivity.class));
        // The article is quoted under the box, and its length comes off the limit.
        assertEquals(View.VISIBLE, t.findViewById(R.id.tweet_article_layout).getVisibility());
        assertEquals("地铁末班车上的城市故事", ((TextView) t.findViewById(R.id.tweet_article_title)).getText().toString());
        ((EditText) t.findViewById(R.id.tweet_content_edittext)).setText("值得一读");
        assertTrue(Integer.parseInt(((TextView) t.findViewById(R.id.tweet_word_count)).getText().toString()) < 136);
        int counted = shareCounts();
        t.findViewById(R.id.tweet_send_button).performClick();
        waitUntil(t::isFinishing);
        assertEquals(t.getString(R.string.tweet_success), ShadowToast.getTextOfLatestToast());
        assertTrue(shareCounts() > counted);
        String quoted = ((Item) items("1860000001", SectionType.SINA).get(0)).getContent();
        assertTrue(quoted, quoted.startsWith("值得一读//") && quoted.contains("article/1000121.html"));

        // Forwarded to the reader's community section.
        tap(shareGrid(d, R.id.btn_share, R.id.gridview), ShareChannel.ShareType.PELDEVO_SHEQU);
        t = start(TweetActivity.class, started(d, TweetActivity.class));
        ((EditText) t.findViewById(R.id.tweet_content_edittext)).setText("推荐");
        t.findViewById(R.id.tweet_send_button).performClick();
        waitUntil(t::isFinishing);
        assertEquals(t.getString(R.string.retweet_success), ShadowToast.getTextOfLatestToast());
        assertEquals("推荐 //@何川:地铁末班车上的城市故事", ((Item) items("3000001", SectionType.PELDEVO).get(0)).getContent());
    }
}
