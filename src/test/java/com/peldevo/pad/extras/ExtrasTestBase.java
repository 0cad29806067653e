/*
 * Holds shared static helpers for the extras tests. They build Section models, replace
 * SectionManager's subscribed list, and follow the activity the app starts next. started waits for
 * and consumes the next started intent and checks its class. open builds that activity from the
 * same intent, so each call uses up one start.
 */
package com.peldevo.pad.extras;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.peldevo.pad.ServerTestBase;
import com.peldevo.pad.base.App;
import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionType;

import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Steps shared by the ads, statistics, app recommend, guide and reward tests. */
public abstract class ExtrasTestBase extends ServerTestBase {

    static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    static Section section(String id, SectionType type, String title) {
        Section s = new Section();
        s.setId(id);
        s.setSectionType(type);
        s.setTitle(title);
        return s;
    }

    static void subscribe(Section... sections) {
        ArrayList<Section> list = new ArrayList<>();
        for (Section s : sections) {
            list.add(s);
        }
        // Replaces the whole subscribed list, so each call sets exactly the given sections in the
        // given order.
        SectionManager.getInstance().setSections(list);
    }

    /** The screen the app starts next, which must be of the given class. */
    static Intent started(Class<?> type) {
        // A one-element array lets the lambda store the intent, since a lambda may not assign a
        // local variable.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    static <T extends Activity> T open(Class<T> type) {
        ActivityController<T> c = Robolectric.buildActivity(type, started(type)).setup();
        return c.get();
    }
}
