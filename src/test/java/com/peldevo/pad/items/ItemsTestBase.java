package com.peldevo.pad.items;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.peldevo.pad.ServerTestBase;
import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.LayoutPaginator;
import com.peldevo.pad.util.ScreenUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import stubserver.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the section item tests: the screen, the subscriptions, items for the stand-in, the next screen. */
public abstract class ItemsTestBase extends ServerTestBase {

    /**
     * The app keeps the screen size class, the page layouts and the subscriptions in statics; each test starts
     * afresh and leaves none of its own behind.
     */
    @Before
    @After
    public void freshStatics() throws Exception {
        set(ScreenUtil.class, "screenSize", null);
        set(LayoutPaginator.class, "instance", null);
        set(LayoutPaginator.class, "maxItemsPerPage", 7);
        SectionManager.resetInstance();
        // a device used with the fingers
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    static Section section(String id, SectionType type, String title) {
        Section s = new Section();
        s.setId(id);
        s.setSectionType(type);
        s.setTitle(title);
        return s;
    }

    static void subscribe(Section... sections) {
        SectionManager.getInstance().setSections(new ArrayList<>(Arrays.asList(sections)));
    }

    /** Gives the stand-in count articles of a section, ids from firstId down, a day apart, older going down. */
    static void give(String sectionId, long firstId, int count, String title) {
        for (int i = 0; i < count; i++) {
            Map<String, Object> m = new HashMap<>();
            m.put("id", String.valueOf(firstId - i));
            m.put("section", sectionId);
            m.put("time", String.format("2024-%02d-%02d 08:00", 4 - i / 28, 28 - i % 28));
            m.put("author", "编辑部");
            m.put("title", title + (firstId - i));
            m.put("summary", "摘要" + (firstId - i));
            m.put("body", "<p>正文" + (firstId - i) + "</p>");
            StubServer.addItem(m);
        }
    }

    /** Waits for the screen the app starts next and builds it. */
    static <T extends Activity> T next(Class<T> type) {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        if (!started[0].getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + started[0].getComponent().getClassName());
        }
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** The start of the service of that class the app asked for last (the app starts others too). */
    static Intent startedService(Class<?> type) {
        Intent found = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(type.getName())) {
                found = i;
            }
        }
        return found;
    }

    /** A section title, with its indicator, opens the section menu. */
    static void assertTitleOpensMenu(TextView title) {
        assertNotNull(title.getCompoundDrawables()[2]);
        title.performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    /** A finger dragged across the view by dx, dy in steps, then lifted. */
    static void drag(View view, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }
}
