package com.peldevo.pad.favorites;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.EditText;

import com.peldevo.pad.R;
import com.peldevo.pad.ServerTestBase;
import com.peldevo.pad.activity.FavTagMobileActivity;
import com.peldevo.pad.util.ScreenLayoutUtil;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class TagProbeTest extends ServerTestBase {

    @Test
    public void phone() throws Exception {
        FavoriteTest.login("20001", "3000001");
        ScreenLayoutUtil.initWindowLayout(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        FavTagMobileActivity a = Robolectric.buildActivity(FavTagMobileActivity.class).setup().get();
        ListView tags = (ListView) a.findViewById(R.id.lv_tags);
        waitUntil(() -> tags.getAdapter() != null);
        BrowseProbeTest.shot(a, "phone-tags");
        System.out.println("PROBE tags=" + tags.getAdapter().getCount());
        tags.performItemClick(tags.getChildAt(3), 3, 3);
        ListView res = ((com.handmark.pulltorefresh.library.PullToRefreshListView) a.findViewById(R.id.plv_common)).getRefreshableView();
        waitUntil(() -> a.findViewById(R.id.ll_before_search).getVisibility() != android.view.View.VISIBLE || ShadowToast.getTextOfLatestToast() != null);
        System.out.println("PROBE res=" + res.getAdapter().getCount() + " toast " + ShadowToast.getTextOfLatestToast());
        BrowseProbeTest.shot(a, "phone-tag-result");
        a.onBackPressed();
        ((EditText) a.findViewById(R.id.et_keyword)).setText("咖啡");
        a.findViewById(R.id.iv_search_right).performClick();
        waitUntil(() -> a.findViewById(R.id.ll_before_search).getVisibility() != android.view.View.VISIBLE || ShadowToast.getTextOfLatestToast() != null);
        System.out.println("PROBE res=" + res.getAdapter().getCount() + " toast " + ShadowToast.getTextOfLatestToast());
        BrowseProbeTest.shot(a, "phone-search-result");
        res.performItemClick(res.getChildAt(1), 1, 1);
        System.out.println("PROBE started " + shadowOf(a).getNextStartedActivity());
    }
}
