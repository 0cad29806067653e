package com.peldevo.pad.detail;
import static org.robolectric.Shadows.shadowOf;
import android.content.Intent;
import com.peldevo.pad.ServerTestBase;
import com.peldevo.pad.R;
import com.peldevo.pad.activity.*;
import com.peldevo.widgets.ArticleWebView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
public class ZzAsusTest extends ServerTestBase {
    void run() {
        android.app.Activity from = ArticleDetailTest.start();
        AsusDetailActivity a = Robolectric.buildActivity(AsusDetailActivity.class, new Intent(from, AsusDetailActivity.class).putExtra("id", "1000121").putExtra("from_source", "from_push")).setup().get();
        ArticleWebView w = ArticleDetailTest.find(a.findViewById(R.id.article_web_view), ArticleWebView.class);
        waitUntil(() -> String.valueOf(shadowOf(w).getLastLoadedUrl()).startsWith("javascript:setContent"));
        System.out.println("ASUS " + shadowOf(w).getLastLoadedUrl());
        a.findViewById(R.id.text_size).performClick();
        a.findViewById(R.id.button_comment).performClick();
        System.out.println("ASUS next " + shadowOf(a).getNextStartedActivity());
    }
    @Test public void phone() { run(); }
    @Test @Config(qualifiers = "xlarge-land") public void pad() { run(); }
}
