/*
 * Shows the sync settings screen bound to config.xml and keeps the section_auto_refresh list's
 * summary equal to the text of its selected entry. onCreate sets the summary from the stored
 * index, and changeListener resets it from each new value.
 */
package com.peldevo.setting;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.BasePreferenceActivity;
import com.peldevo.pad.util.ConfigPrefs;

public class UpdateSettingActivity extends BasePreferenceActivity {
	
	private Preference.OnPreferenceChangeListener changeListener = new Preference.OnPreferenceChangeListener() {
        public boolean onPreferenceChange(Preference preference, Object newValue)
        {
            // The new value is a numeric string used directly as an index into
            // section_auto_refresh_type, so "2" shows entry 2. Returning true lets the value be
            // saved.
            if (preference == refreshPreference)
            {
                String refreshTime = (String)newValue;
                int refreshTimeIndex = Integer.parseInt(refreshTime);
                CharSequence s = getResources().getStringArray(R.array.section_auto_refresh_type)[refreshTimeIndex];
                preference.setSummary(s);
            }
            return true;
        }
	};

	ListPreference refreshPreference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		setTitleText(R.string.setting_sync);
		showBackButton();
		// This is set before addPreferencesFromResource so the inflated preferences use
		// config.xml.
		getPreferenceManager().setSharedPreferencesName("config.xml");
		addPreferencesFromResource(R.xml.update_setting);
		refreshPreference = (ListPreference)findPreference("section_auto_refresh");
		refreshPreference.setOnPreferenceChangeListener(changeListener);
		int refreshIndex = ConfigPrefs.getSectionAutoRefresh(this);
		CharSequence s = getResources().getStringArray(R.array.section_auto_refresh_type)[refreshIndex];
		refreshPreference.setSummary(s);
		applyPreferenceLayouts();
	}

	public void onBackPressed()
	{
		finish();
		overridePendingTransition(R.anim.push_right_in_highspeed, R.anim.push_right_out_highspeed);
	}
}
