/*
 * Tests offline download end to end under Robolectric. subscribe seeds three sections into
 * SectionManager, and each test then drives the phone menu or the pad side menu. runDownload
 * stands in for the system: it binds and starts OfflineDownloadService for the detail screen and
 * waits until the status text reports the end. The static list field carries the detail screen's
 * list view from runDownload to the assertions after it. Network state is set through the base
 * helper before each entry point, because on mobile data the menu refuses and a timed start stops.
 */
package com.peldevo.pad.setting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.preference.*;
import android.widget.*;

import com.peldevo.pad.*;
import com.peldevo.pad.activity.*;
import com.peldevo.pad.base.*;
import com.peldevo.pad.data.*;
import com.peldevo.pad.model.*;
import com.peldevo.pad.offlinedownload.*;
import com.peldevo.pad.util.*;

import java.util.*;

import org.junit.*;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.annotation.*;
import org.robolectric.fakes.*;
import org.robolectric.shadows.*;

public class OfflineDownloadTest extends SettingsTestBase {

	/**
	 * Set by each runDownload call to the detail screen's list view, so it only holds the latest
	 * run's list and is meaningful only after that call.
	 */
	static ListView list;

	/** Subscribes three sections, picture download on or off. */
	static void subscribe(boolean download) {
		// This local list hides the static field of the same name; it only collects the sections
		// passed to setSections.
		ArrayList<Section> list = new ArrayList<>();
		// Each entry splits on its single space into id and title, so the first gives id 1767051;
		// the ids are reused later to check what was cached.
		for (String s : new String[] {"1767051 南都周刊", "1289851 虎嗅网", "1146855 中国新闻网"}) {
			Section section = new Section();
			section.setId(s.split(" ")[0]);
			section.setTitle(s.split(" ")[1]);
			section.setSectionType(SectionType.NORMAL);
			section.setEnablePictureDownload(download);
			list.add(section);
		}
		SectionManager.getInstance().setSections(list);
	}

	/** Plays the system: starts and binds the service the screen asks for; answers the end status. */
	static String runDownload(Intent detail) throws Exception {
		// The service is created and its binder registered for its component before the screen
		// opens, so the screen's bindService gets this instance's binder.
		ServiceController<OfflineDownloadService> service = Robolectric.buildService(OfflineDownloadService.class).create();
		shadowOf(app()).setComponentNameAndServiceForBindService(
				new ComponentName(app(), OfflineDownloadService.class), service.get().onBind(null));
		// The screen must open before the started-services queue is read, because its startService
		// call is what queues the download intent.
		OfflineDownloadDetailActivity screen = open(detail);
		Intent started;
		// Skips any other services started earlier in the test until the download service's own
		// intent comes up.
		do {
			started = shadowOf(app()).getNextStartedService();
		} while (!started.getComponent().getClassName().equals(OfflineDownloadService.class.getName()));
		// Delivers the screen's own intent, so the service runs with whatever extras the detail
		// screen put in it.
		service.withIntent(started).startCommand(0, 1);
		TextView status = screen.findViewById(R.id.download_status);
		// The download finishes asynchronously, so the test polls until the status reaches its end
		// message; the full text, including the channel count, is returned for the caller to
		// check.
		waitUntil(() -> status.getText().toString().startsWith("离线下载结束"));
		list = screen.findViewById(R.id.listview);
		return status.getText().toString();
	}

	/**
	 * Sets the activity up and then drains every activity it started during setup, so a later
	 * getNextStartedActivity sees only what the test's own taps start.
	 */
	static <T extends android.app.Activity> T home(Class<T> type) {
		T home = Robolectric.buildActivity(type).setup().get();
		while (shadowOf(home).getNextStartedActivity() != null) {
		}
		return home;
	}

	@Test
	public void menuWithNothingChosenLeadsThroughTheChoiceToTheDownload() throws Exception {
		network(false);
		subscribe(false);
		HomeMobileActivity home = home(HomeMobileActivity.class);
		home.onMenuItemSelected(0, new RoboMenuItem(R.id.menu_picture_download));
		assertEquals("当前使用的是移动网络，请连接Wi-Fi后再离线下载", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
		// a timed start off Wi-Fi stops at once
		assertTrue(shadowOf(Robolectric.buildService(OfflineDownloadService.class).create().startCommand(0, 1).get()).isStoppedBySelf());
		network(true);
		home.onMenuItemSelected(0, new RoboMenuItem(R.id.menu_picture_download));
		// Confirming the dialog leads to the choice screen, which the next line opens from the
		// home screen's started intent.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		PreferenceActivity choice = next(home);
		ListView rows = choice.getListView();
		// rows: time setting, select all, the category, the three sections, favourites
		rows.performItemClick(null, 3, 3);
		rows.performItemClick(null, 4, 4);
		// Leaving the choice screen starts the detail screen, whose intent is handed to
		// runDownload below.
		choice.onBackPressed();

		assertEquals("离线下载结束，成功更新了 2 个频道", runDownload(shadowOf(choice).getNextStartedActivity()));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("done", 6, ((DownloadItem) list.getAdapter().getItem(0)).status);
		// each picture of a chosen section is in the cache; the third section was not fetched
		for (Object o : CacheStorage.loadSectionData("1767051", 0, app()).getItems()) {
			// An item without a picture gives an empty proxy URL, which the assertion accepts
			// without a cache lookup.
			String url = BitmapUtil.getProxyImageUrl((Item) o);
			assertTrue(url, url.isEmpty() || BitmapCache.getInstance().hasCachedImage(url));
		}
		assertFalse(CacheStorage.hasSectionData("1146855", 0, app()));
		// The finished notification is looked up by its icon resource id; its click intent must
		// carry isComplete set to true.
		Notification done = shadowOf(app().getSystemService(NotificationManager.class)).getNotification(R.drawable.notification_icon_download_done);
		assertEquals(R.layout.notification_download_complete_view, done.contentView.getLayoutId());
		assertTrue(shadowOf(done.contentIntent).getSavedIntent().getBooleanExtra("isComplete", false));
	}

	@Config(qualifiers = "xlarge-land")
	@Test
	public void sideMenuEntryWithSectionsChosenOpensTheDownloadAtOnce() throws Exception {
		network(true);
		// Every section has picture download on, so nothing needs choosing and all three sections
		// are fetched.
		subscribe(true);
		HomePadActivity home = home(HomePadActivity.class);
		ScreenLayoutUtil.initWindowLayout(home);
		ListView menu = (ListView) home.findViewById(R.id.list_view);
		// Row 3 of the pad side menu is the offline download entry; with sections already chosen
		// it starts the detail screen directly.
		menu.performItemClick(null, 3, 3);
		assertEquals("离线下载结束，成功更新了 3 个频道", runDownload(shadowOf(home).getNextStartedActivity()));
	}
}
