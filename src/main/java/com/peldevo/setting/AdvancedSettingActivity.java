/*
 * Shows the advanced settings screen bound to the config.xml preferences and keeps the lock_screen
 * list's summary in step with its value. The preference's change listener only rewrites the
 * summary. The activity itself is registered as a shared-preference listener from onCreate until
 * onDestroy, and it calls applyOrientation once a new lock_screen value is stored.
 */
package com.peldevo.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.BasePreferenceActivity;
import com.peldevo.pad.util.ConfigPrefs;

public class AdvancedSettingActivity extends BasePreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{

	private ListPreference lockScreenPreference;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		setTitleText(R.string.setting_more);
		showBackButton();
		// The file name must be set before addPreferencesFromResource so the inflated preferences
		// read and write config.xml.
		getPreferenceManager().setSharedPreferencesName("config.xml");
		addPreferencesFromResource(R.xml.advanced_setting);
		lockScreenPreference = (ListPreference)findPreference("lock_screen");
		lockScreenPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{

			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				String valueStr = (String)newValue;
				int settingValue = Integer.parseInt(valueStr);
				// Stored values start at 10, so each value is offset into the lock_screen array; a
				// value of 11 picks entry 1. Returning true lets the new value be saved.
				CharSequence s = getResources().getStringArray(R.array.lock_screen)[settingValue - 10];
				String summary = (new StringBuilder()).append("\u5C4F\u5E55\u5207\u6362\uFF1A").append(s).toString();
				preference.setSummary(summary);
				return true;
			}
		});
		String entries[] = getResources().getStringArray(R.array.lock_screen);
		int lockTime = ConfigPrefs.getLockScreen(this);
		CharSequence summary = entries[lockTime - 10];
		lockScreenPreference.setSummary((new StringBuilder()).append("\u5C4F\u5E55\u5207\u6362\uFF1A").append(summary).toString());
		applyPreferenceLayouts();
		SharedPreferences prefs = getSharedPreferences("config.xml", Context.MODE_PRIVATE);
		prefs.registerOnSharedPreferenceChangeListener(this);
	}

	public void onBackPressed()
	{
		finish();
		overridePendingTransition(R.anim.push_right_in_highspeed, R.anim.push_right_out_highspeed);
	}

	protected void onDestroy()
	{
		// Unregistering pairs with the registration in onCreate so the listener does not outlive
		// the activity.
		getSharedPreferences("config.xml", Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		if (key.equals("lock_screen"))
			applyOrientation();
	}
}
