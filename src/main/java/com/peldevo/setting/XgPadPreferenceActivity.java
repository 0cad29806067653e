/*
 * Builds the settings screen from the tablet or phone preference XML and wires most entries to one
 * click listener, which opens the matching screen or runs an action. The clear-cache entry's
 * summary starts as placeholder text. A background thread then computes the real size and posts it
 * through CacheSizeHandler, which writes the static cacheSizeText and clearCachePreference;
 * ClearCacheTask updates the same preference after a wipe. A listener on config.xml re-applies
 * orientation when the lock setting changes; onCreate registers it and onDestroy removes it.
 */
package com.peldevo.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.os.Process;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.AboutUsActivity;
import com.peldevo.pad.activity.BasePreferenceActivity;
import com.peldevo.pad.activity.HomeMobileActivity;
import com.peldevo.pad.activity.HomePadActivity;
import com.peldevo.pad.activity.ShareChannelManageCenterActivity;
import com.peldevo.pad.base.CacheStorage;
import com.peldevo.pad.base.ScreenSize;
import com.peldevo.pad.feedback.FeedbackListActivity;
import com.peldevo.pad.feedback.SendFeedbackActivity;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.ScreenUtil;
import com.peldevo.pad.util.ThemeManager;
import com.peldevo.update.UpdateHelper;

public class XgPadPreferenceActivity extends BasePreferenceActivity 
		implements OnSharedPreferenceChangeListener {

	Preference aboutPreference;
	Preference checkUpdatePreference;
	Preference downloadManagerPreference;
	Preference updateSettingPreference;
	Preference advancedSettingPreference;
	Preference slidingMenuPreference;
	Preference feedbackPreference;
	Preference accountManagePreference;
	ListPreference readModePreference;
	/**
	 * Static so that CacheSizeHandler and ClearCacheTask can reach it; each run of initPreferences
	 * reassigns it, so it points at the latest screen's preference.
	 */
	static Preference clearCachePreference;
	private ThemeManager appConfig;
	private String fromSource;
	/**
	 * Shared summary text: onCreate sets a placeholder, CacheSizeHandler replaces it with the
	 * labelled size, and initPreferences reapplies whatever it holds.
	 */
	static String cacheSizeText;
	
	/**
	 * Created with the activity but only started at the end of onCreate; a Thread can be started
	 * only once, so starting this instance again would throw.
	 */
	private Thread cacheSizeThread = new Thread(new Runnable() {
		
		@Override
		public void run() {
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			
			String cacheSize = CacheStorage.getImageCacheSize(XgPadPreferenceActivity.this);
			
			Message msg = Message.obtain();
			msg.obj = cacheSize;
			msg.what = 1;
			// cacheHandler is declared after this field, but it is only read when the thread runs,
			// by which time construction has finished.
			cacheHandler.sendMessage(msg);
		}
	});
	
	CacheSizeHandler cacheHandler = new CacheSizeHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.xg_pad_setting);
		
		// Points the preference framework at the same config.xml file that the change listener
		// registered below watches, so edits made on this screen reach onSharedPreferenceChanged.
		getPreferenceManager().setSharedPreferencesName("config.xml");
		
		// Extra-large screens get the tablet preference XML and all others the phone XML;
		// initPreferences needs every key it looks up to exist in whichever one is loaded.
		if (ScreenUtil.getScreenSize(this) == ScreenSize.XLARGE) {
			addPreferencesFromResource(R.xml.xg_pad_preference);
		} else {
			addPreferencesFromResource(R.xml.xg_phone_preference);
		}

		appConfig = ThemeManager.getInstance();
		fromSource = getIntent().getStringExtra("from_source");
		
		// Placeholder shown until the background thread posts the real size; it must be set before
		// initPreferences copies it into the summary.
		cacheSizeText = "\u8ba1\u7b97\u4e2d...";
		initPreferences();
		cacheSizeThread.start();
		
		SharedPreferences sharedPreferences = getSharedPreferences("config.xml", Context.MODE_PRIVATE);
		sharedPreferences.registerOnSharedPreferenceChangeListener(this);
	}
	
	/**
	 * applyTheme calls this again, which reattaches every listener and refreshes
	 * clearCachePreference from the current cacheSizeText.
	 */
	private void initPreferences() {
		setTitleText(R.string.setting);
		
		aboutPreference = findPreference("about");
		aboutPreference.setOnPreferenceClickListener(preferenceClickListener);
		
		checkUpdatePreference = findPreference("checkupdate");
		checkUpdatePreference.setOnPreferenceClickListener(preferenceClickListener);
		
		slidingMenuPreference = findPreference("slidingmenu_sectionmgr");
		slidingMenuPreference.setOnPreferenceClickListener(preferenceClickListener);
		
		downloadManagerPreference = findPreference("download_manager");
		downloadManagerPreference.setOnPreferenceClickListener(preferenceClickListener);
		
		updateSettingPreference = findPreference("update_setting");
		updateSettingPreference.setOnPreferenceClickListener(preferenceClickListener);
		
		advancedSettingPreference = findPreference("advanced_setting");
		advancedSettingPreference.setOnPreferenceClickListener(preferenceClickListener);
		
		readModePreference = (ListPreference) findPreference("read_mode");
		readModePreference.setOnPreferenceChangeListener(readModeChangeListener);
		// The stored list value must be a numeric string; a value that does not parse throws
		// NumberFormatException.
		int readMode = Integer.parseInt(readModePreference.getValue());
		setReadModeSummary(readModePreference, readMode);
		
		clearCachePreference = findPreference("clear_image_cache");
		clearCachePreference.setOnPreferenceClickListener(preferenceClickListener);
		clearCachePreference.setSummary(cacheSizeText);
		
		feedbackPreference = findPreference("feedback");
		feedbackPreference.setOnPreferenceClickListener(preferenceClickListener);
		
		accountManagePreference = findPreference("account_manage");
		accountManagePreference.setOnPreferenceClickListener(preferenceClickListener);
		
		ImageView backButton = (ImageView) findViewById(R.id.back_button);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				XgPadPreferenceActivity.this.finish();
				overridePendingTransition(R.anim.hold, R.anim.fade_out);
			}
		});
		
		applyPreferenceLayouts();
	}
	
	/**
	 * Maps read modes 0, 1 and 2 to the three summary strings; for example, list value "1" parses
	 * to 1 and shows preference_read_mode_2. Any other number leaves the summary unchanged.
	 */
	static void setReadModeSummary(Preference preference, int readMode) {
		switch (readMode) {
		case 0:
			preference.setSummary(R.string.preference_read_mode_1);
			break;
		case 1:
			preference.setSummary(R.string.preference_read_mode_2);
			break;
		case 2:
			preference.setSummary(R.string.preference_read_mode_3);
			break;
		}
	}

	@Override
	public final void applyTheme() {
		super.applyTheme();
		initPreferences();
	}
	
	@Override
	public void onBackPressed() {
		// 若是从homeactivity进入
		if (fromSource.equals("from_home")) {
			Intent intent = new Intent();
			
			// The home screen class is chosen by screen size.
			if (ScreenUtil.isXLargeScreen(this)) {
				intent.setClass(this, HomePadActivity.class);
			} else {
				intent.setClass(this, HomeMobileActivity.class);
			}
			
			startActivity(intent);
		} else if ("from_detail".contains(fromSource)) {
			// Reached when fromSource is a substring of "from_detail", including the whole string,
			// and hands RESULT_OK back to the caller.
			setResult(RESULT_OK);
		}
		finish();
		
		// 退出动画
		overridePendingTransition(R.anim.anim_out_to_right, R.anim.place_holder1);
	}
	
	OnPreferenceChangeListener readModeChangeListener = new OnPreferenceChangeListener() {
		
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			// Only the read-mode list updates its summary; returning true for any preference lets
			// the new value be saved.
			if (preference == readModePreference) {
				int readMode = Integer.parseInt((String) newValue);
				 setReadModeSummary(preference, readMode);
			}
			
			return true;
		}
	};
	
	OnPreferenceClickListener preferenceClickListener = new OnPreferenceClickListener() {

		
		@Override
		public boolean onPreferenceClick(Preference preference) {
			if (preference.getKey().equalsIgnoreCase("night_mode")) {
			} else if (preference == aboutPreference) {
				Intent intent = new Intent(XgPadPreferenceActivity.this, AboutUsActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.zoom_enter, R.anim.hold);
			} else if (preference == checkUpdatePreference) {
				UpdateHelper.checkUpdateManually(XgPadPreferenceActivity.this);
			} else if (preference == downloadManagerPreference) {
				Intent intent = new Intent(XgPadPreferenceActivity.this, OfflineDownloadSettingActivity.class);
				intent.putExtra("from_home", false);
				startActivity(intent);
				overridePendingTransition(R.anim.zoom_enter, R.anim.hold);
			} else if (preference == updateSettingPreference) {
				Intent intent = new Intent(XgPadPreferenceActivity.this, UpdateSettingActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.zoom_enter, R.anim.hold);
			} else if (preference == advancedSettingPreference) {
				Intent intent = new Intent(XgPadPreferenceActivity.this, AdvancedSettingActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.zoom_enter, R.anim.hold);
			} else if (preference == slidingMenuPreference) {
				IntentLauncher.openSectionManage(XgPadPreferenceActivity.this);
			} else if (preference == clearCachePreference) {
				// Clearing needs confirmation: only the OK button starts ClearCacheTask, which
				// shows its dialog and refreshes the summary on this activity.
				new AlertDialog.Builder(XgPadPreferenceActivity.this).setTitle(R.string.pref_clear_image_cache_title)
					.setMessage(R.string.pref_clear_image_cache_confirm)
					.setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// A new task is built on each confirmation because an AsyncTask runs
							// only once; doInBackground ignores the empty array.
							new ClearCacheTask(XgPadPreferenceActivity.this)
								.execute(new String[0]);
						}
					})
					.setNegativeButton(R.string.action_cancel, null).create().show();
			} else if (preference == feedbackPreference) {
				String feedBackSinceId = ConfigPrefs.getStringOrDefault("user_feedback_sinceid",
						"", XgPadPreferenceActivity.this);
				
				// 没有反馈记录时直接进入发送反馈页面
				Intent intent = new Intent();
				// An empty since-id, including the default when none is stored, means there is no
				// earlier feedback, so the send page opens instead of the list.
				if (TextUtils.isEmpty(feedBackSinceId)) {
					intent.setClass(XgPadPreferenceActivity.this, SendFeedbackActivity.class);
				} else {
					intent.setClass(XgPadPreferenceActivity.this, FeedbackListActivity.class);
				}
				startActivity(intent);
				overridePendingTransition(R.anim.zoom_enter, R.anim.hold);
			} else if (preference == accountManagePreference) {
				Intent intent = new Intent(XgPadPreferenceActivity.this, ShareChannelManageCenterActivity.class);
				intent.putExtra("isFromPreference", true);
				intent.putExtra("type", 4);
				startActivity(intent);
				overridePendingTransition(R.anim.zoom_enter, R.anim.hold);
			}
			// Returning false for every preference leaves the framework's default click handling
			// in place.
			return false;
		}
	};
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		
		// Only a change to lock_screen re-applies the screen orientation while this screen is
		// open.
		if (key.equals("lock_screen")) {
			applyOrientation();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// recreate reruns onCreate, so a change of device class reloads the tablet or phone
		// preference XML.
		if (ScreenUtil.refreshIfDeviceChanged(this)) {
			recreate();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy so that later preference changes no longer call into
		// a destroyed activity.
		getSharedPreferences("config.xml", Context.MODE_PRIVATE)
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}
}
