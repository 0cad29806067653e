package com.peldevo.pad.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AdapterView;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peldevo.pad.R;
import com.peldevo.pad.activity.DetailMobileActivity;
import com.peldevo.pad.activity.HomeMobileActivity;
import com.peldevo.pad.activity.ItemListActivity;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.stats.BehaviorRecord;
import com.peldevo.pad.stats.CollectionCache;
import com.peldevo.pad.util.ScreenLayoutUtil;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** Usage statistics: section, article and page views are recorded and go to the stand-in five at a time. */
public class StatsTest extends ExtrasTestBase {

    @Before
    public void noRecordsYet() {
        ReflectionHelpers.setStaticField(CollectionCache.class, "records", null);
    }

    static List<BehaviorRecord> records() {
        return ReflectionHelpers.getStaticField(CollectionCache.class, "records");
    }

    /** Opens the section of the home cell, reads its first article, goes back to home. */
    static void readFirstArticleOf(AdapterView<?> grid, int cell) {
        grid.performItemClick(null, cell, cell);
        ItemListActivity list = open(ItemListActivity.class);
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.refresh_view)).getRefreshableView();
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        Robolectric.buildActivity(DetailMobileActivity.class, started(DetailMobileActivity.class)).setup().pause().stop().destroy();
        list.onBackPressed();
    }

    @Test
    public void viewsAreRecordedAndUploadedInBatchesOfFive() {
        subscribe(section("1767051", SectionType.NORMAL, "南都周刊"), section("1289851", SectionType.NORMAL, "虎嗅网"));
        HomeMobileActivity home = Robolectric.buildActivity(HomeMobileActivity.class).setup().get();
        ScreenLayoutUtil.initWindowLayout(home); // as the cover does on the first start
        AdapterView<?> grid = ((PullToRefreshGridView) home.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
        readFirstArticleOf(grid, 0);
        // a section view, an article read from its start to its end, a stay on the section's page
        assertEquals("[1, 0, 2]", types());
        assertEquals("1767051", records().get(2).getSectionId());
        assertTrue(FlurryAgent.getLoggedEvents().contains("DetailMobileActivity"));

        grid.performItemClick(null, 1, 1);
        ItemListActivity list = open(ItemListActivity.class);
        assertEquals("[1, 0, 2, 1]", types());
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.refresh_view)).getRefreshableView();
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        Robolectric.buildActivity(DetailMobileActivity.class, started(DetailMobileActivity.class)).setup().pause();
        // the fifth record sends the batch, which the stand-in takes
        waitUntil(() -> records().isEmpty());
    }

    @Test
    public void aRefusedBatchStopsTheUploadAndIsKeptOnDisk() {
        CollectionCache.recordArticleView(null, "1000101", "0"); // no section: the stand-in refuses it
        for (int i = 0; i < 6; i++) {
            CollectionCache.trackPage("1767051", "0", true);
            CollectionCache.trackPage("1767051", "0", false);
        }
        waitUntil(() -> !isUploading() && !isSaving());
        CollectionCache.uploadRecords();
        assertEquals(7, records().size());
        waitUntil(() -> !isSaving());
        CollectionCache.loadRecords();
        assertEquals(7, records().size());

        // without the refused one, the six go in a batch of five and one of one
        records().remove(0);
        CollectionCache.uploadRecords();
        assertTrue(records().isEmpty());
    }

    static boolean isUploading() {
        Thread t = ReflectionHelpers.getStaticField(CollectionCache.class, "uploadThread");
        return t != null && t.isAlive();
    }

    static boolean isSaving() {
        Thread t = ReflectionHelpers.getStaticField(CollectionCache.class, "saveThread");
        return t != null && t.isAlive();
    }

    static String types() {
        StringBuilder sb = new StringBuilder("[");
        for (BehaviorRecord r : records()) {
            sb.append(sb.length() > 1 ? ", " : "").append(r.getType());
        }
        return sb.append("]").toString();
    }
}
