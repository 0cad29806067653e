package com.peldevo.pad.extras;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peldevo.pad.R;
import com.peldevo.pad.activity.HomePadActivity;
import com.peldevo.pad.activity.ItemListActivity;
import com.peldevo.pad.adapter.ItemAdapter2;
import com.peldevo.pad.fragments.AppRecommendActivity;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** App recommend: the apps of the stand-in listed, a tap opens the app's download link. */
public class AppRecommendTest extends ExtrasTestBase {

    /** The chooser "下载应用" over the download link. */
    static String downloadLink() {
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("下载应用", chooser.getStringExtra(Intent.EXTRA_TITLE));
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString();
    }

    @Test
    public void appRecommendListsTheAppsAndOpensADownloadLink() {
        AppRecommendActivity screen = Robolectric.buildActivity(AppRecommendActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.listView);
        waitUntil(() -> list.getAdapter() != null);
        ItemAdapter2 apps = (ItemAdapter2) list.getAdapter();
        assertEquals(4, apps.getCount());
        // Each row shows its app's name and description.
        waitUntil(() -> list.getChildCount() > 1);
        assertEquals("随手记账", ((TextView) list.getChildAt(1).findViewById(R.id.article_title)).getText().toString());
        assertEquals("三秒记一笔，月底看清钱去哪儿了", ((TextView) list.getChildAt(1).findViewById(R.id.item_action)).getText().toString());
        list.performItemClick(null, 1, 1);
        assertEquals("http://static.example/apks/ledger.apk", downloadLink());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void anAppsSectionOnHomeOpensAsAPreviewList() {
        Section apps = section("3400001", SectionType.APPS, "应用推荐");
        subscribe(section("1767051", SectionType.NORMAL, "南都周刊"), apps);
        Robolectric.buildActivity(HomePadActivity.class).setup().get().openSection(apps);
        ItemListActivity screen = open(ItemListActivity.class);
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.refresh_view)).getRefreshableView();
        assertEquals("晴天天气", ((ItemAdapter2) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getItemAt(0).getArticleTitle());
        list.performItemClick(null, list.getHeaderViewsCount() + 3, 3);
        assertEquals("http://static.example/apks/bookmark.apk", downloadLink());
    }
}
