/*
 * Drives the home-screen widget through Robolectric's app-widget shadow. setUp stores screen
 * metrics and subscribes one section. addWidget creates a widget, picks that section on the
 * configuration screen and waits for background loading to end. Tests then read the widget's
 * current view, page with its buttons and pending intents, and refresh it. Tapping an item opens a
 * detail screen, and Back from it leads to the section's list or grid. A section never refreshed
 * makes the widget show a failure title, which a tap retries.
 */
package com.peldevo.pad.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.pad.ServerTestBase;
import com.peldevo.pad.activity.DetailActivity;
import com.peldevo.pad.activity.ItemGridActivity;
import com.peldevo.pad.activity.ItemListActivity;
import com.peldevo.pad.activity.WidgetDetailActivity;
import com.peldevo.pad.activity.WidgetDetailMobileActivity;
import com.peldevo.pad.data.SectionDataLoader;
import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.model.Item;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.ScreenLayoutUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The home-screen widget: a section picked on its configuration screen, its items paged, tapped open. */
public class WidgetTest extends ServerTestBase {

    Application app;
    /**
     * The shadow creates widgets and renders their views; all widget ids below come from it.
     */
    ShadowAppWidgetManager widgets;
    Section section;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // an earlier start of the app stored the screen metrics
        ScreenLayoutUtil.initWindowLayout(Robolectric.buildActivity(Activity.class).setup().get());
        section = new Section();
        section.setId("1767051");
        section.setSectionType(SectionType.NORMAL);
        section.setTitle("南都周刊");
        // The ArrayList copy gives SectionManager a changeable list, since List.of is immutable.
        SectionManager.getInstance().setSections(new ArrayList<>(List.of(section)));
    }

    /** Places a widget and picks the subscribed section on its configuration screen. */
    int addWidget() {
        // The widget starts with its loading layout until the configuration and load have run.
        int id = widgets.createWidget(WidgetProvider.class, R.layout.widget_layout_loading);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        WidgetConfigActivity c = Robolectric.buildActivity(WidgetConfigActivity.class, configure).setup().get();
        ListView rows = c.findViewById(R.id.section_list);
        // The configuration list shows exactly the one subscribed section.
        assertEquals(1, rows.getCount());
        assertEquals("南都周刊", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.widget_section_title)).getText());
        shadowOf(rows).performItemClick(0);
        // RESULT_OK tells the host that configuration finished, so the widget is kept.
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        // the pick's broadcast starts a load; the widget's placing started one too, which loads as well if it starts
        // after the pick: the test goes on once both have ended
        ShadowLooper.idleMainLooper();
        backgroundWorkEnds();
        return id;
    }

    View view(int id) {
        // The view is read again on each call, so it reflects the widget's latest update; a View
        // held from earlier would miss later updates.
        return widgets.getViewFor(id);
    }

    void showsSoon(int id, String title) {
        waitUntil(() -> {
            // desc is null while a layout without it, such as loading or failure, is shown.
            TextView desc = view(id).findViewById(R.id.widget_item_desc);
            return desc != null && title.equals(desc.getText().toString());
        });
    }

    /** Taps the shown item: the widget's detail screen opens it; Back goes on to the section's items. */
    void tapOpens(int id, Item item, Class<? extends DetailActivity> detail, Class<?> items) {
        view(id).findViewById(R.id.widget_item_desc_area).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(detail.getName(), open.getComponent().getClassName());
        DetailActivity d = Robolectric.buildActivity(detail, open).setup().get();
        // The item is read from the detail screen's private currentItem field and compared with
        // Item.equals until it has loaded.
        waitUntil(() -> item.equals(ReflectionHelpers.getField(d, "currentItem")));
        d.onBackPressed();
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(items.getName(), back.getComponent().getClassName());
        // isFromWidget marks that the list or grid was reached from a widget item.
        assertTrue(back.getBooleanExtra("isFromWidget", false));
    }

    @Test
    public void pickedSectionShowsItemsThatPageAndOpen() throws Exception {
        // The refresh fills the section first, and the returned list gives the order the widget
        // pages through.
        List<Item> items = SectionDataLoader.refreshSection(section).getItems();
        int id = addWidget();
        showsSoon(id, items.get(0).getArticleTitle());

        view(id).findViewById(R.id.widget_to_item).performClick();
        showsSoon(id, items.get(1).getArticleTitle());
        // the picture comes later, cut to the avatar size
        int side = app.getResources().getDimensionPixelSize(R.dimen.widget_avatar_width);
        waitUntil(() -> {
            Drawable d = ((ImageView) view(id).findViewById(R.id.widget_avater)).getDrawable();
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == side;
        });

        // From index 1, the first previous goes to 0 and the second wraps to the last item; next
        // then wraps back to 0, next goes to 1, and refresh returns to 0.
        WidgetProvider.getPrevPendingIntent(app, id).send();
        showsSoon(id, items.get(0).getArticleTitle());
        WidgetProvider.getPrevPendingIntent(app, id).send();
        showsSoon(id, items.get(items.size() - 1).getArticleTitle());
        view(id).findViewById(R.id.widget_to_item).performClick();
        showsSoon(id, items.get(0).getArticleTitle());
        view(id).findViewById(R.id.widget_to_item).performClick();
        showsSoon(id, items.get(1).getArticleTitle());
        view(id).findViewById(R.id.widget_refresh_item).performClick();
        showsSoon(id, items.get(0).getArticleTitle());

        tapOpens(id, items.get(0), WidgetDetailMobileActivity.class, ItemListActivity.class);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void padTapOpensDetailThenGrid() throws Exception {
        List<Item> items = SectionDataLoader.refreshSection(section).getItems();
        int id = addWidget();
        showsSoon(id, items.get(0).getArticleTitle());
        // On the pad configuration the widget opens WidgetDetailActivity, and Back leads to the
        // grid.
        tapOpens(id, items.get(0), WidgetDetailActivity.class, ItemGridActivity.class);
    }

    @Test
    public void sectionWithoutItemsShowsFailureAndTapRetries() throws Exception {
        // No refresh precedes this widget, so its load fails and the title shows the failure text.
        int id = addWidget();
        waitUntil(() -> {
            TextView t = view(id).findViewById(R.id.widget_title);
            return t != null && "获取数据失败".equals(t.getText().toString());
        });
        // The section is filled only now, so the retry started by tapping the loading layout finds
        // items.
        List<Item> items = SectionDataLoader.refreshSection(section).getItems();
        view(id).findViewById(R.id.widget_layout_loading).performClick();
        showsSoon(id, items.get(0).getArticleTitle());
    }
}
