/*
 * Lets the user keep a list of daily download times and turns each one into a repeating alarm that
 * starts OfflineDownloadService. Every time has an integer id, and its "HH:MM" text is stored
 * under "xg_offline_download_time_" plus the id. The ids are kept in memory in downloadTimes and
 * are written to "time_auto_download_list" as "1;3;4;" on each pause. Adding, editing or removing
 * a row updates the stored text, the duplicate set timeStrings and that id's alarm at once. The
 * public static methods schedule or cancel every saved alarm from the stored id list.
 */
package com.peldevo.pad.activity;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.text.TextUtils;
import android.text.format.Time;
import android.widget.TimePicker;

import com.peldevo.pad.R;
import com.peldevo.pad.offlinedownload.OfflineDownloadService;
import com.peldevo.pad.stats.FlurryTracker;
import com.peldevo.pad.util.ConfigPrefs;
import com.peldevo.pad.util.SystemUtil;
import com.peldevo.widgets.TimePickerPreference;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;

/**
 * 离线下载时间设置界面
 */
public class OfflineDownloadTimeSettingActivity extends BasePreferenceActivity {

    CheckBoxPreference autoDownloadCheckBox; // 是否开启自动下载
    PreferenceCategory timeCategory; // 时间列表
    Preference addTimePref; // 添加定时下载时间按钮

    /**
     * Ids in the order they were added; the last entry drives nextTimeId, and the contents are
     * what onPause persists.
     */
    ArrayList<Integer> downloadTimes; // 缓存当前的下载时间
    /**
     * Holds the "HH:MM" text of every listed time, so a new or edited time equal to an existing
     * one is rejected.
     */
    HashSet<String> timeStrings; // 已设置的时间, 用于判断重复

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.main_frame_layout);
        // Both collections must exist before loadSavedTimes fills them, and the times must be
        // loaded before applyActivityTheme builds one row per id.
        this.downloadTimes = new ArrayList<Integer>();
        this.timeStrings = new HashSet();

        loadSavedTimes();

        // The store name is set before the XML is inflated, so the checkbox reads and writes its
        // state in "config.xml".
        getPreferenceManager().setSharedPreferencesName("config.xml");
        addPreferencesFromResource(R.xml.time_autodownload_setting);

        applyActivityTheme();
        applyPreferenceLayouts();
    }

    private void applyActivityTheme() {
        // The first entry of the inflated screen is taken as the category that holds the time rows
        // and the add button.
        this.timeCategory = (PreferenceCategory) getPreferenceScreen().getPreference(0);

        setTitleText(R.string.common_offline_item_time_setting);
        showBackButton();

        this.autoDownloadCheckBox = (CheckBoxPreference) findPreference("wifi_network_download_time_setting");

        this.autoDownloadCheckBox.setOnPreferenceClickListener(clickListener);
        // 添加保存的时间
        for (Integer saveId : downloadTimes) {

            // Each row's order is its id, so rows sort by id; its key reuses the stored-time key
            // so the change listener can recover the id from it.
            TimePickerPreference pre = new TimePickerPreference(
                    this, saveId.toString());
            pre.setTitle(getTimeString(saveId));
            pre.setWidgetLayoutResource(0);
            pre.setKey("xg_offline_download_time_" + saveId);
            pre.setOrder(saveId);
            pre.setOnPreferenceChangeListener(changeListener);

            timeCategory.addPreference(pre);
        }

        this.addTimePref = new Preference(this);
        this.addTimePref.setLayoutResource(R.layout.main_list_item2_layout_section_action);
        this.addTimePref.setTitle(R.string.common_add_offline_auto_download_time);
        // One past the last id places the add button after every time row; it is moved again
        // whenever a time is added.
        this.addTimePref.setOrder(nextTimeId());
        this.addTimePref.setKey("add_offlinedownload_time");
        this.addTimePref.setOnPreferenceClickListener(clickListener);

        timeCategory.addPreference(this.addTimePref);

        // 初始化每一条记录的是否可点
        for (Integer saveId : downloadTimes) {

            Preference timePref = timeCategory
                    .findPreference("xg_offline_download_time_" + saveId);

            // Dependencies are set once the rows are in the category; each row and the add button
            // are then disabled while the auto-download checkbox is unticked.
            timePref.setDependency("wifi_network_download_time_setting");
        }

        this.addTimePref.setDependency("wifi_network_download_time_setting");

    }

    private Preference.OnPreferenceClickListener clickListener = new Preference.OnPreferenceClickListener() {

        @Override
        public boolean onPreferenceClick(Preference preference) {

        	// A checkbox click is delivered after the box has toggled, so isChecked below already
        	// gives the new state.
        	if (preference.getKey().equals(autoDownloadCheckBox.getKey())) {
                FlurryTracker.logEventWithResParam(R.string.common_menu, R.string.common_offline_download,
                        R.string.common_offline_download_time_setting);
                for (Integer savedId : downloadTimes) {
                    TimePickerPreference pre = (TimePickerPreference) OfflineDownloadTimeSettingActivity.this
                            .findPreference("xg_offline_download_time_" + savedId);

                    pre.setTitle(pre.getTitle().toString());

                }
                addTimePref.setTitle(R.string.common_add_offline_auto_download_time);
                // Ticking the box schedules an alarm for every saved time and enables the boot
                // receiver. Unticking cancels the alarms and disables the receiver. Both read the
                // id list that onPause saves. Unticking also cancels every id in downloadTimes,
                // which includes ids added since the last pause.
                if (OfflineDownloadTimeSettingActivity.this.autoDownloadCheckBox
                        .isChecked()) {
                    OfflineDownloadTimeSettingActivity.scheduleAllAlarms(OfflineDownloadTimeSettingActivity.this);
                    SystemUtil.setBootReceiverEnabled(OfflineDownloadTimeSettingActivity.this,
                            true);
                } else {
                    OfflineDownloadTimeSettingActivity.cancelAllAlarms(OfflineDownloadTimeSettingActivity.this);
                    for (Integer savedId : downloadTimes) {
                        scheduleAlarm(OfflineDownloadTimeSettingActivity.this, "-1", savedId);
                    }
                    SystemUtil.setBootReceiverEnabled(OfflineDownloadTimeSettingActivity.this,
                            false);
                }

			} else if (preference.getKey().equalsIgnoreCase(addTimePref.getKey())) {
				// The picker opens in 24-hour mode at the current hour and one minute past the
				// current minute.
				final TimePicker picker = new TimePicker(OfflineDownloadTimeSettingActivity.this);
				picker.setIs24HourView(true);
				Time now = new Time();
				now.setToNow();
				picker.setCurrentHour(now.hour);
				picker.setCurrentMinute(now.minute + 1);
				new AlertDialog.Builder(OfflineDownloadTimeSettingActivity.this)
						.setView(picker)
						.setNegativeButton(R.string.alert_cancel, null)
						.setPositiveButton(R.string.alert_ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								// Clearing focus commits a value still being typed into the picker
								// before it is read.
								picker.clearFocus();
								int id = nextTimeId();
								// Both parts are zero-padded, so 9 and 5 give "09:05", the same
								// form that scheduleAlarm splits and timeStrings compares.
								String timeStr = twoDigits(picker.getCurrentHour()) + ":"
										+ twoDigits(picker.getCurrentMinute());
								// A time already in the list is not added; only showSuccessToast
								// is called and nothing is stored.
								if (timeStrings.contains(timeStr)) {
									showSuccessToast();
								} else {

									timeStrings.add(timeStr);
									// The text is stored at once, but the id reaches
									// "time_auto_download_list" only when onPause runs.
									ConfigPrefs.putString(
											"xg_offline_download_time_" + id,
											timeStr, OfflineDownloadTimeSettingActivity.this);
									TimePickerPreference pre = new TimePickerPreference(
											OfflineDownloadTimeSettingActivity.this, String.valueOf(id));
									pre.setTitle(timeStr);
									pre.setWidgetLayoutResource(0);
									pre.setKey("xg_offline_download_time_" + id);
									pre.setOrder(id);

									downloadTimes.add(id);
									// Keeps the add button sorted after the new row.
									addTimePref.setOrder(id + 1);
									pre.setOnPreferenceChangeListener(changeListener);

									timeCategory.addPreference(pre);
									applyPreferenceLayout(pre);
									// 依赖于autodownload checkbox
									Preference tP = timeCategory
											.findPreference("xg_offline_download_time_"
													+ id);

									tP
											.setDependency("wifi_network_download_time_setting");
									// The new time's alarm is set right away, with the id as its
									// request code.
									scheduleAlarm(
											OfflineDownloadTimeSettingActivity.this,
											timeStr, id);
								}
							}
						}).show();

			}
            return true;
        }
    };

    Preference.OnPreferenceChangeListener changeListener = new Preference.OnPreferenceChangeListener() {

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // 修改time
            String newTimeStr = String.valueOf(newValue);
            // The first 25 characters are the prefix "xg_offline_download_time_", so the rest is
            // the id; "xg_offline_download_time_3" gives "3".
            String objId = preference.getKey()
                    .substring(25);
            // The old text is read before anything changes, so it can be dropped from timeStrings
            // and from storage.
            String timeStr = getTimeString(Integer.parseInt(objId));

            if (!TextUtils.isEmpty(timeStr)) {
                if (timeStrings.contains(timeStr)) {
                    timeStrings.remove(timeStr);
                }
                if (!objId.equals(""))
                    ConfigPrefs.removeKey("xg_offline_download_time_" + objId);
            }

            // An empty value or "-1" deletes the row; the scheduleAlarm call at the end then
            // cancels its alarm because it gets that same value.
            if (TextUtils.isEmpty(newTimeStr) || "-1".equals(newTimeStr)) {
                downloadTimes.remove(Integer.valueOf(objId));
                timeCategory.removePreference(preference);
            } else {
                // If the edited time matches another row, this row is removed entirely and its
                // alarm is cancelled; its old text was already deleted above.
                if (timeStrings.contains(newTimeStr)) {
                    showSuccessToast();
                    downloadTimes.remove(Integer.valueOf(objId));
                    timeCategory.removePreference(preference);
                    scheduleAlarm(OfflineDownloadTimeSettingActivity.this, "-1",
                            Integer.parseInt(objId));
                    return true;
                } else {
                    // 修改preference的title
                    preference.setTitle(newTimeStr);

                    if (!objId.equals("")) {
                        timeStrings.add(newTimeStr);
                        // 保存修改

                        ConfigPrefs.putString("xg_offline_download_time_"
                                + objId, newTimeStr, OfflineDownloadTimeSettingActivity.this);
                    }
                }
            }
            // Reached after a deletion or an accepted edit, this either cancels or replaces the
            // alarm for this id.
            scheduleAlarm(
                    OfflineDownloadTimeSettingActivity.this, newTimeStr, Integer
                            .parseInt(objId));
            return true;
        }

    };

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.base_slide_remain,
                R.anim.base_slide_right_out);
    }

    /**
     * 根据time string定制定时任务
     * 
     * @param context
     * @param timeStr
     */
    static void scheduleAlarm(Context context, String timeStr, int id) {

        // The request code is the time id, so each time gets its own PendingIntent, and passing
        // the same id later matches it for cancel or replace.
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        Intent sI = new Intent(context, OfflineDownloadService.class);
        PendingIntent sP = PendingIntent.getService(context, id, sI, 0);

        if (TextUtils.isEmpty(timeStr) || "-1".equals(timeStr)) {
            am.cancel(sP);
        } else {

            if (TextUtils.isEmpty(timeStr))
                timeStr = "00:00";
            // The text must be a numeric hour and minute joined by a colon; a non-numeric part
            // makes parseInt throw NumberFormatException.
            String[] items = timeStr.split(":");

            int hour = Integer.parseInt(items[0]);
            int min = Integer.parseInt(items[1]);

            // Builds today's date with the given hour and minute and zero seconds.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, min);
            calendar.set(Calendar.SECOND, 0);

            long startTime = calendar.getTimeInMillis();

            // A time already past today moves to tomorrow: at 14:30, "08:15" becomes 08:15 the
            // next day, while "18:00" stays today.
            if (startTime - System.currentTimeMillis() < 0)
                startTime += 24 * 60 * 60 * 1000;

            // Fires once a day (86,400,000 ms) and wakes the device.
            am.setRepeating(AlarmManager.RTC_WAKEUP, startTime, 24 * 60 * 60
                    * 1000, sP);
        }
    };

    /**
     * Reads the persisted id list, not downloadTimes, so ids added since the last onPause are left
     * out; an id with no stored text gets "" and its alarm is cancelled.
     */
    public static void scheduleAllAlarms(Context context) {

        String idList = ConfigPrefs
                .getStringOrDefault(
                        "time_auto_download_list", "",
                        context);

        String[] items = idList.split(";");
        StringBuffer buffer = new StringBuffer();
        for (String itemId : items) {
            // An empty stored list splits into a single empty string, which is skipped.
            if (itemId.equals("")) {
                continue;
            }
            buffer.setLength(0);
            buffer.append(ConfigPrefs.getStringOrDefault(
                    "xg_offline_download_time_" + itemId, "", context));
            scheduleAlarm(context, buffer.toString(), Integer
                    .parseInt(itemId));
            buffer.delete(0, buffer.length());
        }

    }

    /**
     * Cancels the alarm of every id in the persisted list by passing "-1" for each one.
     */
    public static void cancelAllAlarms(Context context) {
        String idList = ConfigPrefs
                .getStringOrDefault(
                        "time_auto_download_list", "",
                        context);

        String[] items = idList.split(";");
        StringBuffer buffer = new StringBuffer();
        for (String itemId : items) {
            if (itemId.equals("")) {
                continue;
            }
            buffer.setLength(0);
            buffer.append(ConfigPrefs.getStringOrDefault(
                    "xg_offline_download_time_" + itemId, "", context));
            scheduleAlarm(context, "-1", Integer
                    .parseInt(itemId));
            buffer.delete(0, buffer.length());
        }
    }

    /**
     * 返回下一个time的id
     * 
     * @return
     */
    final int nextTimeId() {
        // Returns one past the last id in the list, or 1 when the list is empty; with [1, 3, 4] it
        // gives 5, and after removing the last row its id can be handed out again.
        return (this.downloadTimes.size() == 0) ? 1
                : ((Integer) this.downloadTimes.get(this.downloadTimes.size() - 1))
                        .intValue() + 1;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Writes the ids in list order, each followed by ";", so [1, 3] becomes "1;3;" and an
        // empty list writes "".
        StringBuffer buffer = new StringBuffer();
        for (Integer itemId : this.downloadTimes) {
            buffer.append(itemId + ";");
        }
        ConfigPrefs.putString("time_auto_download_list",
                buffer.toString(), this);

        buffer.setLength(0);
    }

    /**
     * Reverses onPause: each non-empty piece becomes an id, and its stored text joins timeStrings
     * when it is non-empty.
     */
    private void loadSavedTimes() {
        // extract the item ids and load them from sharedpreference
        String itemIdsStr = ConfigPrefs
                .getStringOrDefault("time_auto_download_list",
                        "", this);

        String[] items = itemIdsStr.split(";");
        for (String itemId : items) {
            if (!itemId.equalsIgnoreCase("")) {
                this.downloadTimes.add(Integer.parseInt(itemId));
                // extract the time and save it to timeStrings
                String timeStr = getTimeString(Integer.parseInt(itemId));
                if (!TextUtils.isEmpty(timeStr))
                    this.timeStrings.add(timeStr);
            }
        }
    }

    final String getTimeString(int id) {
        return ConfigPrefs.getString("xg_offline_download_time_"
                + id, this);

    }

    /**
     * 一位数时前面补0
     */
    private static String twoDigits(int value) {
        // Pads a single-digit value with a leading zero: 7 gives "07", and 12 stays "12".
        String s = "" + value;
        return s.length() == 1 ? "0" + s : s;
    }
}
