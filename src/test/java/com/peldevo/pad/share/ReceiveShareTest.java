package com.peldevo.pad.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.TweetActivity;
import com.peldevo.pad.model.Item;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.SectionAuthUtils;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Job: another app shares an image or a text with the app (SEND), which posts it. */
public class ReceiveShareTest extends ShareTestBase {

    @Test
    @Config(qualifiers = "xlarge-land")
    public void padPostsAnImageOrATextSentFromAnotherApp() throws Exception {
        signIn();
        // The Sina account was chosen on an earlier post (the label's list keeps the choice).
        ConfigPrefs.putBoolean(SectionAuthUtils.getSinaToken(), true, RuntimeEnvironment.getApplication());
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, TweetTest.picture());
        List<ResolveInfo> targets = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(send, 0);
        assertEquals(TweetActivity.class.getName(), targets.get(0).activityInfo.name);

        TweetActivity t = start(TweetActivity.class, send);
        assertEquals("新浪微博", ((TextView) t.findViewById(R.id.tweet_to_section_label)).getText().toString());
        ImageView image = t.findViewById(R.id.tweet_add_image);
        waitUntil(() -> image.getScaleType() == ImageView.ScaleType.CENTER_CROP);
        // No words: the picture alone goes out.
        t.findViewById(R.id.tweet_send_button).performClick();
        waitUntil(t::isFinishing);
        assertEquals(t.getString(R.string.tweet_success), ShadowToast.getTextOfLatestToast());
        Item post = (Item) TweetTest.items("1860000001", SectionType.SINA).get(0);
        assertEquals("分享图片", post.getContent());
        assertTrue(post.getOriginalImagePath().startsWith("http://static.example/upload/"));

        // A text from another app fills the box.
        t = start(TweetActivity.class, new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "一段摘录"));
        assertEquals("一段摘录", ((EditText) t.findViewById(R.id.tweet_content_edittext)).getText().toString());
    }
}
