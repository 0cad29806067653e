/*
 * Tests of the favourite tag screens and the article's tag popup, run against a stub server
 * restarted before each test. tags renders a tag adapter as one comparable string, and names does
 * the same for a plain tag list. shown counts result rows without the pull-to-refresh header. The
 * phone test goes from tag list to results and back, the pad test returns a picked tag to the home
 * grid through an activity result, and the last test edits an article's tags and reads them back.
 */
package com.peldevo.pad.favorites;

import static com.peldevo.pad.favorites.BrowseFavoritesTest.openFavorites;
import static com.peldevo.pad.favorites.BrowseFavoritesTest.started;
import static com.peldevo.pad.favorites.BrowseFavoritesTest.titleAt;
import static com.peldevo.pad.favorites.FavoriteTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peldevo.pad.R;
import com.peldevo.pad.ServerTestBase;
import com.peldevo.pad.activity.DetailMobileActivity;
import com.peldevo.pad.activity.FavTagMobileActivity;
import com.peldevo.pad.activity.FavTagPadActivity;
import com.peldevo.pad.activity.HomePadActivity;
import com.peldevo.pad.adapter.FavTagAdapter;
import com.peldevo.pad.base.App;
import com.peldevo.pad.data.FavoriteManager;
import com.peldevo.pad.model.FavTag;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Job: favourite tags: list them, open a tag's favourites, search the favourites, set an article's tags. */
public class FavTagTest extends ServerTestBase {

    @Before
    public void freshServer() {
        // Restarting the server brings back its seeded tag counts, because the last test changes
        // them.
        StubServer.start(80);
    }


    /**
     * Each tag is rendered as its name plus its count. The count is left out when the tag id is
     * the string "null", as for the first row of the phone list, giving "通过标签查找, 未分组 0, 城市 1, 生活
     * 2".
     */
    static String tags(ListView list) {
        StringBuilder s = new StringBuilder();
        FavTagAdapter a = (FavTagAdapter) list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            FavTag t = a.getTag(i);
            // getTagId is compared with equals, so every tag in the adapter needs a non-null id.
            s.append(i > 0 ? ", " : "").append(t.getTagName()).append(t.getTagId().equals("null") ? "" : " " + t.getFavNumInTag());
        }
        return s.toString();
    }

    static int shown(ListView results) {
        // The wrapped adapter is counted so that the list's header row is not included.
        return ((HeaderViewListAdapter) results.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void phoneListsTagsOpensATagAndSearches() {
        login("20001", "3000001");
        FavTagMobileActivity a = Robolectric.buildActivity(FavTagMobileActivity.class).setup().get();
        ListView tags = (ListView) a.findViewById(R.id.lv_tags);
        waitUntil(() -> tags.getAdapter() != null);
        assertEquals("通过标签查找, 未分组 0, 城市 1, 生活 2", tags(tags));

        // Child 3 is the fourth row, the tag listed with count 2, and its search indeed shows 2
        // results.
        tags.performItemClick(tags.getChildAt(3), 3, 3);
        View hint = a.findViewById(R.id.ll_before_search);
        // The pre-search hint is hidden once results arrive, which marks the asynchronous search
        // as done.
        waitUntil(() -> hint.getVisibility() == View.GONE);
        ListView results = ((PullToRefreshListView) a.findViewById(R.id.plv_common)).getRefreshableView();
        assertEquals("标签：生活", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(2, shown(results));

        // back shows the tags again; a keyword search over all favourites
        a.onBackPressed();
        assertEquals(View.VISIBLE, hint.getVisibility());
        ((EditText) a.findViewById(R.id.et_keyword)).setText("咖啡");
        a.findViewById(R.id.iv_search_right).performClick();
        waitUntil(() -> hint.getVisibility() == View.GONE);
        assertEquals(1, shown(results));
        // Child 1 is the first result, just below the header row.
        results.performItemClick(results.getChildAt(1), 1, 1);
        Intent detail = started(a, DetailMobileActivity.class);
        assertEquals("返乡青年开起了乡村咖啡馆", titleAt(detail.getIntExtra("item_position", -1)));

        // a keyword no favourite holds
        a.onBackPressed();
        ((EditText) a.findViewById(R.id.et_keyword)).setText("火星");
        a.findViewById(R.id.iv_search_right).performClick();
        // A keyword with no match produces only a toast; the hint stays visible and no results are
        // shown.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("没有内容,请重试", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, hint.getVisibility());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void padTagPickShowsThatTagsFavouritesOnTheGrid() {
        login("20001", "3000001");
        HomePadActivity home = openFavorites(HomePadActivity.class);
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
        waitUntil(() -> pager.getAdapter() != null);
        // The tag icon on the pad home starts the pad tag picker, and started returns that intent
        // so the result can be delivered back.
        home.findViewById(R.id.fav_tag_iv).performClick();
        Intent open = started(home, FavTagPadActivity.class);
        FavTagPadActivity a = Robolectric.buildActivity(FavTagPadActivity.class, open).setup().get();
        ListView tags = (ListView) a.findViewById(R.id.lv_tags);
        waitUntil(() -> tags.getAdapter() != null);
        // Child 2 is the tag with one favourite; picking it makes the picker finish with a result.
        tags.performItemClick(tags.getChildAt(2), 2, 2);
        waitUntil(a::isFinishing);

        // Robolectric does not hand results back by itself, so the picker's result code and intent
        // are delivered to the home manually.
        shadowOf(home).receiveResult(open, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        waitUntil(() -> pager.getChildCount() > 0);
        // The picked tag's id becomes the app's current tag, and the grid reloads with only that
        // tag's one favourite.
        assertEquals("1", App.getInstance().getTagId());
        assertEquals(1, App.getInstance().getCurrentSectionData().getItemCount());
        assertEquals("老城区街巷改造后的第一个春天", titleAt(0));
        assertTrue(BrowseFavoritesTest.find(pager, "老城区街巷改造后的第一个春天") != null);
        assertTrue(BrowseFavoritesTest.find(pager, "年轻人为什么开始记账") == null);
    }

    @Test
    public void articleTagsAreSetFromTheArticleMenu() throws Exception {
        login("20001", "3000001");
        DetailMobileActivity d = FavoriteTest.openArticle(1); // 1000114, a favourite under 生活
        // The comment button opens a popup menu whose tag entry then opens a second popup, read as
        // the latest popup window.
        d.findViewById(R.id.detail_comment_btn).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.menu_item_tag).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView list = (ListView) popup.findViewById(R.id.tag_list);
        // The tag list fills asynchronously. Its count is 2 because only real tags are offered,
        // without the untagged or search entries.
        waitUntil(() -> list.getCount() == 2);
        // the untagged entry is left out; the article's own tag is checked
        assertEquals("城市 1, 生活 2", tags(list));
        assertFalse(list.isItemChecked(0));
        assertTrue(list.isItemChecked(1));

        // Checks the first tag, unchecks the article's current one and types a new tag name, so
        // one OK click sends all three changes.
        list.setItemChecked(0, true);
        list.setItemChecked(1, false);
        ((EditText) popup.findViewById(R.id.new_tag)).setText("咖啡馆");
        popup.findViewById(R.id.ok).performClick();
        waitUntil(() -> d.getString(R.string.set_tag_successfully).equals(ShadowToast.getTextOfLatestToast()));
        // Counts move by one each way, 城市 from 1 to 2 and 生活 from 2 to 1, and the new tag starts
        // at 1. fetchFavTags still lists the untagged entry.
        assertEquals("未分组 0, 城市 2, 生活 1, 咖啡馆 1", names(FavoriteManager.fetchFavTags("1000114")));
        // Index 3 is the newly created tag; its membership flag is the string "true", not a
        // boolean.
        assertEquals("true", FavoriteManager.fetchFavTags("1000114").get(3).getIsInTag());
    }

    /**
     * Unlike tags, every entry gets a count here and no id is inspected.
     */
    static String names(java.util.List<FavTag> tags) {
        StringBuilder s = new StringBuilder();
        for (FavTag t : tags) {
            s.append(s.length() > 0 ? ", " : "").append(t.getTagName()).append(" ").append(t.getFavNumInTag());
        }
        return s.toString();
    }
}
