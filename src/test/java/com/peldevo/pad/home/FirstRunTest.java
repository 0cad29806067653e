/*
 * Tests of the launcher and the starter subscriptions on a phone, built with the HomeTestBase
 * helpers. The cover either shows the sign-in choices and a subscriptions button on first run, or
 * shows a cover text that leads home on a timer, a skip click or a fling. The picker screens then
 * turn picked sections into subscriptions, checked through the SectionManager singleton and the
 * titles helper. Most checks go through started-activity intents, preferences and toasts.
 */
package com.peldevo.pad.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.CoverPageActivity;
import com.peldevo.pad.activity.CoverPageAuthListener;
import com.peldevo.pad.activity.CustomRecommendActivity;
import com.peldevo.pad.activity.HomeMobileActivity;
import com.peldevo.pad.activity.OAuthActivity;
import com.peldevo.pad.activity.SNSRecommendActivity;
import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.ScreenLayoutUtil;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The launcher (first run with its sign-in choices, or the cover) and the starter subscriptions, on a phone. */
public class FirstRunTest extends HomeTestBase {

    @Test
    public void firstRunOffersSignInAndSubscriptionsAndSetsUpTheApp() {
        // With no subscriptions set up, the cover opens in its first-run form with the sign-in
        // buttons.
        CoverPageActivity cover = Robolectric.buildActivity(CoverPageActivity.class).setup().get();
        View root = cover.getWindow().getDecorView();
        // The three sign-in choices are identified by their labels.
        assertEquals("新浪微博登录", text(root, R.id.sina_login));
        assertEquals("腾讯微博登录", text(root, R.id.qq_login));
        assertEquals("账号登录", text(root, R.id.xg_login));
        // the load task upgrades the data: preference defaults, grid sizes, first-install marks
        waitUntil(() -> app().isInitComplete());
        assertEquals(0, ConfigPrefs.getReadMode(app()));
        assertEquals(1, ConfigPrefs.getSectionAutoRefresh(app()));
        assertTrue(ConfigPrefs.getBoolean("system_bright", app()));
        assertTrue(ScreenLayoutUtil.getPortraitItemWidth(app()) > 0);
        // The default phone configuration gets two grid columns.
        assertEquals(2, ScreenLayoutUtil.getColumnNum(app()));

        // Five idle seconds start nothing, which shows the first-run cover has no timer.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS); // no timer on the first run
        assertNull(shadowOf(app()).getNextStartedActivity());
        cover.findViewById(R.id.btn_choose_subs).performClick();
        // The subscriptions button starts the picker and finishes the cover.
        assertStarted(CustomRecommendActivity.class);
        assertTrue(cover.isFinishing());
    }

    @Test
    public void weiboSignInCancelledOrWithoutTokenLeavesTheChoices() {
        // the Weibo SDK (stand-in: cancel) with its client, else the sign-in page
        ComponentName weibo = new ComponentName("com.sina.weibo", "com.sina.weibo.SSOService");
        // Registering the client's SSO service with that intent filter on the shadow package
        // manager makes the sign-in use the installed client instead of the sign-in page.
        shadowOf(app().getPackageManager()).addServiceIfNotPresent(weibo);
        shadowOf(app().getPackageManager()).addIntentFilterForService(weibo, new IntentFilter("com.sina.weibo.remotessoservice"));
        CoverPageActivity cover = Robolectric.buildActivity(CoverPageActivity.class).setup().get();
        cover.findViewById(R.id.sina_login).performClick();
        ShadowLooper.idleMainLooper();
        // A cancelled sign-in starts nothing and leaves the choices on screen.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertTrue(cover.findViewById(R.id.sina_login).isShown());
        // The cover serves as both constructor arguments, and an empty Bundle carrying no token is
        // passed in; the toast checked next follows.
        new CoverPageAuthListener(cover, cover).a(new Bundle());
        assertEquals("授权失败，请重试！", ShadowToast.getTextOfLatestToast());

        cover.findViewById(R.id.qq_login).performClick();
        // The second sign-in button starts an activity for result, carrying the matching
        // SectionType's value under "value".
        assertEquals(SectionType.QQ.value, shadowOf(cover).getNextStartedActivityForResult().intent.getIntExtra("value", -1));
    }

    @Test
    public void returningUserSeesTheCoverThenHomeOnTimerSkipOrFling() {
        // Wi-Fi plus the starter subscriptions make the launch a returning user's, so the cover
        // text shows instead of the choices.
        wifi();
        subscribeStarters();
        CoverPageActivity cover = Robolectric.buildActivity(CoverPageActivity.class).setup().get();
        assertEquals("心小了，所有的小事就大了；心大了，所有的大事都小了。", text(cover.getWindow().getDecorView(), R.id.cover_text));
        View skip = cover.findViewById(R.id.cover_skip);
        // The skip button stays hidden until initialisation completes.
        assertFalse(skip.isShown());
        waitUntil(() -> app().isInitComplete());
        assertTrue(skip.isShown());
        // The timer fires between two and three seconds: nothing has started after 2 s, and home
        // has started after one more second.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(shadowOf(app()).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertStarted(HomeMobileActivity.class);
        assertTrue(cover.isFinishing());
        // on Wi-Fi the newest started cover is kept for the next start
        waitUntil(() -> ConfigPrefs.getString("cover_page_content", app()) != null);
        assertEquals("春风十里，不如一卷好书。", ConfigPrefs.getString("cover_page_content", app()));
        assertEquals("http://static.example/covers/android/cover2.png", ConfigPrefs.getString("coverpage", app()));

        // A second cover shows the saved content, and its skip button opens home at once.
        Robolectric.buildActivity(CoverPageActivity.class).setup().get().findViewById(R.id.cover_skip).performClick();
        assertStarted(HomeMobileActivity.class);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // its timer then opens nothing
        assertNull(shadowOf(app()).getNextStartedActivity());

        CoverPageActivity third = Robolectric.buildActivity(CoverPageActivity.class).setup().get();
        waitUntil(() -> third.findViewById(R.id.cover_skip).isShown());
        // A synthetic leftward swipe at height 300: down at x 300, a move to 200 after 20 ms and
        // an up at 100 after 40 ms, 200 px in all.
        long t = SystemClock.uptimeMillis();
        third.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
        third.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 300, 0));
        third.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 300, 0));
        assertStarted(HomeMobileActivity.class);
    }

    @Test
    public void pickedSectionsAreSubscribedAndHomeOpens() {
        wifi();
        CustomRecommendActivity screen = Robolectric.buildActivity(CustomRecommendActivity.class).setup().get();
        // Row 0 is a heading text; rows with sections start at child 1.
        ListView list = screen.findViewById(R.id.listView);
        assertEquals("编辑推荐", ((TextView) list.getChildAt(0)).getText().toString());
        View firstRow = list.getChildAt(1);
        assertEquals("虎嗅网", text(firstRow, R.id.recommend_group_2));
        firstRow.findViewById(R.id.recommend_image_4).performClick(); // 虎嗅网 off
        list.getChildAt(2).findViewById(R.id.recommend_image_4).performClick(); // 译言-体育 on

        screen.findViewById(R.id.iBtn_done).performClick();
        // The result is the defaults without the section switched off, plus the one switched on,
        // appended last.
        assertEquals("[今日热点, 南都周刊, FT中文网, 中国新闻网, 南都娱乐周刊, 译言-体育]", titles());
        // The first subscription is the hot section, and the second's avatar path contains its id
        // 1767051.
        assertEquals(SectionType.HOT_SECTION, SectionManager.getInstance().getSections().get(0).getSectionType());
        assertEquals("http://static.example/avatar/1767051/120/", SectionManager.getInstance().getSections().get(1).getAvatar());
        // app_first_use is read with a default of true, so false proves it was written as done.
        assertFalse(ConfigPrefs.getBooleanOrDefault("app_first_use", true, app()));
        assertTrue(app().isFirstInHome());
        // next takes the started home activity; runSync then lets the first entry's sync finish.
        next(HomeMobileActivity.class);
        runSync(); // the first entry syncs: titles kept, items come
        assertEquals("[今日热点, 南都周刊, FT中文网, 中国新闻网, 南都娱乐周刊, 译言-体育]", titles());
        assertEquals("冰球为何在北欧如此流行", SectionManager.getInstance().getSections().get(5).getCoverItemTitle());
    }

    @Test
    public void backGoesToTheCoverUnlessComingFromRegistration() {
        CustomRecommendActivity screen = Robolectric.buildActivity(CustomRecommendActivity.class).setup().get();
        // Back from the first-run picker returns to the cover and subscribes nothing.
        screen.onBackPressed();
        assertStarted(CoverPageActivity.class);
        assertTrue(SectionManager.getInstance().isEmpty());

        // With isRegister set, back goes home instead of to the cover and still marks first use as
        // done, with no subscriptions.
        Intent fromRegister = new Intent(app(), CustomRecommendActivity.class).putExtra("isRegister", true);
        Robolectric.buildActivity(CustomRecommendActivity.class, fromRegister).setup().get().onBackPressed();
        assertStarted(HomeMobileActivity.class);
        assertTrue(SectionManager.getInstance().isEmpty());
        assertFalse(ConfigPrefs.getBooleanOrDefault("app_first_use", true, app()));
    }

    @Test
    public void snsSignInProposalsAreSubscribedOneByOne() {
        CoverPageActivity cover = Robolectric.buildActivity(CoverPageActivity.class).setup().get();
        cover.findViewById(R.id.sina_login).performClick();
        OAuthActivity sina = Robolectric.buildActivity(OAuthActivity.class, assertStarted(OAuthActivity.class)).setup().get();
        // The token array holds the token followed by null; syncing it leads to the proposals
        // screen.
        sina.syncSection(SectionType.SINA, new String[] {"2.00ReaderSinaToken", null}); // the token Sina gave
        // next builds the proposals screen from the intent the sign-in started.
        SNSRecommendActivity screen = next(SNSRecommendActivity.class).get();
        assertEquals("添加你感兴趣的频道", text(screen.getWindow().getDecorView(), R.id.txt_title));
        GridView grid = screen.findViewById(R.id.grid_view);
        assertEquals("36氪", text(grid.getChildAt(1), R.id.title));

        // The action on grid child 1 subscribes that channel at once, appended after the existing
        // subscriptions.
        grid.getChildAt(1).findViewById(R.id.action).performClick();
        assertEquals("[今日热点, 南都周刊, 虎嗅网, 新浪微博, 晴川, 林间小径, 36氪]", titles());
        screen.findViewById(R.id.btn_sns_back).performClick();
        assertStarted(HomeMobileActivity.class);

        // without proposals: straight home
        assertTrue(Robolectric.buildActivity(SNSRecommendActivity.class).create().get().isFinishing());
        assertStarted(HomeMobileActivity.class);
    }
}
