package com.peldevo.pad.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.peldevo.pad.R;
import com.peldevo.pad.ServerTestBase;
import com.peldevo.pad.activity.LoginActivity;
import com.peldevo.pad.base.App;
import com.peldevo.pad.data.SectionDataLoader;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.model.ShareChannel;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.ScreenLayoutUtil;
import com.peldevo.pad.util.SectionAuthUtils;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Steps the share tests take: a first start, signing in, an article's detail screen and its share grid. */
abstract class ShareTestBase extends ServerTestBase {

    /** Fresh server state, and the app's first start (the cover page's data upgrade: default share channels). */
    @Before
    public void firstStart() {
        StubServer.start(80);
        App.getInstance().upgradeData();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen the activity started last, which must be of that class (null: no class, as a chooser). */
    static Intent started(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen == null ? null : screen.getName(),
                intent.getComponent() == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    /** Signs in as the stand-in's reader on the login screen; the sign-in brings the Sina account bound to it. */
    static void signIn() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.account_edit)).setText("reader");
        ((EditText) login.findViewById(R.id.password_edit)).setText("123456");
        login.findViewById(R.id.login).performClick();
        waitUntil(() -> SectionAuthUtils.isSinaLoggedIn());
    }

    /** The detail screen of the first article of a news section, opened from its item list. */
    static Activity openArticle() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ScreenLayoutUtil.initWindowLayout(from);
        Section s = new Section();
        s.setId("1767051");
        s.setSectionType(SectionType.NORMAL);
        s.setTitle("南都周刊");
        App.getInstance().setCurrentSection(s);
        App.getInstance().setCurrentSectionData(SectionDataLoader.loadSectionData(s));
        Intent i = new Intent().putExtra("item_position", 0).putExtra("from_source", "from_item_list");
        IntentLauncher.setDetailActivityClass(i, from);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
        return start(screen, i);
    }

    /** Taps the share button of the detail screen: the grid of channels in the popup. */
    static GridView shareGrid(Activity detail, int button, int grid) {
        detail.findViewById(button).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        return (GridView) popup.findViewById(grid);
    }

    /** Taps the grid's cell of that channel. */
    static void tap(GridView grid, ShareChannel.ShareType type) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((ShareChannel) grid.getAdapter().getItem(i)).shareType == type) {
                grid.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(type + " not in the grid");
    }
}
