/*
 * Robolectric tests of the phone home, a pull-to-refresh grid of subscribed sections ending in an
 * add cell. The tests cover the grid's content and manual refresh, and the long-press dialogs that
 * remove a section or move it up, checked against SectionManager's order. They also cover the
 * sliding side menu's entries and the night-mode toggle, whose colours are judged by dark and
 * addCellColor. The last test goes from a subscription-center category to a group section and on
 * to its sub-sections. Each test seeds the starter sections and launches home with the shared
 * HomeTestBase steps.
 */
package com.peldevo.pad.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.peldevo.pad.R;
import com.peldevo.pad.activity.HomeMobileActivity;
import com.peldevo.pad.activity.ItemList2Activity;
import com.peldevo.pad.activity.ItemListActivity;
import com.peldevo.pad.activity.RegisterAccountActivity;
import com.peldevo.pad.base.CacheStorage;
import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionGroup;
import com.peldevo.pad.offlinedownload.OfflineDownloadDetailActivity;
import com.peldevo.pad.sectioncenter.SubClassifyCenterActivity;
import com.peldevo.pad.sectioncenter.SubscriptionCenterActivity;
import com.peldevo.pad.util.ThemeManager;
import com.peldevo.setting.XgPadPreferenceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The phone home: the grid of subscribed sections, its refresh, options, taps and the side menu. */
public class HomePhoneTest extends HomeTestBase {

    @Test
    public void gridShowsSectionsWithCoverItemsAndRefreshesOnPull() {
        subscribeStarters();
        HomeMobileActivity home = startHome(HomeMobileActivity.class).get();
        PullToRefreshGridView refresh = (PullToRefreshGridView) home.findViewById(R.id.pull_refresh_grid);
        // the first entry refreshes by itself (auto refresh defaults to always)
        assertTrue(refresh.isRefreshing());
        // The automatic first sync reports update mode 1.
        assertEquals(1, runSync());
        waitUntil(() -> !refresh.isRefreshing());

        AdapterView<?> grid = refresh.getRefreshableView();
        assertEquals(7, grid.getCount()); // six sections and the add cell
        View cell = grid.getChildAt(1);
        // The cell shows the section title, its cover item's title as read from SectionManager
        // after the sync, and an update count of 4.
        assertEquals("南都周刊", text(cell, R.id.title1_view));
        String cover = SectionManager.getInstance().getSections().get(1).getCoverItemTitle();
        assertTrue(cover.length() > 0);
        assertEquals(cover, text(cell, R.id.title2_view));
        assertEquals("4", text(cell, R.id.update_num));

        long t = SystemClock.uptimeMillis();
        // A synthetic pull down on the grid follows, with every event sharing downTime t and event
        // times rising with y.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
        // The moves run from y 130 to 490 in 30-pixel steps, thirteen moves, before the finger
        // lifts at 500: a 400-pixel pull from the top.
        for (int y = 130; y <= 500; y += 30) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 200, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 200, 500, 0));
        // Releasing past the pull threshold starts a refresh, which starts another sync.
        assertTrue(refresh.isRefreshing());
        assertEquals(1, runSync());
        waitUntil(() -> !refresh.isRefreshing());
    }

    @Test
    public void longPressRemovesOrMovesUpAndTapsOpenSectionOrCenter() {
        subscribeStarters();
        HomeMobileActivity home = startHome(HomeMobileActivity.class).get();
        runSync();
        // The looper is idled so the grid's adapter reflects the synced sections before it is
        // read.
        ShadowLooper.idleMainLooper();
        AdapterView<?> grid = ((PullToRefreshGridView) home.findViewById(R.id.pull_refresh_grid)).getRefreshableView();

        longPress(grid, 0); // a top cell cannot move up
        assertEquals("[删除, 添加到桌面快捷方式]", options());
        longPress(grid, 2);
        assertEquals("[删除, 置顶, 添加到桌面快捷方式]", options());
        // Item 0 is 删除, which removes the cell at position 2, 虎嗅网, from SectionManager at once.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("[今日热点, 南都周刊, FT中文网, 中国新闻网, 南都娱乐周刊]", titles());
        assertEquals(2, runSync()); // the update after a change
        ShadowLooper.idleMainLooper();
        // Five sections plus the add cell make six cells.
        assertEquals(6, grid.getCount());

        longPress(grid, 3);
        // Position 3 is now 中国新闻网, and item 1 is 置顶. It lands at index 1, just after 今日热点.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("[今日热点, 中国新闻网, 南都周刊, FT中文网, 南都娱乐周刊]", titles());
        ShadowLooper.idleMainLooper();
        assertEquals("中国新闻网", text(grid.getChildAt(1), R.id.title1_view));

        tap(grid, 1);
        assertStarted(ItemListActivity.class);
        assertEquals("中国新闻网", app().getCurrentSection().getTitle());
        // The last cell is the add cell.
        tap(grid, grid.getCount() - 1);
        assertStarted(SubscriptionCenterActivity.class);
    }

    @Test
    public void sideMenuLeadsToSettingsAccountOfflineAndNightMode() {
        subscribeStarters();
        HomeMobileActivity home = startHome(HomeMobileActivity.class).get();
        ListView menu = (ListView) home.findViewById(R.id.list_view);
        // The menu rows are expected in exactly this order. Positions 2, 3 and 4 are used below.
        String[] rows = {"首页", "我的收藏", "设置", "离线下载", "夜间模式"};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], text(menu.getChildAt(i), R.id.menu_item_title));
        }
        // With no one signed in, the account row invites sign-in.
        assertEquals("登录 / 注册", text(home.findViewById(R.id.menu_my_account), R.id.section_item_title));

        home.findViewById(R.id.subscription_bar_setting).performClick();
        assertTrue(home.getSlidingMenu().isMenuShowing());
        // Position 2 is 设置.
        menu.performItemClick(menu.getChildAt(2), 2, 2);
        assertStarted(XgPadPreferenceActivity.class);
        home.findViewById(R.id.menu_my_account).performClick();
        assertStarted(RegisterAccountActivity.class);

        // offline download: Wi-Fi only; sections download pictures, so its page opens
        menu.performItemClick(menu.getChildAt(3), 3, 3);
        // With no active network set yet, offline download refuses and shows the non-Wi-Fi notice.
        assertEquals(home.getString(R.string.network_no_notice_gprs), ShadowToast.getTextOfLatestToast());
        // wifi makes a connected Wi-Fi network the active one, so the same tap now opens the
        // download page.
        wifi();
        menu.performItemClick(menu.getChildAt(3), 3, 3);
        assertStarted(OfflineDownloadDetailActivity.class);

        // night mode restyles home and the menu at once: light text, a dark add cell; and back
        View night = menu.getChildAt(4).findViewById(R.id.menu_item_checkbox);
        TextView title = (TextView) home.findViewById(R.id.hot_subscription_center);
        TextView account = (TextView) home.findViewById(R.id.menu_my_account).findViewById(R.id.section_item_title);
        AdapterView<?> grid = ((PullToRefreshGridView) home.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
        night.performClick();
        assertTrue(ThemeManager.getInstance().isNightMode());
        // In night mode both texts must be light.
        assertFalse(dark(title.getCurrentTextColor()) || dark(account.getCurrentTextColor()));
        // The add cell is drawn fresh from the adapter, so its background shows the theme as it is
        // now.
        assertTrue(dark(addCellColor(grid)));
        night.performClick();
        assertFalse(ThemeManager.getInstance().isNightMode());
        // Switching back restores dark text and a light add cell.
        assertTrue(dark(title.getCurrentTextColor()) && dark(account.getCurrentTextColor()));
        assertFalse(dark(addCellColor(grid)));
    }

    @Test
    public void groupFromACategoryShowsItsSubSections() {
        // the category 生活 lists the group 城市指南, whose + subscribes it
        CacheStorage.createDirs(app());
        // The subscription center is built directly, without home.
        SubscriptionCenterActivity center = Robolectric.buildActivity(SubscriptionCenterActivity.class).setup().get();
        // FragmentPagerAdapter tags each page as "android:switcher:" plus the pager id and the
        // index, so this finds the page at index 2, the categories.
        ListView classify = center.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":2").getView().findViewById(R.id.subscription_list);
        // The category list fills asynchronously.
        waitUntil(() -> classify.getCount() > 0);
        classify.performItemClick(null, 4, 4); // 生活
        GridView life = (GridView) next(SubClassifyCenterActivity.class).get().findViewById(R.id.sectioncenter_grid);
        // Item 1 of the 生活 grid is a SectionGroup, not a plain section.
        assertEquals("城市指南", ((SectionGroup) life.getAdapter().getItem(1)).getTitle());
        life.getAdapter().getView(1, null, life).findViewById(R.id.action).performClick();

        // home shows it after the sync, with the group's options
        HomeMobileActivity home = startHome(HomeMobileActivity.class).get();
        // Home picks up the group after its sync.
        runSync();
        ShadowLooper.idleMainLooper();
        AdapterView<?> grid = ((PullToRefreshGridView) home.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
        assertEquals("城市指南", ((Section) grid.getAdapter().getItem(0)).getTitle());
        longPress(grid, 0);
        // The group's dialog has no 删除, although it sits at position 0.
        assertEquals("[置顶, 添加到桌面快捷方式]", options());

        // open: the sub-sections' items; 更多 lists the sub-sections, one opens with its own
        tap(grid, 0);
        // The group's list holds the four items of its sub-sections together.
        ItemListActivity group = next(ItemListActivity.class).get();
        assertEquals(4, group.getSectionData().getItemCount());
        group.findViewById(R.id.add_button).performClick();
        // The add button shows a popup window listing the group's sub-sections.
        ListView subs = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
        assertEquals(2, subs.getCount());
        subs.performItemClick(null, 1, 1);
        // ItemList2Activity is assigned to an ItemListActivity variable, so it is a subclass of
        // ItemListActivity.
        ItemListActivity sub = next(ItemList2Activity.class).get();
        assertEquals("上海指南", text(sub.getWindow().getDecorView(), R.id.current_section_name));
        assertEquals(2, sub.getSectionData().getItemCount());
    }

    private static boolean dark(int color) {
        // A colour counts as dark when its channels sum below 384, that is an average under 128.
        // For example, white sums to 765 and is light, black sums to 0 and is dark, and 0x808080
        // sums to exactly 384 and is light.
        return Color.red(color) + Color.green(color) + Color.blue(color) < 3 * 128;
    }

    /** The colour of the add cell, the grid's last, as the grid's adapter draws it now. */
    private static int addCellColor(AdapterView<?> grid) {
        View cell = grid.getAdapter().getView(grid.getCount() - 1, null, grid);
        // Reads the background of im_view as a ColorDrawable, so it fails if the add cell's
        // background is not a plain colour.
        return ((ColorDrawable) cell.findViewById(R.id.im_view).getBackground()).getColor();
    }
}
