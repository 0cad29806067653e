package com.peldevo.pad;

import org.robolectric.util.ReflectionHelpers;

import com.peldevo.pad.base.BitmapCache;
import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.db.DatabaseHelper;
import com.peldevo.pad.util.LayoutPaginator;
import com.peldevo.pad.util.ScreenUtil;
import com.peldevo.pad.util.ThemeManager;
import com.peldevo.pad.widget.WidgetCache;

/**
 * Robolectric gives every test a new App but keeps the classes, so the app's process-wide caches would carry the
 * last test's application, screen size, database and subscriptions into the next. reset() clears them, as a new
 * process starts: each is rebuilt on first use from the current App and configuration (pad or phone).
 */
public final class ProcessState {

    private ProcessState() {
    }

    public static void reset() {
        ReflectionHelpers.setStaticField(ScreenUtil.class, "screenSize", null);
        ReflectionHelpers.setStaticField(ScreenUtil.class, "cachedXdpi", -1f);
        ReflectionHelpers.setStaticField(LayoutPaginator.class, "instance", null);
        ReflectionHelpers.setStaticField(LayoutPaginator.class, "maxItemsPerPage", 7);
        ReflectionHelpers.setStaticField(BitmapCache.class, "instance", null);
        ReflectionHelpers.setStaticField(ThemeManager.class, "instance", null);
        ReflectionHelpers.setStaticField(WidgetCache.class, "instance", null);
        SectionManager.resetInstance();
        DatabaseHelper.closeDatabase();
    }
}
