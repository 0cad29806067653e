/*
 * Robolectric tests of a section's paged item grid on a large landscape screen. Each test gives
 * the server items with give and subscribes a section, then opens the section from a pad home
 * built with its window layout set up, reaching the started grid through next. The tests check the
 * page indicator and card titles, loading more by swiping past the last page, and opening an
 * article at its position. They also cover collecting a section opened by name, a hot card that
 * opens its topic's grid, turning pages of a timeline section by its arrow buttons, and the
 * fragment-based grid fed from App's current section data.
 */
package com.peldevo.pad.items;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.DetailPadActivity;
import com.peldevo.pad.activity.HomePadActivity;
import com.peldevo.pad.activity.ItemGrid2Activity;
import com.peldevo.pad.activity.ItemGridActivity;
import com.peldevo.pad.activity.ItemGridFragmentActivity;
import com.peldevo.pad.base.App;
import com.peldevo.pad.data.AccountApi;
import com.peldevo.pad.data.SectionDataLoader;
import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.loader.SectionTask;
import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.util.HttpUtil;
import com.peldevo.pad.util.ScreenLayoutUtil;
import com.peldevo.pad.util.UserSession;
import com.peldevo.widgets.PagedView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Large landscape qualifiers give the pad grid, whose pages hold up to seven text boxes.
 */
@Config(qualifiers = "xlarge-land-mdpi")
public class PadItemGridTest extends ItemsTestBase {

    /** Titles of the cards on a page of the grid. */
    private static List<String> titles(View page) {
        List<String> out = new ArrayList<>();
        // Boxes without an article title, such as boxes of another kind, are skipped by the loop.
        ViewGroup boxes = page.findViewById(R.id.article_grid_all_boxes);
        for (int i = 0; i < boxes.getChildCount(); i++) {
            TextView title = boxes.getChildAt(i).findViewById(R.id.article_title_tv);
            if (title != null) {
                out.add(title.getText().toString());
            }
        }
        return out;
    }

    private static String indicator(ItemGridActivity grid) {
        return ((TextView) grid.findViewById(R.id.item_pages_index)).getText().toString();
    }

    /** Subscribes the section and opens it from the pad home: its item grid. */
    private static ItemGridActivity openGrid(Section section) {
        subscribe(section);
        HomePadActivity home = Robolectric.buildActivity(HomePadActivity.class).setup().get();
        // The window layout is set up from a live home before a section opens, since the grid lays
        // out its pages from it.
        ScreenLayoutUtil.initWindowLayout(home);
        // Opening the section starts ItemGridActivity, which next then builds.
        home.openSection(section);
        return next(ItemGridActivity.class);
    }

    @Test
    public void gridOpensInPagesLoadsMoreAndOpensAnItem() {
        // text articles fill seven boxes to a page
        give("1300001", 2000100, 27, "长文");
        Section section = section("1300001", SectionType.NORMAL, "长文精选");
        ItemGridActivity grid = openGrid(section);
        assertEquals("长文精选", ((TextView) grid.findViewById(R.id.item_grids_title)).getText().toString());
        PagedView pages = grid.findViewById(R.id.item_grids_paged);
        // 20 items: two full pages; the six after them wait for the next load
        assertEquals("1/2", indicator(grid));
        View first = pages.getChildAt(0);
        assertEquals(7, titles(first).size());
        // give counts ids down from its first id, so the newest item 2000100 is on the first page.
        assertTrue(titles(first).contains("长文2000100"));

        // A 700-pixel left drag turns to the second page. Idling settles the scroll before the
        // next drag.
        drag(pages, -700, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // a pull past the last page asks for more
        drag(pages, -1500, 0);
        // The load runs asynchronously. The indicator's total rising to 3 shows the extra items
        // have arrived.
        waitUntil(() -> indicator(grid).endsWith("/3"));
        // All 27 items the server holds are now in the section data.
        assertEquals(27, grid.getSectionData().getItemCount());

        // a card opens the article at its place in the section
        ViewGroup boxes = first.findViewById(R.id.article_grid_all_boxes);
        View card = null;
        for (int i = 0; i < boxes.getChildCount() && card == null; i++) {
            if (boxes.getChildAt(i).findViewById(R.id.article_title_tv) != null) {
                card = boxes.getChildAt(i);
            }
        }
        card.performClick();
        // The detail intent carries where it came from and the item's index in the section. The
        // first card is item 0.
        Intent detail = shadowOf(grid).getNextStartedActivity();
        assertEquals(DetailPadActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("from_item_grid", detail.getStringExtra("from_source"));
        assertEquals(0, detail.getIntExtra("item_position", -1));

        grid.onBackPressed();
        // Leaving the grid by back marks the section read and finishes the grid.
        assertTrue(section.isRead());
        assertTrue(grid.isFinishing());
    }

    @Test
    public void namedSectionIsCollectedFromItsGrid() {
        // freshStatics has cleared the subscriptions, so the section opened here is not
        // subscribed.
        HomePadActivity home = Robolectric.buildActivity(HomePadActivity.class).setup().get();
        ScreenLayoutUtil.initWindowLayout(home);
        // an @name link opens a section the reader hasn't subscribed: its grid offers to collect it
        SectionTask.openNamedSection("1767051", SectionType.NORMAL, "南都娱乐周刊", home);
        ItemGridActivity grid = next(ItemGrid2Activity.class);
        View collect = grid.findViewById(R.id.item_grids_favorite);
        // An unsubscribed section shows the collect button.
        assertEquals(View.VISIBLE, collect.getVisibility());
        collect.performClick();
        // Collecting adds a NORMAL section with id 1116054 to SectionManager, shows a toast and
        // hides the button.
        assertTrue(SectionManager.getInstance().containsSection("1116054", SectionType.NORMAL));
        assertEquals("已添加到我的订阅", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, collect.getVisibility());
        // its title, with the indicator, opens the section menu
        assertTitleOpensMenu(grid.findViewById(R.id.item_grids_title));
    }

    @Test
    public void hotTopicCardOpensTheTopicsGrid() {
        ItemGridActivity grid = openGrid(section("100", SectionType.HOT_SECTION, "今日热点"));
        // a hot item of the topic 城市话题 stands for the topic: its card opens the topic's grid
        ViewGroup boxes = ((PagedView) grid.findViewById(R.id.item_grids_paged)).getChildAt(0).findViewById(R.id.article_grid_all_boxes);
        View card = null;
        for (int i = 0; i < boxes.getChildCount() && card == null; i++) {
            // Topic cards carry their title in topic_background_article_title_tv, not in the
            // article title view.
            TextView title = boxes.getChildAt(i).findViewById(R.id.topic_background_article_title_tv);
            card = title != null && "城市话题".equals(title.getText().toString()) ? boxes.getChildAt(i) : null;
        }
        card.performClick();
        ItemGridActivity topic = next(ItemGrid2Activity.class);
        assertEquals("城市话题", ((TextView) topic.findViewById(R.id.item_grids_title)).getText().toString());
        // The grid opened from the card is of the topic's own section, typed TOPIC, with its four
        // items.
        assertEquals(SectionType.TOPIC, topic.getSection().getSectionType());
        assertEquals(4, topic.getSectionData().getItemCount());
    }

    @Test
    public void weiboGridTurnsPagesByItsArrowAndLeavesByItsBackArrow() throws Exception {
        // the reader's bound Sina account reads its timeline
        UserSession.saveUserInfo(AccountApi.parseUserInfo(HttpUtil.httpGet(
                "http://api.reader.example/i/user/login.json?key=YOUR_API_KEY&username=reader&password=123456")));
        // Twelve items are given to the timeline section, enough for two pages.
        give("1860000001", 2000500, 12, "转发");
        Section sina = section("1860000001", SectionType.SINA, "新浪微博");
        ItemGridActivity grid = openGrid(sina);
        assertEquals("1/2", indicator(grid));
        // The next arrow turns the page without a swipe.
        grid.findViewById(R.id.item_grids_next).performClick();
        assertEquals("2/2", indicator(grid));
        // The back arrow, like the back key, marks the section read and finishes the grid.
        grid.findViewById(R.id.item_grids_goback).performClick();
        assertTrue(sina.isRead());
        assertTrue(grid.isFinishing());
    }

    @Test
    public void fragmentGridShowsThePages() throws Exception {
        give("1300002", 2000300, 10, "短评");
        Section section = section("1300002", SectionType.NORMAL, "短评");
        subscribe(section);
        HomePadActivity home = Robolectric.buildActivity(HomePadActivity.class).setup().get();
        ScreenLayoutUtil.initWindowLayout(home);
        // The fragment grid takes its section and data from App, so both are set, with the data
        // loaded at once, before it is built.
        App.getInstance().setCurrentSectionData(SectionDataLoader.loadSectionData(section));
        App.getInstance().setCurrentSection(section);
        ItemGridFragmentActivity grid = Robolectric.buildActivity(ItemGridFragmentActivity.class).setup().get();
        // Idling lets the pager create its pages before they are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("1/1", ((TextView) grid.findViewById(R.id.pageIndicator)).getText().toString());
        View page = ((ViewGroup) grid.findViewById(R.id.pager)).getChildAt(0);
        // The first page holds seven of the ten items.
        assertEquals(7, titles(page).size());
    }
}
