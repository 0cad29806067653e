/*
 * Tests the user guide. pageThroughAndStart checks the three pages, finds the start button on the
 * last one and presses it, which finishes the guide and stores the user_guide_view flag. The phone
 * test opens the guide directly. The pad test reaches it through the cover after a version change,
 * then checks that a second cover start leads home.
 */
package com.peldevo.pad.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.CoverPageActivity;
import com.peldevo.pad.activity.HomeMobileActivity;
import com.peldevo.pad.activity.HomePadActivity;
import com.peldevo.pad.activity.UserGuideActivity;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.ConfigPrefs;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** User guide: its pages, paged through, then home; after an update the cover opens it. */
public class UserGuideTest extends ExtrasTestBase {

    /** Pages to the last page, whose start button (the only one shown) goes home. */
    static void pageThroughAndStart(UserGuideActivity guide) {
        ViewPager pager = guide.findViewById(R.id.guide_pages);
        assertEquals(3, pager.getAdapter().getCount());
        // The guide view shows on the first page and is hidden from page 1 on.
        assertTrue(guide.findViewById(R.id.guide).isShown());
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        assertFalse(guide.findViewById(R.id.guide).isShown());
        pager.setCurrentItem(2);
        // One second lets the switch to the last page and its delayed work finish.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View start = null;
        // The pager also holds neighbouring pages, so only the button that is visible is taken.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.startButton);
            if (button.getVisibility() == View.VISIBLE) {
                start = button;
            }
        }
        start.performClick();
        assertTrue(guide.isFinishing());
        assertTrue(ConfigPrefs.getBooleanOrDefault("user_guide_view", false, app()));
    }

    @Test
    public void phoneGuidePagesThenHome() {
        pageThroughAndStart(Robolectric.buildActivity(UserGuideActivity.class).setup().get());
        // Home is told this is the first start through the isFirst extra.
        assertTrue(started(HomeMobileActivity.class).getBooleanExtra("isFirst", false));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void afterAnUpdateTheCoverShowsTheGuideOnceThenHome() {
        subscribe(section("1767051", SectionType.NORMAL, "南都周刊"));
        // A stored version code of 28 is what routes this cover start to the guide.
        ConfigPrefs.putInt("version_code", 28);
        ConfigPrefs.putBoolean("not_show_update_dialog", true, app());
        Robolectric.buildActivity(CoverPageActivity.class).setup();
        // Waits for the app's initialisation, then lets 3 s of the cover's delayed steps run.
        waitUntil(() -> app().isInitComplete());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        pageThroughAndStart(open(UserGuideActivity.class));
        started(HomePadActivity.class);

        CoverPageActivity again = Robolectric.buildActivity(CoverPageActivity.class).setup().get();
        // The guide flag is now stored, so skipping the cover leads straight to the pad home.
        again.findViewById(R.id.cover_skip).performClick();
        started(HomePadActivity.class);
    }
}
