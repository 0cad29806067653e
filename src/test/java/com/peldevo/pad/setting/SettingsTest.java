/*
 * Tests the pad settings screen XgPadPreferenceActivity. settings() opens it as the home screen
 * does and fails unless every key in KEYS has a preference. Tests then tap rows through the base
 * tap helper and answer dialogs with choose or with button clicks. Each test checks an effect
 * outside the screen, such as ThemeManager, BitmapUtil, IntentLauncher, ConfigPrefs, the image
 * cache directory, the requested orientation or the started screen, not only the summary text.
 */
package com.peldevo.pad.setting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.net.*;
import android.preference.*;
import android.view.*;
import android.widget.*;

import com.peldevo.pad.activity.*;
import com.peldevo.pad.base.*;
import com.peldevo.pad.util.*;
import com.peldevo.setting.*;

import java.io.*;
import java.util.*;
import java.nio.file.*;

import org.junit.*;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

public class SettingsTest extends SettingsTestBase {

	/**
	 * The rows settings() requires; a key missing from the screen fails the test at once, with
	 * that key as the message.
	 */
	static final String[] KEYS = {"night_mode", "read_mode", "update_setting", "download_manager", "advanced_setting",
			"article_mode", "double_click_back", "default_brower", "paging_method", "account_manage",
			"slidingmenu_sectionmgr", "clear_image_cache", "checkupdate", "feedback", "about"};

	/** Chooses an entry in the dialog of a list setting. */
	static void choose(int index) {
		// clickOnItem picks the entry by index in the latest list dialog; idling runs the
		// listener's posted work before the summary is checked.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		ShadowLooper.idleMainLooper();
	}

	static XgPadPreferenceActivity settings() {
		XgPadPreferenceActivity screen = Robolectric.buildActivity(XgPadPreferenceActivity.class,
				new Intent().putExtra("from_source", "from_home")).setup().get();
		for (String key : KEYS) {
			assertNotNull(key, screen.findPreference(key));
		}
		return screen;
	}

	@Config(qualifiers = "xlarge-land")
	@Test
	public void eachSettingOfThePadScreenChangesWhatTheAppDoes() throws Exception {
		XgPadPreferenceActivity screen = settings();
		tap(screen, "night_mode");
		assertTrue(ThemeManager.getInstance().isNightMode());

		tap(screen, "read_mode");
		choose(2);
		assertEquals("文字模式：不加载图片", screen.findPreference("read_mode").getSummary());
		// The device is put on Wi-Fi so that the refusal to load a picture comes from text mode,
		// not from the network.
		network(true);
		assertFalse("text mode loads no picture, even on Wi-Fi", BitmapUtil.canLoadImage("http://static.example/images/img01.png"));

		String url = "http://app.reader.example/article/1000101.html";
		// Registering a resolver for the VIEW intent makes an outside browser available, so
		// openLink starts ACTION_VIEW; after default_brower is tapped, the same call opens
		// ItemBrowserActivity instead.
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "org.example.browser";
		browser.activityInfo.name = "Browser";
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
		IntentLauncher.openLink(url, "文章", screen);
		assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
		tap(screen, "default_brower");
		IntentLauncher.openLink(url, "文章", screen);
		assertEquals(ItemBrowserActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		tap(screen, "paging_method");
		AlertDialog paging = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = paging.getListView();
		// Clicking position 1 only selects it; the positive button saves it, and the save lands
		// asynchronously, so the test waits.
		items.performItemClick(items.getChildAt(1), 1, 1);
		paging.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> ConfigPrefs.isPagingMethodOne(app()));
		assertFalse("volume keys off", ConfigPrefs.isPagingMethodZero(app()));
	}

	@Test
	public void aCancelledPagingChoiceIsNotSavedWithTheNextOne() throws Exception {
		XgPadPreferenceActivity screen = settings();
		// The first pass selects 2 and cancels, the second selects 1 and confirms; the stored
		// value must be "1", so the cancelled selection is not saved along with the next choice.
		for (int pick : new int[] {2, 1}) {
			tap(screen, "paging_method");
			AlertDialog paging = ShadowAlertDialog.getLatestAlertDialog();
			paging.getListView().performItemClick(paging.getListView().getChildAt(pick), pick, pick);
			paging.getButton(pick == 2 ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
		}
		assertEquals("1", ((ListPreference) screen.findPreference("paging_method")).getValue());
	}

	@Test
	public void phoneScreenLeadsToUpdateAndAdvancedSettings() throws Exception {
		XgPadPreferenceActivity screen = settings();
		tap(screen, "update_setting");
		PreferenceActivity update = next(screen);
		tap(update, "section_auto_refresh");
		choose(2);
		assertEquals(2, ConfigPrefs.getSectionAutoRefresh(app()));
		assertEquals("不自动刷新", update.findPreference("section_auto_refresh").getSummary());

		tap(screen, "advanced_setting");
		PreferenceActivity advanced = next(screen);
		tap(advanced, "lock_screen");
		choose(1);
		assertEquals("屏幕切换：锁定横屏", advanced.findPreference("lock_screen").getSummary());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, advanced.getRequestedOrientation());
		// A freshly opened settings screen is locked landscape too, so the choice is stored and
		// read by other screens, not only applied to the advanced screen.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, settings().getRequestedOrientation());
	}

	@Test
	public void clearingTheImageCacheShowsItsSizeThenEmptiesIt() throws Exception {
		File dir = new File(CacheStorage.getImage2Dir(app()));
		dir.mkdirs();
		// Two files of 2048 and 1024 bytes give 3072 bytes, which is 3072 / 1024 = 3.00KB in the
		// summary once its asynchronous size count is done.
		Files.write(new File(dir, "a").toPath(), new byte[2048]);
		Files.write(new File(dir, "b").toPath(), new byte[1024]);
		XgPadPreferenceActivity screen = settings();
		waitUntil(() -> "当前缓存大小为：3.00KB".equals(String.valueOf(screen.findPreference("clear_image_cache").getSummary())));
		tap(screen, "clear_image_cache");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// After the confirmation the cache directory is emptied and the summary falls to 0.00KB.
		waitUntil(() -> "当前缓存大小为：0.00KB".equals(String.valueOf(screen.findPreference("clear_image_cache").getSummary())));
		assertEquals(0, dir.listFiles().length);
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutShowsTheInstalledVersion() throws Exception {
		XgPadPreferenceActivity screen = settings();
		tap(screen, "about");
		AboutUsActivity about = next(screen);
		// The expected version is read from the package manager, so the check follows whatever
		// version is installed.
		String version = app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionName;
		ArrayList<View> shown = new ArrayList<>();
		about.getWindow().getDecorView().findViewsWithText(shown, "版本 " + version, View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, shown.size());
	}
}
