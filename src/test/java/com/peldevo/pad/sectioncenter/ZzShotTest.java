package com.peldevo.pad.sectioncenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.peldevo.pad.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZzShotTest extends CenterTestBase {
    static void shot(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/w3i8/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }
    void run(String n) throws Exception {
        SubscriptionCenterActivity c = center();
        com.peldevo.pad.util.ScreenLayoutUtil.initWindowLayout(c);
        android.widget.TabWidget tw = (android.widget.TabWidget) c.findViewById(android.R.id.tabs);
        System.out.println("TABS " + tw.getWidth() + "x" + tw.getHeight() + " n=" + tw.getChildCount());
        for (int i = 0; i < tw.getChildCount(); i++) { View t = tw.getChildAt(i); View im = t.findViewById(R.id.image); System.out.println("TAB " + t.getLeft() + " " + t.getWidth() + "x" + t.getHeight() + " img " + im.getWidth() + "x" + im.getHeight() + " " + ((android.widget.ImageView) im).getDrawable()); }
        ListView rank = (ListView) page(c, 1).findViewById(R.id.left_list);
        waitUntil(() -> count(rank) > 0);
        long end = System.currentTimeMillis() + 1500; waitUntil(() -> System.currentTimeMillis() > end);
        shot(c, n + "-center");
        click(rank, "中国新闻网");
        Activity p = open(com.peldevo.pad.activity.SubscriptionPreviewActivity.class);
        waitUntil(() -> p.findViewById(R.id.root_layout).getVisibility() == View.GONE);
        shot(p, n + "-preview");
    }
    @Test @Config(qualifiers = "normal-port-hdpi") public void phone() throws Exception { run("phone"); }
    @Test @Config(qualifiers = "xlarge-land-mdpi") public void pad() throws Exception { run("pad"); }
}
