package com.peldevo.pad.favorites;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.peldevo.pad.R;
import com.peldevo.pad.ServerTestBase;
import com.peldevo.pad.activity.HomeMobileActivity;
import com.peldevo.pad.activity.HomePadActivity;
import com.peldevo.pad.base.App;
import com.peldevo.pad.util.ScreenLayoutUtil;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class BrowseProbeTest extends ServerTestBase {

    static void shot(android.app.Activity a, String name) throws Exception {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        android.view.View root = a.getWindow().getDecorView();
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(b));
        new java.io.File("/tmp/w3i7/shots").mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream("/tmp/w3i7/shots/" + name + ".png")) {
            b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void phone() throws Exception {
        FavoriteTest.login("20001", "3000001");
        ScreenLayoutUtil.initWindowLayout(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        HomeMobileActivity home = Robolectric.buildActivity(HomeMobileActivity.class).setup().get();
        ListView menu = (ListView) home.findViewById(R.id.list_view);
        home.findViewById(R.id.subscription_bar_setting).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        System.out.println("PROBE showing " + home.getSlidingMenu().isMenuShowing());
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        System.out.println("PROBE showing " + home.getSlidingMenu().isMenuShowing() + " " + ((android.widget.TextView) home.findViewById(R.id.empty_pannel_tv)).getText());
        waitUntil(() -> home.findViewById(R.id.refresh_lst) != null && ((com.handmark.pulltorefresh.library.PullToRefreshListView) home.findViewById(R.id.refresh_lst)).getRefreshableView().getAdapter() != null);
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) home.findViewById(R.id.refresh_lst)).getRefreshableView();
        System.out.println("PROBE count=" + list.getAdapter().getCount() + " children=" + list.getChildCount());
        shot(home, "phone-favs");
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent i = shadowOf(home).getNextStartedActivity();
        System.out.println("PROBE started " + i);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void pad() throws Exception {
        FavoriteTest.login("20001", "3000001");
        ScreenLayoutUtil.initWindowLayout(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        HomePadActivity home = Robolectric.buildActivity(HomePadActivity.class).setup().get();
        ListView menu = (ListView) home.findViewById(R.id.list_view);
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitUntil(() -> home.findViewById(R.id.viewPager) != null && ((android.support.v4.view.ViewPager) home.findViewById(R.id.viewPager)).getAdapter() != null);
        android.support.v4.view.ViewPager vp = (android.support.v4.view.ViewPager) home.findViewById(R.id.viewPager);
        shot(home, "pad-favs");
        System.out.println("PROBE pages=" + vp.getAdapter().getCount() + " children=" + vp.getChildCount());
    }
}
