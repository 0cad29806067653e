/*
 * Lets the user choose which sections, plus favorites, download pictures for offline reading, and
 * shows the scheduled download times. onCreate adds one checkbox per section with order i+1 and a
 * final favorites checkbox. All of them share changeListener, which maps a checkbox's order back
 * to its section and saves through SectionManager. A select-all checkbox sets every checkbox and
 * flag at once, and updateSelectAllState recomputes it after each single change. The time summary
 * is rebuilt in onResume so it reflects edits made on the time-setting screen.
 */
package com.peldevo.setting;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.BasePreferenceActivity;
import com.peldevo.pad.activity.OfflineDownloadTimeSettingActivity;
import com.peldevo.pad.data.SectionFactory;
import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.offlinedownload.OfflineDownloadDetailActivity;
import com.peldevo.pad.stats.FlurryTracker;
import com.peldevo.pad.util.ConfigPrefs;

import java.util.ArrayList;
import java.util.Iterator;

public class OfflineDownloadSettingActivity extends BasePreferenceActivity
{
	private boolean fromHome;
	/**
	 * Both are assigned in onCreate before any checkbox listener is attached.
	 */
	SectionManager downloadManager;
	ArrayList sections;
	PreferenceCategory categoryPreference;
	private CheckBoxPreference selectAllPreference;
	Preference wifiTimePreference;
	
	Preference.OnPreferenceChangeListener changeListener = new Preference.OnPreferenceChangeListener() {
		public boolean onPreferenceChange(Preference preference, Object newValue)
		{
			boolean flag = false;
			// Orders start at 1, so subtracting 1 gives the section index, and index
			// sections.size() is the favorites checkbox. With 3 sections, orders 1 to 3 map to
			// sections 0 to 2 and order 4 maps to favorites. A null list or a larger index
			// finishes the activity and rejects the change.
			int i = preference.getOrder() - 1;
			if (sections == null || i >= sections.size() + 1) {
				finish();
				return false;
			}
			flag = true;
			if (i == sections.size()) {
				// Favorites keep their flag in ConfigPrefs rather than in the saved section list.
				ConfigPrefs.setFavOfflineDownload(Boolean.valueOf(newValue.toString()).booleanValue());
			} else {
				((Section)sections.get(i)).setEnablePictureDownload(Boolean.valueOf(newValue.toString()));
				downloadManager.saveSections();
			}
			updateSelectAllState();
			return flag;
		}
	};

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		FlurryTracker.logEventWithResParam(R.string.event_setting_offline_download_group, R.string.event_setting_offline_download_item, R.string.event_setting_offline_download_click);
		setContentView(R.layout.setting);
		downloadManager = SectionManager.getInstance();
		sections = downloadManager.getSections();
		fromHome = getIntent().getBooleanExtra("from_home", false);
		setTitleText(R.string.setting_offline_download);
		showBackButton();
		addPreferencesFromResource(R.xml.offline_download_setting);
		wifiTimePreference = findPreference("wifi_network_download_timemanager");
		updateTimeSummary();
		wifiTimePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference)
			{
				Intent intent = new Intent(OfflineDownloadSettingActivity.this, OfflineDownloadTimeSettingActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in_highspeed, R.anim.push_left_out_highspeed);
				return true;
			}
		});
		categoryPreference = (PreferenceCategory)findPreference("offline_download_manager_category");
		selectAllPreference = (CheckBoxPreference)findPreference("select_all");
		selectAllPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				boolean newClickState = Boolean.valueOf(newValue.toString());
				int i = 0;
				CheckBoxPreference pref;
				// This loop covers every checkbox in the category, favorites included; the flags
				// themselves are written by the loop and the ConfigPrefs call below.
				for (i = 0; i < categoryPreference.getPreferenceCount(); i++) {
					pref = (CheckBoxPreference)categoryPreference.getPreference(i);
					pref.setChecked(newClickState);
				}

				Section section;
				// Each section's flag is set in the loop's update clause, after next() has
				// assigned it in the body.
				for (Iterator iterator = sections.iterator(); iterator.hasNext(); section.setEnablePictureDownload(newClickState))
					section = (Section)iterator.next();

				ConfigPrefs.setFavOfflineDownload(newClickState);
				downloadManager.saveSections();
				return true;
			}
		});
		int i;
		for (i=0; i< sections.size(); i++) {
			Section section = (Section)sections.get(i);
			CheckBoxPreference sectionPreference = new CheckBoxPreference(this);
			sectionPreference.setTitle(section.getTitle());
			sectionPreference.setChecked(section.isEnablePictureDownload());
			sectionPreference.setOrder(i+1);
			sectionPreference.setOnPreferenceChangeListener(changeListener);
			sectionPreference.setWidgetLayoutResource(R.layout.setting_checkbox);
			categoryPreference.addPreference(sectionPreference);
		}

		//处理收藏特殊栏目，排在所有栏目之后
		Section favSection = SectionFactory.getFavoriteSection();
		CheckBoxPreference sectionPreference = new CheckBoxPreference(this);
		sectionPreference.setTitle(favSection.getTitle());
		sectionPreference.setChecked(favSection.isEnablePictureDownload());
		// After the loop, i equals sections.size(), so favorites get order sections.size()+1 and
		// sit after every section, which changeListener relies on.
		sectionPreference.setOrder(i+1);
		sectionPreference.setOnPreferenceChangeListener(changeListener);
		sectionPreference.setWidgetLayoutResource(R.layout.setting_checkbox);
		categoryPreference.addPreference(sectionPreference);
		updateSelectAllState();
		applyPreferenceLayouts();
	}
	private void updateTimeSummary()
	{
		// A disabled switch and an enabled switch with no listed times both show the same
		// not-enabled summary.
		boolean flag = ConfigPrefs.getBoolean("wifi_network_download_time_setting", this);
		if(flag)
		{
			int i = 0;
			ArrayList timeList = new ArrayList();
			String timeListStr = ConfigPrefs.getStringOrDefault("time_auto_download_list", "", this);
			// The list is semicolon-separated and empty parts are skipped, so "3;;7" gives [3, 7];
			// a non-numeric part makes parseInt throw.
			String timeParts[] = timeListStr.split(";");
			int count = timeParts.length;
			i = 0;
			while(i < count) 
			{
				String part = timeParts[i];
				if(!part.equalsIgnoreCase(""))
					timeList.add(Integer.valueOf(Integer.parseInt(part)));
				i++;
			}
			if(timeList.size() > 0)
			{
				StringBuilder builder = new StringBuilder();
				int index = 0;
				//最多显示前三个时间
				do
				{
					// The loop stops after index 2, so at most three times are listed, each looked
					// up by a key built from its number. Times with no stored text are skipped,
					// and the fixed suffix is appended before the summary is set.
					if(index >= timeList.size() || index > 2)
					{
						builder.append(",\u5C06\u81EA\u52A8\u79BB\u7EBF\u4E0B\u8F7D");
						wifiTimePreference.setSummary(builder.toString());
						return;
					}
					String timeText = ConfigPrefs.getString((new StringBuilder()).append("xg_offline_download_time_").append(timeList.get(index).toString()).toString(), this);
					if(timeText != null && !"".equals(timeText))
					{
						builder.append(timeText).append(" ");
					}
					index++;
				} while(true);
			}
			wifiTimePreference.setSummary("\u672A\u5F00\u542F\u79BB\u7EBF\u4E0B\u8F7D");
		} 
		else
		{
			wifiTimePreference.setSummary("\u672A\u5F00\u542F\u79BB\u7EBF\u4E0B\u8F7D");
		}
	}

	protected void onResume()
	{
		super.onResume();
		updateTimeSummary();
	}

	protected final void updateSelectAllState()
	{
		boolean isAllOfflineDownLoad = true;
		for (Iterator iterator = sections.iterator(); iterator.hasNext();)
		{
			Section section = (Section)iterator.next();
			// The result starts as true and each flag is ANDed in, so one unchecked section clears
			// select-all; with no sections, only the favorites flag decides.
			isAllOfflineDownLoad &= section.isEnablePictureDownload();
		}

		isAllOfflineDownLoad &= ConfigPrefs.isFavOfflineDownload();
		selectAllPreference.setChecked(isAllOfflineDownLoad);
	}

	public void onBackPressed()
	{
		finish();
		// When the screen was opened from home, the detail activity is started without the slide
		// animation; otherwise the slide-out animation plays.
		if (fromHome)
			startActivity(new Intent(this, OfflineDownloadDetailActivity.class));
		else
			overridePendingTransition(R.anim.push_right_in_highspeed, R.anim.push_right_out_highspeed);
	}



}
