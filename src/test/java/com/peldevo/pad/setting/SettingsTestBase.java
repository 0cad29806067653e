package com.peldevo.pad.setting;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.*;
import android.preference.*;
import android.widget.*;

import com.peldevo.pad.*;

import org.robolectric.*;
import org.robolectric.shadows.*;

/** Helpers of the settings, offline download, update and feedback tests. */
public abstract class SettingsTestBase extends ServerTestBase {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Puts the device on Wi-Fi (wifi) or on mobile data. */
	static void network(boolean wifi) {
		shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Opens the screen the intent names, as the system does. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Opens the screen the activity started. */
	static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
		ShadowLooper.idleMainLooper();
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("no screen started from " + from.getClass().getSimpleName());
		}
		return open(intent);
	}

	/** Taps the row of the preference with this key on a settings screen. */
	static Preference tap(PreferenceActivity screen, String key) {
		Preference pref = screen.findPreference(key);
		ListView list = screen.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) == pref) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				ShadowLooper.idleMainLooper();
				return pref;
			}
		}
		throw new AssertionError("no row " + key);
	}
}
