/*
 * Drives the section screens under Robolectric. Each test builds its activities directly, or takes
 * the next one from the intent the previous screen started, using the base class's helpers. Loads
 * finish asynchronously, so checks wait with waitUntil instead of asserting at once. Tests share
 * app-wide state through App and SectionManager: the current section group or subscription list
 * set before building an activity is what that activity reads. Gestures go through touch, which
 * idles the main looper after each event so queued handlers have run before the next assertion.
 */
package com.peldevo.pad.sectioncenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.*;
import android.widget.*;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peldevo.pad.R;
import com.peldevo.pad.activity.HomeMobileActivity;
import com.peldevo.pad.activity.SectionManageActivity;
import com.peldevo.pad.activity.SectionManagerGuideActivity;
import com.peldevo.pad.activity.SubscriptionPreviewActivity;
import com.peldevo.pad.base.App;
import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.model.*;

import java.util.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3 to 5: preview, subscribe and rate; manage sections, seen on home; the other sectioncenter screens. */
@Config(qualifiers = "normal-port-hdpi")
public class SectionScreensTest extends CenterTestBase {

    /**
     * Follows a ranked section from the center into its preview, then checks that subscribing and
     * rating change state both in the app and in the stub server's per-user store.
     */
    @Test
    public void previewSubscribeAndRate() throws Exception {
        // Signing in matters later: the rating is filed under the store key built from this
        // account id, user:20001.
        signIn();
        ListView rank = (ListView) page(center(), 1)
                .findViewById(R.id.left_list);
        // The rank list fills asynchronously, so clicking before any row exists would make click
        // throw its AssertionError.
        waitUntil(() -> count(rank) > 0);
        click(rank, "中国新闻网");
        SubscriptionPreviewActivity preview = open(SubscriptionPreviewActivity.class);
        assertEquals("国内外新闻快讯", ((TextView) preview.findViewById(R.id.tv3)).getText().toString());
        ListView items = ((PullToRefreshListView) preview.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // The root layout is hidden once the preview's items have loaded, so the item list is
        // complete from here on.
        waitUntil(() -> preview.findViewById(R.id.root_layout).getVisibility() == View.GONE);
        assertEquals("多地迎来今年首场透雨", titles(items).get(count(items) - 1));

        // subscribe: the section joins those home shows, the button goes
        View subscribe = preview.findViewById(R.id.subscribe_mask);
        // Subscribing hides the button and appends the section, so the new section is the last of
        // the visible sections.
        subscribe.performClick();
        assertEquals(View.GONE, subscribe.getVisibility());
        List<Section> home = SectionManager.getInstance().getVisibleSections();
        assertEquals("1146855", home.get(home.size() - 1).getId());

        // rate: four of five stars and a comment reach the server stand-in
        preview.findViewById(R.id.rating_button).performClick();
        Dialog rating = ShadowDialog.getLatestDialog();
        View stars = rating.findViewById(R.id.rating_mark_view);
        // The star view has no width until layout has run, and the touch position below is
        // computed from that width.
        waitUntil(() -> stars.getWidth() > 0);
        // Touches at four sixths of the width; with a width of 300 that is x = 200, which the
        // server check below expects to record as a score of 4.
        touch(stars, MotionEvent.ACTION_DOWN, stars.getWidth() * 4 / 6f, 1);
        ((EditText) rating.findViewById(R.id.subscribe_score_comment)).setText("  快讯很及时 ");
        // The comment was typed with surrounding spaces; the stored comment compared below has
        // none, so the text is trimmed before it is sent.
        rating.findViewById(R.id.subscribe_submit_btn).performClick();
        waitUntil(() -> "评分成功".equals(ShadowToast.getTextOfLatestToast()));
        // Reads the stub server's static state by reflection: its stores map, keyed by user, holds
        // a ratings list whose first entry is this submission.
        Object state = ReflectionHelpers.getStaticField(Class.forName("stubserver.StubServer"), "state");
        Object store = ((Map<?, ?>) ReflectionHelpers.getField(state, "stores")).get("user:20001");
        Map<?, ?> given = (Map<?, ?>) ((List<?>) ReflectionHelpers.getField(store, "ratings")).get(0);
        assertEquals(Arrays.asList("1146855", 4, "快讯很及时"),
                Arrays.asList(given.get("sectionid"), given.get("score"), given.get("comment")));
    }

    /** Subscribed already: no subscribe button; no items: the loading line says so. */
    @Test
    @Config(qualifiers = "xlarge-land-mdpi")
    public void subscribedSectionWithoutItems() {
        // Builds the preview's input by hand: a novel section with an empty description becomes
        // the current group and is already subscribed before the activity is built.
        SubscriptionCenter novel = new SubscriptionCenter();
        novel.setSectionId("3500102");
        novel.setSectionType(SectionType.NOVEL);
        novel.setDescription("");
        App.getInstance().setCurrentSectionGroup(novel);
        SectionManager.getInstance().addSubscription(novel);
        SubscriptionPreviewActivity preview = Robolectric.buildActivity(SubscriptionPreviewActivity.class).setup().get();
        // The section is already subscribed, so the subscribe mask is hidden right after setup,
        // with no click.
        assertEquals(View.GONE, preview.findViewById(R.id.subscribe_mask).getVisibility());
        TextView loading = (TextView) preview.findViewById(R.id.subscription_loading_text);
        // With no items for this section, the loading line's text is replaced by the no-content
        // message instead of the view being hidden.
        waitUntil(() -> "暂无内容".equals(loading.getText().toString()));
    }

    /**
     * Reorders and unfollows sections on the manage screen, then checks that the home grid shows
     * the result and that the guide is not shown a second time.
     */
    @Test
    public void manageReorderUnfollowThenHome() {
        ArrayList<Section> subscribed = new ArrayList<>();
        // Only the section with id 100 is typed as the hot section; the other three are normal, in
        // the order given.
        for (String[] s : new String[][] {{"100", "今日热点"}, {"1767051", "南都周刊"}, {"1289851", "虎嗅网"}, {"1146855", "中国新闻网"}}) {
            subscribed.add(section(s[0], s[1], s[0].equals("100") ? SectionType.HOT_SECTION : SectionType.NORMAL));
        }
        SectionManager.getInstance().setSections(subscribed);
        SectionManageActivity manage = Robolectric.buildActivity(SectionManageActivity.class).setup().get();
        // The first launch of the manage screen starts the guide; consuming that intent here also
        // clears it for the check at the end.
        open(SectionManagerGuideActivity.class);
        ListView list = find(manage.findViewById(R.id.ll_main), ListView.class);

        // drag 中国新闻网 by its handle up to the second row
        View row = list.getChildAt(3);
        // The drag starts on the row's status icon, taken as the drag handle, at its centre in
        // list coordinates.
        View handle = row.findViewById(R.id.image_status_icon);
        float x = handle.getLeft() + handle.getWidth() / 2f;
        float y = row.getTop() + handle.getTop() + handle.getHeight() / 2f;
        float to = list.getChildAt(1).getTop() + list.getChildAt(1).getHeight() / 2f;
        // Six events: step 0 is DOWN at y, steps 1 to 4 are MOVEs a quarter of the way further
        // each, and step 5 is UP at the target. For y = 350 and to = 150 the moves are at 300,
        // 250, 200 and 150, and UP is also at 150 because min(step, 4) caps the fraction.
        for (int step = 0; step <= 5; step++) {
            touch(list, step == 0 ? MotionEvent.ACTION_DOWN : step == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
                    x, y + (to - y) * Math.min(step, 4) / 4);
        }
        assertEquals(Arrays.asList("今日热点", "中国新闻网", "南都周刊", "虎嗅网"), titles(list));

        // unfollow 虎嗅网 through its button and the confirmation
        list.getChildAt(3).findViewById(R.id.image_action_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the removal queued by the confirmation run before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("今日热点", "中国新闻网", "南都周刊"), titles(list));

        // A fresh home screen reads the saved sections, so its grid shows the new order and leaves
        // out the unfollowed one.
        GridView home = find(Robolectric.buildActivity(HomeMobileActivity.class).setup().get().getWindow().getDecorView(),
                GridView.class);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < home.getAdapter().getCount(); i++) {
            Object o = home.getAdapter().getItem(i);
            // Grid entries that are not sections, or are sections without an id, are skipped, so
            // only real subscriptions are compared.
            if (o instanceof Section && ((Section) o).getId() != null) {
                shown.add(((Section) o).getId());
            }
        }
        assertEquals(Arrays.asList("100", "1146855", "1767051"), shown);
        // the guide comes the first time only
        Robolectric.buildActivity(SectionManageActivity.class).setup();
        // No activity is started on the second launch, so the guide shows only once.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void otherActivityHostsTheOtherList() {
        // Opens the other entries list, then checks that one of its rows leads to a sub list with
        // three social network accounts.
        ListView list = (ListView) Robolectric.buildActivity(OtherActivity.class).setup().get().findViewById(R.id.subscription_list);
        waitUntil(() -> count(list) > 0);
        click(list, "我的社交网络");
        ListView sns = (ListView) open(subOtherActivity.class).findViewById(R.id.list);
        assertEquals(Arrays.asList("新浪微博", "腾讯微博", "人人网"), titles(sns));
    }

    /** A user's page: header from the intent, the posts of the user's section; back slides it away. */
    @Test
    public void userHomePage() {
        // The header is filled from the intent extras alone; the user id also selects the posts
        // loaded below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserHomePageActivity.class)
                .putExtra("userId", "3000001").putExtra("userName", "青禾读者").putExtra("userExp", "120");
        UserHomePageActivity user = Robolectric.buildActivity(UserHomePageActivity.class, intent).setup().get();
        assertEquals("积分：120", ((TextView) user.findViewById(R.id.user_head_exp)).getText().toString());
        ListView posts = ((PullToRefreshListView) user.findViewById(R.id.refresh_listview)).getRefreshableView();
        // Waits for exactly three posts, the number this user's section has on the server.
        waitUntil(() -> count(posts) == 3);
        assertEquals("这周的阅读积分又涨了，继续加油。", titles(posts).get(0));
        // Clicks position 1 with no row view; afterwards the current section data holds all three
        // posts, so the clicked item's whole list becomes the reading context.
        posts.performItemClick(null, 1, 1);
        assertEquals(3, App.getInstance().getCurrentSectionData().getItems().size());
        user.onBackPressed();
        // Back starts a slide-out instead of finishing at once, so the test waits for the activity
        // to finish.
        waitUntil(user::isFinishing);
    }

    @Test
    @Config(qualifiers = "xlarge-land-mdpi")
    public void subscriptionDetailListsTheGroupsSections() {
        // A group with two sub-sections, passed through the intent extra "section", is everything
        // the detail screen lists.
        SectionGroup group = new SectionGroup();
        for (String id : new String[] {"1289851", "2000001"}) {
            SectionGroup sub = new SectionGroup();
            sub.setSectionId(id);
            sub.setTitle("频道" + id);
            sub.setSectionType(SectionType.NORMAL);
            group.addSubSectionTypeList(sub);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubscriptionDetailActivity.class).putExtra("section", group);
        SubscriptionDetailActivity detail = Robolectric.buildActivity(SubscriptionDetailActivity.class, intent).setup().get();
        // Clicking a row makes that sub-section the current group, which the preview opened next
        // reads.
        click((ListView) detail.findViewById(R.id.subscription_list), "频道2000001");
        assertEquals("2000001", App.getInstance().getCurrentSectionGroup().getSectionId());
        open(SubscriptionPreviewActivity.class);
        detail.onBackPressed();
        // Unlike the user page, back finishes this screen at once, with no wait.
        assertTrue(detail.isFinishing());
    }

    private static Section section(String id, String title, SectionType type) {
        Section s = new Section();
        s.setId(id);
        s.setTitle(title);
        s.setSectionType(type);
        return s;
    }

    /**
     * Both timestamps are the current uptime, so each event looks fresh; idling afterwards makes
     * the listeners run before the next event is sent.
     */
    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
