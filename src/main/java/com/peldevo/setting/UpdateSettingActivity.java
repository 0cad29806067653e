package com.peldevo.setting;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;

import com.peldevo.pad.activity.BasePreferenceActivity;
import com.peldevo.pad.util.ConfigPrefs;

/**
 * Settings page for section auto-refresh, stored in "config.xml".
 */
public class UpdateSettingActivity extends BasePreferenceActivity {
	
	private Preference.OnPreferenceChangeListener changeListener = new Preference.OnPreferenceChangeListener() {
        public boolean onPreferenceChange(Preference preference, Object newValue)
        {
            // Only the refresh preference updates its summary. Any other preference just accepts
            // the change.
            if (preference == refreshPreference)
            {
                String refreshTime = (String)newValue;
                // The stored value is used directly as a 0-based array index, with no offset. A
                // value outside the array throws.
                int refreshTimeIndex = Integer.parseInt(refreshTime);
                CharSequence s = getResources().getStringArray(2131165196)[refreshTimeIndex];
                preference.setSummary(s);
            }
            return true;
        }
	};

	ListPreference refreshPreference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903179);
		setTitleText(2131099843);
		showBackButton();
		// This must be set before addPreferencesFromResource so values persist to "config.xml".
		getPreferenceManager().setSharedPreferencesName("config.xml");
		addPreferencesFromResource(2131034115);
		refreshPreference = (ListPreference)findPreference("section_auto_refresh");
		refreshPreference.setOnPreferenceChangeListener(changeListener);
		int refreshIndex = ConfigPrefs.getSectionAutoRefresh(this);
		// The initial summary uses the same index rule as the listener.
		CharSequence s = getResources().getStringArray(2131165196)[refreshIndex];
		refreshPreference.setSummary(s);
		applyPreferenceLayouts();
	}

	public void onBackPressed()
	{
		finish();
		overridePendingTransition(2130968598, 2130968600);
	}
}
