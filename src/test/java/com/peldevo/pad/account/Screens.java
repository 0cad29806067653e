/*
 * Static helpers that the account tests import. They start activities with Robolectric, take and
 * check the intent a screen launched, type into fields, read text, sign in through the login form,
 * and read or replace the home section list held by SectionManager. Each test class calls fresh()
 * in its setup so that it starts with StubServer on port 80 and a reset SectionManager.
 */
package com.peldevo.pad.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.view.*;
import android.widget.*;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.*;
import com.peldevo.pad.data.*;
import com.peldevo.pad.model.*;

import stubserver.StubServer;

/** Steps the account tests share. */
final class Screens {

    private Screens() {
    }

    /** A fresh server stand-in and an empty home. */
    static void fresh() {
        StubServer.start(80);
        SectionManager.resetInstance();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // and its onCreate work has run when this returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Intent started(Activity from, Class<?> screen) {
        // getNextStartedActivity removes the intent from the queue, so each launch can be read
        // only once. If nothing was started, the next line throws instead of failing an assertion.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static RegisterAccountActivity hub(String source) {
        // The source_activity extra tells the hub which screen opened it; the tests pass
        // "HomeActivity" or "share".
        return start(RegisterAccountActivity.class, new Intent().putExtra("source_activity", source));
    }

    static void submit(LoginActivity login, String account, String password) {
        type(login, R.id.account_edit, account);
        type(login, R.id.password_edit, password);
        // Only the click happens here; callers wait for the sign-in result themselves.
        login.findViewById(R.id.login).performClick();
    }

    static List<String> homeSectionIds() {
        List<String> ids = new ArrayList<String>();
        // Ids come back in the manager's order, which the tests compare exactly.
        for (Section s : SectionManager.getInstance().getSections()) {
            ids.add(s.getId());
        }
        return ids;
    }

    static void setHomeSections(String id) {
        // Replaces the whole home list with a single NORMAL section carrying the given id.
        ArrayList<Section> sections = new ArrayList<Section>();
        Section s = new Section();
        s.setId(id);
        s.setSectionType(SectionType.NORMAL);
        sections.add(s);
        SectionManager.getInstance().setSections(sections);
    }
}
