/*
 * Tests the app-recommend list from two entry points. One is the standalone AppRecommendActivity.
 * The other is an apps section subscribed from the subscription center and then opened from the
 * pad home. Both end by tapping an app row and reading, through downloadLink, the chooser the tap
 * starts, whose wrapped intent carries the download URL.
 */
package com.peldevo.pad.extras;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peldevo.pad.R;
import com.peldevo.pad.activity.HomePadActivity;
import com.peldevo.pad.activity.ItemListActivity;
import com.peldevo.pad.adapter.ItemAdapter2;
import com.peldevo.pad.base.CacheStorage;
import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.fragments.AppRecommendActivity;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.sectioncenter.SubClassifyCenterActivity;
import com.peldevo.pad.sectioncenter.SubscriptionCenterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** App recommend: the apps of the stand-in listed, a tap opens the app's download link. */
public class AppRecommendTest extends ExtrasTestBase {

    /** The chooser "下载应用" over the download link. */
    static String downloadLink() {
        // Takes the next started activity from the application's shadow, so each call consumes one
        // start.
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("下载应用", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The link is the data of the intent wrapped inside the chooser.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString();
    }

    @Test
    public void appRecommendListsTheAppsAndOpensADownloadLink() {
        AppRecommendActivity screen = Robolectric.buildActivity(AppRecommendActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.listView);
        // The adapter is only set once the app list has loaded.
        waitUntil(() -> list.getAdapter() != null);
        ItemAdapter2 apps = (ItemAdapter2) list.getAdapter();
        assertEquals(4, apps.getCount());
        // Each row shows its app's name and description.
        waitUntil(() -> list.getChildCount() > 1);
        // Row child 1 exists only after the wait for more than one child. Its title and
        // description come from the second app, ledger, which the click below opens.
        assertEquals("随手记账", ((TextView) list.getChildAt(1).findViewById(R.id.article_title)).getText().toString());
        assertEquals("三秒记一笔，月底看清钱去哪儿了", ((TextView) list.getChildAt(1).findViewById(R.id.item_action)).getText().toString());
        // Clicks position 1 with no view, the same row checked above.
        list.performItemClick(null, 1, 1);
        assertEquals("http://static.example/apks/ledger.apk", downloadLink());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void anAppsSectionSubscribedInTheCenterOpensFromHomeAsAPreviewList() {
        CacheStorage.createDirs(app());
        // A single subscription at index 0 makes the apps section index 1 once it is added.
        subscribe(section("1767051", SectionType.NORMAL, "南都周刊"));
        SubscriptionCenterActivity center = Robolectric.buildActivity(SubscriptionCenterActivity.class).setup().get();
        // This tag follows the form FragmentPagerAdapter gives page 2 of the viewpager, here the
        // classify page.
        GridView classify = center.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":2").getView().findViewById(R.id.subscription_grid);
        waitUntil(() -> classify.getCount() > 0);
        classify.performItemClick(null, 4, 4); // 生活
        GridView life = open(SubClassifyCenterActivity.class).findViewById(R.id.sectioncenter_grid);
        // Building cell 7 straight from the adapter gives it even when it is off screen.
        View cell = life.getAdapter().getView(7, null, life);
        assertEquals("应用推荐", ((TextView) cell.findViewById(R.id.title)).getText().toString());
        // The action button subscribes the section, which the next lines read back.
        cell.findViewById(R.id.action).performClick();
        Section apps = SectionManager.getInstance().getSections().get(1);
        assertEquals(SectionType.APPS, apps.getSectionType());
        Robolectric.buildActivity(HomePadActivity.class).setup().get().openSection(apps);
        ItemListActivity screen = open(ItemListActivity.class);
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.refresh_view)).getRefreshableView();
        assertEquals("晴天天气", ((ItemAdapter2) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getItemAt(0).getArticleTitle());
        // The header count is added because the list's positions include headers. Row 3 is the
        // fourth app, bookmark.
        list.performItemClick(null, list.getHeaderViewsCount() + 3, 3);
        assertEquals("http://static.example/apks/bookmark.apk", downloadLink());
    }
}
