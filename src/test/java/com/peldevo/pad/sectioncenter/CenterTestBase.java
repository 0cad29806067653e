package com.peldevo.pad.sectioncenter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.*;
import android.widget.*;

import com.peldevo.pad.ServerTestBase;
import com.peldevo.pad.base.App;
import com.peldevo.pad.base.CacheStorage;
import com.peldevo.pad.util.ConfigPrefs;

import java.util.*;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Base of the subscription center tests: center pages, list rows, the screen opened next. */
abstract class CenterTestBase extends ServerTestBase {

    /** As the cover page's start-up does before the center can open. */
    @Before
    public void cacheFolders() {
        CacheStorage.createDirs(App.getInstance());
    }

    static SubscriptionCenterActivity center() {
        return Robolectric.buildActivity(SubscriptionCenterActivity.class).setup().get();
    }

    /** Signed in as the stand-in's account 20001 (its community section 3000001). */
    static void signIn() {
        ConfigPrefs.putString("peldevo_user_id", "20001", App.getInstance());
        ConfigPrefs.putString("peldevo_auth", "3000001", App.getInstance());
    }

    /** The view of the center's page at that tab index. */
    static View page(FragmentActivity center, int index) {
        return center.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + com.peldevo.pad.R.id.viewpager + ":" + index).getView();
    }

    /** Of those ids, the list shown (phone and pad layouts differ). */
    static AbsListView list(View page, int... ids) {
        for (int id : ids) {
            View v = page.findViewById(id);
            if (v != null && v.getVisibility() == View.VISIBLE) {
                return (AbsListView) v;
            }
        }
        return null;
    }

    /** Rows of the list, a ListView's headers and footers not counted. */
    static int count(AbsListView list) {
        int n = list.getAdapter() == null ? 0 : list.getAdapter().getCount();
        return list instanceof ListView ? n - ((ListView) list).getHeaderViewsCount() - ((ListView) list).getFooterViewsCount() : n;
    }

    /** The first text of each row. */
    static List<String> titles(AbsListView list) {
        List<String> out = new ArrayList<>();
        int first = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
        for (int i = first; i < first + count(list); i++) {
            out.add(text(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    /** Taps the row of that title. */
    static void click(AbsListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (title.equals(text(row))) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError(title + " not in " + titles(list));
    }

    /** The first non-empty text of a view tree. */
    static String text(View v) {
        if (v instanceof TextView && ((TextView) v).length() > 0) {
            return ((TextView) v).getText().toString();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = text(((ViewGroup) v).getChildAt(i));
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** The first view of that class in a view tree. */
    static <T extends View> T find(View v, Class<T> type) {
        for (int i = 0; !type.isInstance(v) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return type.isInstance(v) ? type.cast(v) : null;
    }

    /** The screen the app started, built from its intent. */
    static <T extends Activity> T open(Class<T> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }
}
