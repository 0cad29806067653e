/*
 * Robolectric tests of the large-landscape home, which shows subscribed sections as grid pages in
 * a ViewPager. Each test seeds SectionManager through the HomeTestBase helpers and launches
 * through the cover screen with startHome. It then drives the home's section sync with runSync and
 * checks the title-bar page counter, the cells, the option dialogs and the activities that taps
 * start. One test turns the running pad home into the list home through a configuration change,
 * and another builds the list home directly to check its read and unread icons.
 */
package com.peldevo.pad.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peldevo.pad.R;
import com.peldevo.pad.activity.HomeListActivity;
import com.peldevo.pad.activity.HomePadActivity;
import com.peldevo.pad.activity.ItemGridActivity;
import com.peldevo.pad.activity.ItemListActivity;
import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.sectioncenter.SubscriptionCenterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

/** The pad home: pages of sections, the sync button, taps; the list home after a PadFone switch. */
@Config(qualifiers = "xlarge-land-mdpi")
public class HomePadTest extends HomeTestBase {

    @Test
    public void pagesHoldEightCellsAndTheLastEndsWithTheAddCell() {
        subscribeStarters();
        // Six starter sections plus these two make eight. With the trailing add cell that is nine
        // cells, so the pager needs a second page holding only the add cell.
        SectionManager.getInstance().addSection(section("200001", SectionType.NORMAL, "栏目1"));
        SectionManager.getInstance().addSection(section("200002", SectionType.NORMAL, "栏目2"));
        HomePadActivity home = startHome(HomePadActivity.class).get();
        View bar = home.findViewById(R.id.home_titlebar_container);
        View sync = home.findViewById(R.id.subscription_bar_sync);
        assertFalse(sync.isShown()); // the first entry's sync shows progress until it ends
        // runSync returns the UpdateMode extra of the sync that the home started. This automatic
        // first sync carries 1.
        assertEquals(1, runSync());
        // The sync button reappears once the sync has ended, so waiting for it proves the progress
        // state was cleared.
        waitUntil(sync::isShown);

        ViewPager pager = (ViewPager) home.findViewById(R.id.home_pager);
        assertEquals(2, pager.getAdapter().getCount()); // 8 sections and the add cell
        // The title bar reads current page over page count.
        assertEquals("1/2", text(bar, R.id.subscription_bar_title));
        GridView page = page(pager, 0);
        assertEquals(8, page.getCount());
        // Cell 1 is the second entry of subscribeStarters, whose order the assertions depend on.
        assertEquals("南都周刊", text(page.getChildAt(1), R.id.section_title));
        // Position 2 is not a top cell, so its dialog offers 置顶 besides delete and the shortcut.
        longPress(page, 2);
        assertEquals("[删除, 置顶, 添加到桌面快捷方式]", options());
        tap(page, 1);
        assertStarted(ItemGridActivity.class);

        // The page is switched without animation, then the main looper is idled so the page-change
        // callback can rewrite the counter.
        pager.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        assertEquals("2/2", text(bar, R.id.subscription_bar_title));
        // The last page holds only the add cell, which opens the subscription center.
        assertEquals(1, page(pager, 1).getCount());
        tap(page(pager, 1), 0);
        assertStarted(SubscriptionCenterActivity.class);

        // A manual sync swaps the button for its progress view until runSync finishes the service.
        sync.performClick();
        assertTrue(home.findViewById(R.id.subscription_bar_sync_progress).isShown());
        assertEquals(1, runSync());
        waitUntil(sync::isShown);
    }

    @Test
    public void resumedHomeCountsThePagesOfSectionsAddedMeanwhile() {
        subscribeStarters();
        ActivityController<HomePadActivity> home = startHome(HomePadActivity.class);
        runSync();
        home.pause(); // a sign-in screen in front, whose sync adds sections
        SectionManager.getInstance().addSection(section("200001", SectionType.NORMAL, "栏目1"));
        SectionManager.getInstance().addSection(section("200002", SectionType.NORMAL, "栏目2"));
        home.resume();
        // The counter is recomputed on resume from the sections added while paused: eight sections
        // and the add cell make two pages.
        assertEquals("1/2", text(home.get().findViewById(R.id.home_titlebar_container), R.id.subscription_bar_title));
    }

    @Test
    public void padFoneDockedOutSwitchesToTheListHome() {
        // Sets the Build.MODEL value that makes the home hand over to the list home on a screen
        // change.
        ShadowBuild.setModel("PadFone 2");
        subscribeStarters();
        ActivityController<HomePadActivity> pad = startHome(HomePadActivity.class);
        runSync();
        // Switching to normal portrait qualifiers and delivering the change to the running
        // activity makes it start HomeListActivity, which next builds.
        RuntimeEnvironment.setQualifiers("normal-port-mdpi");
        pad.configurationChange();
        HomeListActivity home = next(HomeListActivity.class).get();

        ListView rows = ((PullToRefreshListView) home.findViewById(R.id.listview)).getRefreshableView();
        View huxiu = null;
        // Rows without a section title are skipped and only rows with one are counted. The third
        // counted row is the third starter, 虎嗅网.
        for (int i = 0, n = 0; huxiu == null; i++) {
            huxiu = rows.getChildAt(i).findViewById(R.id.section_title) != null && ++n == 3 ? rows.getChildAt(i) : null;
        }
        assertEquals("虎嗅网", text(huxiu, R.id.section_title));
        // The adapter position is taken from the view, so it accounts for any header rows of the
        // pull-to-refresh list.
        rows.performItemClick(huxiu, rows.getPositionForView(huxiu), 0);
        assertStarted(ItemListActivity.class);
        // Opening a row records it as App's current section.
        assertEquals("虎嗅网", app().getCurrentSection().getTitle());
        ListAdapter adapter = rows.getAdapter();
        // The adapter builds a fresh view for its last position, so its click is the footer's own.
        adapter.getView(adapter.getCount() - 1, null, rows).performClick(); // the footer
        assertStarted(SubscriptionCenterActivity.class);
    }

    @Test
    @Config(qualifiers = "normal-port-mdpi")
    public void listHomeMarksReadAndUnreadSectionsWithTheirIcons() {
        subscribeStarters();
        SectionManager.getInstance().getSections().get(1).setRead(false); // 南都周刊
        // This home is built directly, without the cover screen or a sync, so it shows the
        // starters as they are.
        HomeListActivity home = Robolectric.buildActivity(HomeListActivity.class).setup().get();
        ListView rows = ((PullToRefreshListView) home.findViewById(R.id.listview)).getRefreshableView();
        int unread = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Rows without the status icon are not section rows and are skipped.
            if (row.findViewById(R.id.icon_new_content) == null) continue;
            String title = text(row, R.id.section_title);
            // Only 南都周刊 was marked unread above.
            boolean read = !"南都周刊".equals(title);
            unread += read ? 0 : 1;
            int icon = read ? R.drawable.section_status_icon_read : R.drawable.section_status_icon_unread;
            ImageView status = (ImageView) row.findViewById(R.id.icon_new_content);
            // The bitmaps are compared pixel by pixel with the decoded resource, so the right icon
            // must be set, not just any icon.
            assertTrue(title, ((BitmapDrawable) status.getDrawable()).getBitmap()
                    .sameAs(BitmapFactory.decodeResource(home.getResources(), icon)));
        }
        // Exactly one unread row proves the loop reached 南都周刊 and did not skip it.
        assertEquals(1, unread);
    }

    /** The grid of a page (in the frame support-v4 puts around a fragment's view). */
    private static GridView page(ViewPager pager, int index) {
        return (GridView) ((ViewGroup) pager.getChildAt(index)).getChildAt(0);
    }
}
