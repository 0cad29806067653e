/*
 * Drives the phone list screens end to end under Robolectric. Tests set up server articles and
 * subscribed sections through the shared base, open a section from a HomeMobileActivity, and take
 * the screen it starts next. They then act on that screen's pull-to-refresh list, buttons and
 * popups. Rows are read through the ItemAdapter2 behind the list's header wrapper, so adapter
 * indexes skip headers, while clicks on the ListView itself must add getHeaderViewsCount(). The
 * tests cover plain sections, sections opened by name, hot topics and their tag filter, topic
 * headers and novel chapter order.
 */
package com.peldevo.pad.items;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peldevo.pad.R;
import com.peldevo.pad.activity.DetailMobileActivity;
import com.peldevo.pad.activity.HomeMobileActivity;
import com.peldevo.pad.activity.ItemList2Activity;
import com.peldevo.pad.activity.ItemListActivity;
import com.peldevo.pad.activity.ItemNovelListActivity;
import com.peldevo.pad.activity.manager.SyncAndUpdateService;
import com.peldevo.pad.adapter.ItemAdapter2;
import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.loader.SectionTask;
import com.peldevo.pad.model.Item;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "normal-port-hdpi")
public class PhoneItemListTest extends ItemsTestBase {

    /**
     * The ListView carries header views, so it wraps the real adapter in a HeaderViewListAdapter.
     * Unwrapping gives ItemAdapter2 positions that start at the first article row rather than at
     * the header.
     */
    private static ItemAdapter2 adapter(ListView list) {
        return (ItemAdapter2) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * Reads the title of the article at an adapter position, which is counted without header rows.
     */
    private static String title(ItemAdapter2 adapter, int position) {
        return adapter.getItemAt(position).getArticleTitle();
    }

    @Test
    public void listOpensRefreshesLoadsMoreAndOpensAnItem() {
        give("1767051", 1000050, 22, "旧闻");
        Section section = section("1767051", SectionType.NORMAL, "南都周刊");
        subscribe(section);
        HomeMobileActivity home = Robolectric.buildActivity(HomeMobileActivity.class).setup().get();
        home.openSection(section);
        ItemListActivity screen = next(ItemListActivity.class);
        PullToRefreshListView refresh = screen.findViewById(R.id.refresh_view);
        ListView list = refresh.getRefreshableView();
        assertEquals("南都周刊", ((TextView) screen.findViewById(R.id.current_section_name)).getText().toString());
        // A first page holds 20 rows although 22 articles were given, so some stay on the server
        // until the pull up below.
        assertEquals(20, adapter(list).getCount());
        assertEquals("旧闻1000035", title(adapter(list), 19));

        // a new article reaches the server; a pull down brings it to the top
        give("1767051", 1000900, 1, "新到");
        // A downward drag of 600 from the top starts the pull-down refresh. waitUntil blocks until
        // refreshing ends, so the adapter already holds the new page when it is read.
        drag(refresh, 0, 600);
        waitUntil(() -> !refresh.isRefreshing());
        assertEquals("新到1000900", title(adapter(list), 0));
        // The newest article takes row 0 and the count stays at 20, so a refresh gives a new first
        // page instead of growing the list.
        assertEquals(20, adapter(list).getCount());

        // at the bottom a pull up loads the older ones
        list.setSelection(list.getCount() - 1);
        // Idling the main looper applies the selection of the last row, so the upward drag starts
        // from the end of the list.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        drag(refresh, 0, -600);
        waitUntil(() -> !refresh.isRefreshing());
        // The 27 rows are the 20 of the first page plus 7 older ones. Index 26, the last row,
        // holds 1000029, and 1000029 to 1000050 spans exactly the 22 numbers given above.
        assertEquals(27, adapter(list).getCount());
        assertEquals("旧闻1000029", title(adapter(list), 26));

        // a row opens the article at its position
        list.performItemClick(null, list.getHeaderViewsCount() + 2, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(DetailMobileActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("item_position", -1));

        // back marks the section read
        section.setUpdateNum(5);
        screen.onBackPressed();
        assertTrue(section.isRead());
        assertEquals(0, section.getUpdateNum());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void namedSectionIsPreviewedCollectedAndHasItsMenu() {
        HomeMobileActivity home = Robolectric.buildActivity(HomeMobileActivity.class).setup().get();
        // an @name link in an article opens that section by its name
        SectionTask.openNamedSection("1767051", SectionType.NORMAL, "南都娱乐周刊", home);
        ItemList2Activity screen = next(ItemList2Activity.class);
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.refresh_view)).getRefreshableView();
        assertEquals(4, adapter(list).getCount());
        assertEquals("综艺节目里的素人厨师", title(adapter(list), 0));

        View collect = screen.findViewById(R.id.collect_button);
        assertEquals(View.VISIBLE, collect.getVisibility());
        // Collecting adds the section to SectionManager and starts SyncAndUpdateService with
        // UpdateMode 2, the mode startFullUpdateService sends in SectionSyncTest. It also hides
        // the button as INVISIBLE rather than GONE, so the button keeps its place in the bar.
        collect.performClick();
        // The id that ends up collected is 1116054, not the 1767051 passed to openNamedSection.
        assertTrue(SectionManager.getInstance().containsSection("1116054", SectionType.NORMAL));
        Intent update = startedService(SyncAndUpdateService.class);
        assertEquals(2, update.getIntExtra("UpdateMode", 0));
        assertEquals("已添加到我的订阅", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, collect.getVisibility());

        // the section popup offers the section's followed users and followers
        screen.findViewById(R.id.add_button).performClick();
        // A popup is not among the activity's views, so it is fetched as the application's latest
        // PopupWindow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView menu = popup.getContentView().findViewById(R.id.topicListView);
        assertEquals("关注", menu.getAdapter().getItem(0));
        assertEquals("粉丝", menu.getAdapter().getItem(1));
        // the title, with its indicator, opens it too
        popup.dismiss();
        assertTitleOpensMenu(screen.findViewById(R.id.current_section_name));
    }

    @Test
    public void hotTopicRowOpensTheTopicWhoseTagsFilter() {
        Section hot = section("100", SectionType.HOT_SECTION, "今日热点");
        subscribe(hot);
        Robolectric.buildActivity(HomeMobileActivity.class).setup().get().openSection(hot);
        ItemListActivity screen = next(ItemListActivity.class);
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.refresh_view)).getRefreshableView();
        // a hot item of the topic 城市话题 stands for the topic; a tap opens it
        assertEquals("城市话题", title(adapter(list), 2));
        // Adding the header count makes the click land on adapter row 2, the topic row checked
        // above.
        list.performItemClick(null, list.getHeaderViewsCount() + 2, 0);
        ItemList2Activity topic = next(ItemList2Activity.class);
        assertEquals(4, topic.getSectionData().getItemCount());
        // beside 订阅, 刷新, 发布 and 更多 its title has room for four characters and the indicator
        TextView name = topic.findViewById(R.id.current_section_name);
        // getCompoundDrawables()[2] is the right-hand drawable, the indicator. textSize stands in
        // for each character's width, so the test asks for four characters plus the indicator's
        // bounds.
        assertTrue(name.getWidth() >= 4 * name.getTextSize() + name.getCompoundDrawables()[2].getBounds().width());
        // while 刷新 loads, its loading mark takes no more room than 刷新
        int width = name.getWidth();
        topic.findViewById(R.id.refresh_button).performClick();
        assertEquals(View.VISIBLE, topic.findViewById(R.id.progress).getVisibility());
        View bar = topic.findViewById(R.id.topbar);
        // Measuring with EXACTLY specs at the bar's current size and laying it out again forces a
        // fresh layout pass while the progress mark is visible. The name's width is therefore
        // compared after the bar has placed the mark.
        bar.measure(View.MeasureSpec.makeMeasureSpec(bar.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(bar.getHeight(), View.MeasureSpec.EXACTLY));
        bar.layout(bar.getLeft(), bar.getTop(), bar.getRight(), bar.getBottom());
        assertEquals(width, name.getWidth());
        // Waiting for GONE lets the refresh end before the tag menu is used.
        waitUntil(() -> topic.findViewById(R.id.progress).getVisibility() == View.GONE);

        // 更多 offers the unfiltered first tag, then the tags; 出行 keeps the topic's items of that tag
        topic.findViewById(R.id.add_button).performClick();
        ListView tags = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.topicListView);
        assertEquals("全部", ((TextView) tags.getAdapter().getView(0, null, tags).findViewById(R.id.label)).getText().toString());
        // Position 0 is 全部, the unfiltered entry, so position 1 is the first real tag. The title
        // switches to the tag's name once the filtered items are in, which is what waitUntil polls
        // for.
        tags.performItemClick(null, 1, 0);
        waitUntil(() -> "出行".equals(((TextView) topic.findViewById(R.id.current_section_name)).getText().toString()));
        assertEquals("骑行通勤的一天", ((Item) topic.getSectionData().getItems().get(0)).getArticleTitle());
        // Only 2 of the topic's 4 items carry 出行, and the screen's SectionData holds just those,
        // not only the rows.
        assertEquals(2, topic.getSectionData().getItemCount());
    }

    @Test
    public void aTopicsHeaderIsNoRowAndStaysOneOnANewIntent() {
        Section topic = section("2000001", SectionType.TOPIC, "城市话题");
        subscribe(topic);
        Robolectric.buildActivity(HomeMobileActivity.class).setup().get().openSection(topic);
        ItemListActivity screen = next(ItemListActivity.class);
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.refresh_view)).getRefreshableView();
        // The header count is taken before the tap and the new intent so it can be compared
        // afterwards.
        int headers = list.getHeaderViewsCount();
        // a finger's tap on the topic's header above the rows opens nothing
        float y = list.getChildAt(0).getHeight() / 2f;
        // A DOWN and an UP at the same point, 50 ms apart, make a plain tap. Idling for a second
        // then runs any click callbacks the list posted, so a null next activity means nothing was
        // opened.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertNull(shadowOf(screen).getNextStartedActivity());

        // the screen taken up again by a new intent still has one header
        ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(screen, new Intent());
        // onNewIntent reaches the same activity. The list is looked up again and must still have
        // the header count recorded before.
        list = ((PullToRefreshListView) screen.findViewById(R.id.refresh_view)).getRefreshableView();
        assertEquals(headers, list.getHeaderViewsCount());
    }

    @Test
    public void novelChaptersFlipTheirOrder() {
        give("4000001", 4000103, 3, "章");
        Section novel = section("4000001", SectionType.NOVEL, "长夜行");
        subscribe(novel);
        HomeMobileActivity home = Robolectric.buildActivity(HomeMobileActivity.class).setup().get();
        home.openSection(novel);
        ItemNovelListActivity screen = next(ItemNovelListActivity.class);
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.article_list_listview)).getRefreshableView();
        // By default the oldest chapter, 4000101, leads the list, while the updated-time line
        // names the newest, 4000103. A start of 4000103 and a count of 3 give chapters 4000101 to
        // 4000103.
        assertEquals("章4000101", title(adapter(list), 0));
        assertEquals("最近更新：章4000103", ((TextView) screen.findViewById(R.id.updated_time)).getText().toString());

        // The sort button flips the adapter's order, clears isSortPositive and reorders the
        // screen's SectionData too, so row 0 and item 0 both become the newest chapter.
        screen.findViewById(R.id.sort_button).performClick();
        assertEquals("章4000103", title(adapter(list), 0));
        assertFalse(novel.isSortPositive());
        assertEquals("章4000103", ((Item) screen.getSectionData().getItems().get(0)).getArticleTitle());
    }
}
