/*
 * Covers the subscription center's tab pages and the screens reached from them on phone and pad
 * layouts. It also covers the cache read before the server, the reader's account feeds, and the
 * keyword, RSS and Weibo searches. Every test starts from center(), takes pages by tab index,
 * reads rows through count and titles, and follows each click to the next activity with open,
 * which asserts on the class that was started. Layout qualifiers decide whether a page shows a
 * list or a grid, so pad tests look up different view ids. Selections are checked through App's
 * current section or group, which the clicked rows set.
 */
package com.peldevo.pad.sectioncenter;

import android.app.Activity;
import android.view.*;
import android.widget.*;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.ItemListActivity;
import com.peldevo.pad.activity.ItemNovelListActivity;
import com.peldevo.pad.activity.OAuthActivity;
import com.peldevo.pad.activity.RSSInputActivity;
import com.peldevo.pad.activity.RegisterAccountActivity;
import com.peldevo.pad.activity.SubscriptionPreviewActivity;
import com.peldevo.pad.activity.SubscriptionSearchActivity;
import com.peldevo.pad.base.App;
import com.peldevo.pad.base.CacheStorage;
import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.model.*;
import com.peldevo.pad.util.ConfigPrefs;

import java.util.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

/** Jobs 1 and 2: the center's tabs, classify down to novels, the reader's feeds; the searches. */
@Config(qualifiers = "normal-port-hdpi")
public class SubscriptionCenterTest extends CenterTestBase {

    /**
     * Checks the four phone tabs' first rows, then walks classify down to a novel and checks the
     * app-preview row of the rank tab.
     */
    @Test
    public void phoneTabsThenClassifyDownToNovels() {
        SubscriptionCenterActivity center = center();
        ListView recommend = (ListView) page(center, 0).findViewById(R.id.center_list);
        ListView rank = (ListView) page(center, 1).findViewById(R.id.left_list);
        ListView classify = (ListView) page(center, 2).findViewById(R.id.subscription_list);
        ListView other = (ListView) page(center, 3).findViewById(R.id.subscription_list);
        // The product of the four counts is positive only when every tab has loaded at least one
        // row.
        waitUntil(() -> count(recommend) * count(rank) * count(classify) * count(other) > 0);
        assertEquals(Arrays.asList("中国新闻网", "网络小说", "FT中文网", "南都娱乐周刊", "城市话题"), titles(recommend).subList(0, 5));
        assertEquals(Arrays.asList("南都周刊", "中国新闻网", "虎嗅网"), titles(rank).subList(0, 3));
        assertEquals(Arrays.asList("新闻", "科技", "财经", "娱乐", "生活", "小说", "体育", "人文", "美图"), titles(classify));
        assertEquals(Arrays.asList("我的社交网络", "个性订阅", "青禾阅读"), titles(other));

        // Each level opens a new activity: the classify row opens the sub-classify grid, whose
        // group opens the novel grid.
        click(classify, "小说");
        GridView groups = (GridView) open(SubClassifyCenterActivity.class).findViewById(R.id.sectioncenter_grid);
        click(groups, "网络小说");
        GridView grid = (GridView) open(NovelCenterActivity.class).findViewById(R.id.sectioncenter_grid);
        // The novel grid starts with 21 cells; the more-novels cell is one of them, since count
        // includes every adapter entry of a GridView.
        assertEquals(21, count(grid));
        click(grid, "发现更多小说");
        // One load adds four cells, 21 to 25, and the new novels appear near the end, at index 23.
        waitUntil(() -> count(grid) == 25);
        assertEquals("明日之后", titles(grid).get(23));
        click(grid, "发现更多小说");
        // A second request for more finds nothing, so only a toast changes and the grid stays at
        // 25.
        waitUntil(() -> "没有更多小说了".equals(ShadowToast.getTextOfLatestToast()));
        click(grid, "长河落日");
        // The section for the clicked novel is set asynchronously, and the novel item list is
        // started once it is ready.
        waitUntil(() -> App.getInstance().getCurrentSection() != null);
        open(ItemNovelListActivity.class);
        assertEquals("3500101", App.getInstance().getCurrentSection().getId());

        // 应用推荐 in 排行 previews its own apps, not the section read last
        click(rank, "应用推荐");
        // Waits for the APPS type because the current section still holds the novel read above
        // until this load completes.
        waitUntil(() -> App.getInstance().getCurrentSection().getSectionType() == SectionType.APPS);
        ListView apps = find(open(ItemListActivity.class).findViewById(R.id.refresh_view), ListView.class);
        assertEquals(Arrays.asList("晴天天气", "随手记账", "地铁通", "书签阅读"), titles(apps));
    }

    @Test
    @Config(qualifiers = "xlarge-land-mdpi")
    public void padGridsAndBothRankLists() {
        // In the pad layout the recommend and classify pages are grids, and the rank page shows
        // two lists side by side.
        SubscriptionCenterActivity center = center();
        GridView recommend = (GridView) page(center, 0).findViewById(R.id.center_grid);
        ListView news = (ListView) page(center, 1).findViewById(R.id.right_list);
        GridView classify = (GridView) page(center, 2).findViewById(R.id.subscription_grid);
        waitUntil(() -> count(recommend) * count(news) * count(classify) > 0);
        // All 46 recommended entries are cells of one grid.
        assertEquals(46, count(recommend));
        assertTrue(page(center, 0).findViewById(R.id.image1).hasOnClickListeners());
        // Both rank lists have the same number of rows.
        assertEquals(count(news), count((ListView) page(center, 1).findViewById(R.id.left_list)));
        click(news, titles(news).get(0));
        // Clicking a news rank row sets a current group whose type is 4, and the preview is
        // started for it.
        assertEquals(4, App.getInstance().getCurrentSectionGroup().getType());
        open(SubscriptionPreviewActivity.class);
    }

    /** A tab shows its cache file and asks the server only without one, then caches the answer. */
    @Test
    public void cacheBeforeServer() {
        // Seeds the recommend cache with two entries of types 1 and 2 before the center exists, so
        // the recommend tab has a cache file to read.
        ArrayList cached = new ArrayList();
        for (int type = 1; type <= 2; type++) {
            SubscriptionCenter c = new SubscriptionCenter();
            c.setTitle("缓存" + type);
            c.setType(type);
            cached.add(c);
        }
        CacheStorage.saveRecommendCenter(cached, App.getInstance());
        SubscriptionCenterActivity center = center();
        ListView recommend = (ListView) page(center, 0).findViewById(R.id.center_list);
        ListView rank = (ListView) page(center, 1).findViewById(R.id.left_list);
        waitUntil(() -> count(recommend) * count(rank) > 0);
        // Only the type 2 entry is shown, so the tab reads its rows from the cache, and filters
        // them by type, rather than from the server.
        assertEquals(Arrays.asList("缓存2"), titles(recommend));
        // The rank tab had no cache and loaded from the server; the cache saved afterwards holds
        // two entries per row shown, so it holds more than the visible list.
        assertEquals(2 * count(rank), CacheStorage.loadRankCenter(App.getInstance()).size());
    }

    /** 青禾阅读: signed out the account screen; signed in the account's feeds, those picked added on back. */
    @Test
    public void readerFeedsFromTheAccountsFolders() {
        // Opens the reader entry twice: signed out it leads to account registration, signed in to
        // the account's feed folders.
        ListView other = (ListView) page(center(), 3)
                .findViewById(R.id.subscription_list);
        waitUntil(() -> count(other) > 0);
        click(other, "青禾阅读");
        open(RegisterAccountActivity.class);
        signIn();
        click(other, "青禾阅读");
        RSSInputActivity rss = open(RSSInputActivity.class);
        ListView top = (ListView) rss.findViewById(R.id.drawerListView);
        // The top level lists four entries once the account's folders arrive.
        waitUntil(() -> count(top) == 4);
        assertEquals(Arrays.asList("设计日志", "程序员周刊", "科技博客", "生活"), titles(top));
        click(top, "设计日志");
        click(top, "科技博客");
        ViewFlipper flipper = (ViewFlipper) rss.findViewById(R.id.viewFlipper);
        // The second child of the flipper holds the opened folder's own list, which is a separate
        // view from the top-level list.
        ListView folder = (ListView) flipper.getChildAt(1).findViewById(R.id.drawerListView);
        click(folder, "开源周报");
        rss.onBackPressed();
        // The first back only leaves the folder; nothing has been subscribed yet.
        assertTrue(SectionManager.getInstance().isEmpty());
        rss.onBackPressed();
        SectionManager sections = SectionManager.getInstance();
        assertTrue(sections.containsSection("1200001", SectionType.XIANGUOFEED));
        assertTrue(sections.containsSection("1200004", SectionType.XIANGUOFEED));
        // Leaving the screen adds two feed sections of this type and nothing else.
        assertEquals(2, sections.getSections().size());
    }

    @Test
    public void searchTabKeywordsAndPages() {
        // Tab 4 is the search page; its keyword tags arrive asynchronously, nine of them.
        View page = page(center(), 4);
        ViewGroup tags = (ViewGroup) page.findViewById(R.id.wrap_container_sectionsearch);
        waitUntil(() -> tags.getChildCount() == 9);
        // The sixth tag's inner view takes the tap, and its keyword is searched.
        tags.getChildAt(5).findViewById(R.id.section_search_tag).performClick();
        ListView results = (ListView) page.findViewById(R.id.search_result);
        View more = page.findViewById(R.id.more_section);
        // The first page holds twenty results, and the more button stays visible while further
        // pages may exist.
        waitUntil(() -> count(results) == 20);
        assertEquals("长河落日", titles(results).get(0));
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        // The second page adds four results, 20 to 24; a short page hides the more button and
        // shows the toast.
        waitUntil(() -> count(results) == 24);
        assertEquals(View.GONE, more.getVisibility());
        assertEquals("没有更多内容了", ShadowToast.getTextOfLatestToast());
        click(results, "明日之后");
        // Clicking a result sets the current group to that section, which the preview started next
        // reads.
        assertEquals("3500124", App.getInstance().getCurrentSectionGroup().getSectionId());
        open(SubscriptionPreviewActivity.class);
    }

    @Test
    public void emptyOrUnknownKeyword() {
        View page = page(center(), 4);
        // An empty keyword is refused before any request, so the toast shows at once with no wait.
        page.findViewById(R.id.btn_search).performClick();
        assertEquals("输入内容不能为空，请输入要搜索的关键词", ShadowToast.getTextOfLatestToast());
        ((AutoCompleteTextView) page.findViewById(R.id.et_search_content)).setText("天文");
        page.findViewById(R.id.btn_search).performClick();
        // An unknown keyword is searched on the server, so the message arrives later; the result
        // list is left empty.
        waitUntil(() -> "没有找到与“天文”相关的订阅源".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, count((ListView) page.findViewById(R.id.search_result)));
    }

    /** 个性订阅 -> RSS订阅: suggestions from the cached catalogue; feeds by address, twenty a page, the footer loads on. */
    @Test
    public void rssSearchAndLoadMore() {
        // Keyword suggestions come from the cached catalogue, so they are present before any
        // search.
        SubscriptionSearchActivity search = openUserDefined("RSS订阅", SubscriptionSearchActivity.class);
        AutoCompleteTextView input = (AutoCompleteTextView) search.findViewById(R.id.search_autocomplete);
        waitUntil(() -> input.getAdapter() != null);
        assertEquals("南都周刊", input.getAdapter().getItem(0));
        input.setText("novel");
        search.findViewById(R.id.search_tv).performClick();
        ListView results = (ListView) search.findViewById(R.id.result_list_view);
        View more = search.findViewById(R.id.load_more_layout);
        // As on the search tab, twenty results make a full page and the footer can load more.
        waitUntil(() -> count(results) == 20);
        more.performClick();
        waitUntil(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        // The second load adds four results, and fewer than twenty ends the paging.
        assertEquals(24, count(results));
        assertEquals(results.getAdapter().getCount(), results.getCount()); // the list was told of them
        assertEquals(View.GONE, more.getVisibility());
    }

    /** 微博用户: without a bound Sina account the sign-in opens; with one its users are found. */
    @Test
    @Config(qualifiers = "xlarge-land-mdpi")
    public void weiboUsersThroughTheBoundAccount() {
        // With no Sina token saved, the Weibo entry starts the OAuth screen instead of the search.
        openUserDefined("微博用户", OAuthActivity.class);
        // Saving a token is enough for the same entry to open the search this time.
        ConfigPrefs.putString("token_sina", "1860000001", App.getInstance());
        SubscriptionSearchActivity search = openUserDefined("微博用户", SubscriptionSearchActivity.class);
        ((AutoCompleteTextView) search.findViewById(R.id.search_autocomplete)).setText("城市");
        search.findViewById(R.id.search_tv).performClick();
        ListView results = (ListView) search.findViewById(R.id.result_list_view);
        waitUntil(() -> count(results) == 3);
        click(results, "城市晚报");
        // The chosen user's section id is built from the saved token and a user number, joined by
        // a dollar sign.
        assertEquals("1860000001$41001", App.getInstance().getCurrentSectionGroup().getSectionId());
        open(SubscriptionPreviewActivity.class);
    }

    /** Center, other tab, 个性订阅, then that entry: the screen it opens. */
    private static <T extends Activity> T openUserDefined(String entry, Class<T> next) {
        // Each call builds a fresh center, so entries are opened from a clean screen.
        SubscriptionCenterActivity center = center();
        // list picks whichever of the list or grid is visible, so the helper works on phone and
        // pad layouts alike.
        AbsListView other = list(page(center, 3), R.id.subscription_list, R.id.subscription_grid);
        AbsListView classify = list(page(center, 2), R.id.subscription_list, R.id.subscription_grid);
        // Both pages must have rows before the click; otherwise click would throw for a missing
        // entry.
        waitUntil(() -> count(other) * count(classify) > 0);
        click(other, "个性订阅");
        // The sub list is also a list or a grid depending on the layout, searched from the
        // activity's content view.
        click(list(open(subOtherActivity.class).findViewById(android.R.id.content), R.id.list, R.id.gridview), entry);
        return open(next);
    }
}
