/*
 * Tests that a section shortcut reopens its section. The shortcut is added through the home
 * screen's section options. The launcher's install broadcast is caught, its inner intent is run
 * through ShortCutActity, and the screen started next is checked. setUp stores screen metrics,
 * upgrades data and subscribes one section. waitSaved polls the saved section list until the
 * subscription changes a test makes (refresh, add, remove) are stored. The outcomes checked are
 * the item list on a phone, the grid on a pad, and the cover page with a toast when the section is
 * gone or has no items.
 */
package com.peldevo.pad.shortcut;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import com.peldevo.pad.ServerTestBase;
import com.peldevo.pad.activity.CoverPageActivity;
import com.peldevo.pad.activity.HomeMobileActivity;
import com.peldevo.pad.activity.ItemGridActivity;
import com.peldevo.pad.activity.ItemListActivity;
import com.peldevo.pad.activity.ShortCutActity;
import com.peldevo.pad.base.App;
import com.peldevo.pad.base.CacheStorage;
import com.peldevo.pad.data.SectionDataLoader;
import com.peldevo.pad.data.SectionManager;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Section shortcuts: added from the home long-press options, opened through ShortCutActity. */
public class ShortcutTest extends ServerTestBase {

    /**
     * Both fields are set afresh in setUp for each test.
     */
    Application app;
    Section section;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the app has been started before: screen metrics stored, data upgraded
        ScreenLayoutUtil.initWindowLayout(Robolectric.buildActivity(Activity.class).setup().get());
        App.getInstance().upgradeData();
        section = section("1767051", "南都周刊");
        // List.of is immutable; copying it into an ArrayList gives SectionManager a list that the
        // add and remove calls in the tests can change.
        SectionManager.getInstance().setSections(new ArrayList<>(List.of(section)));
    }

    static Section section(String id, String title) {
        Section s = new Section();
        s.setId(id);
        s.setSectionType(SectionType.NORMAL);
        s.setTitle(title);
        s.setAvatar("http://static.example/avatar/" + id + "/120/");
        return s;
    }

    /** The section's options on the home screen, "添加到桌面快捷方式": the launcher's shortcut intent. */
    Intent addShortcut(Section s) {
        // The options dialog is opened by calling showSectionOptions directly rather than through
        // a long press.
        Robolectric.buildActivity(HomeMobileActivity.class).setup().get().showSectionOptions(s);
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        // The label at index 2 is checked before clicking, so a reordered menu fails here instead
        // of running another option.
        assertEquals("添加到桌面快捷方式", options.getListView().getAdapter().getItem(2));
        shadowOf(options).clickOnItem(2);
        // Adding the shortcut completes asynchronously; the success toast marks that the broadcast
        // has been sent.
        waitUntil(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The install broadcast is taken to be the last one the app sent.
        Intent install = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        assertEquals(s.getTitle(), install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertNotNull(install.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));
        // The inner intent is the one the launcher fires when the shortcut is tapped.
        return install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
    }

    /** What tapping the shortcut (action com.peldevo.pad.sectionshortcut) opens. */
    Intent open(Intent shortcut) {
        // Resolving an intent that carries only the shortcut's action shows that the manifest
        // routes that action to ShortCutActity.
        assertEquals(ShortCutActity.class.getName(),
                app.getPackageManager().resolveActivity(new Intent(shortcut.getAction()), 0).activityInfo.name);
        Robolectric.buildActivity(ShortCutActity.class, shortcut).setup();
        // A one-element array lets the lambda store the intent, because a lambda can only capture
        // effectively final locals.
        Intent[] next = new Intent[1];
        // A poll that returns null takes nothing; the first non-null start ends the wait.
        waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    void waitSaved(int count) {
        // For example, the count is 1 after refreshing the single section, 2 after addSection and
        // 0 after removeSection.
        waitUntil(() -> CacheStorage.loadSectionsWithBackup(app).size() == count);
    }

    @Test
    public void shortcutOpensTheSectionsItemsOrTheCoverWhenItIsGone() throws Exception {
        // Refreshing loads the section's items, so the shortcut finds it subscribed and with
        // content.
        SectionDataLoader.refreshSection(section);
        waitSaved(1);
        Intent shortcut = addShortcut(section);
        Intent items = open(shortcut);
        assertEquals(ItemListActivity.class.getName(), items.getComponent().getClassName());
        assertTrue(items.getBooleanExtra("isFromShortCut", false));
        assertEquals("1767051", App.getInstance().getCurrentSection().getId());

        // The same shortcut intent is reused after removal; ShortCutActity checks the saved
        // subscriptions again when it runs.
        SectionManager.getInstance().removeSection(section);
        waitSaved(0);
        assertEquals(CoverPageActivity.class.getName(), open(shortcut).getComponent().getClassName());
        assertEquals("\"南都周刊\" 频道尚未添加,请添加该频道", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void padShortcutOpensTheGrid() throws Exception {
        SectionDataLoader.refreshSection(section);
        waitSaved(1);
        assertEquals(ItemGridActivity.class.getName(), open(addShortcut(section)).getComponent().getClassName());
    }

    @Test
    public void subscribedSectionWithoutItemsGoesToTheCover() throws Exception {
        // This section is subscribed but never refreshed, so it has no items when the shortcut
        // opens it.
        Section empty = section("1146855", "中国新闻网");
        SectionManager.getInstance().addSection(empty);
        waitSaved(2);
        Intent shortcut = addShortcut(empty);
        assertEquals(CoverPageActivity.class.getName(), open(shortcut).getComponent().getClassName());
        assertEquals("\"中国新闻网\" 频道暂无内容", ShadowToast.getTextOfLatestToast());
    }
}
