package com.peldevo.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.text.TextUtils;
import android.view.View;
import android.widget.TimePicker;

import com.peldevo.pad.R;
import com.peldevo.pad.util.ConfigPrefs;

/**
 * One timed offline-download row. Its dialog holds a 24-hour TimePicker: OK hands the change
 * listener the time as "HH:mm", the delete button hands it "-1". The listener stores the value
 * itself, so the preference persists nothing.
 */
public class TimePickerPreference extends DialogPreference {

	private final String timeId;
	private TimePicker picker;

	public TimePickerPreference(Context context, String timeId) {
		super(context, null);
		this.timeId = timeId;
		setPersistent(false);
		setDialogTitle(R.string.common_offline_item_time_setting);
		setPositiveButtonText(R.string.alert_ok);
		setNegativeButtonText(R.string.alert_cancel);
	}

	@Override
	protected View onCreateDialogView() {
		picker = new TimePicker(getContext());
		picker.setIs24HourView(true);
		// The picker opens at the time stored for this row, "HH:mm".
		String time = ConfigPrefs.getString("xg_offline_download_time_" + timeId, getContext());
		if (!TextUtils.isEmpty(time) && time.indexOf(':') > 0) {
			String[] parts = time.split(":");
			picker.setCurrentHour(Integer.parseInt(parts[0]));
			picker.setCurrentMinute(Integer.parseInt(parts[1]));
		}
		return picker;
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);
		builder.setNeutralButton("删除",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callChangeListener("-1");
					}
				});
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (positiveResult && picker != null) {
			// Clearing focus commits a value still being typed into the picker.
			picker.clearFocus();
			callChangeListener(twoDigits(picker.getCurrentHour()) + ":"
					+ twoDigits(picker.getCurrentMinute()));
		}
	}

	private static String twoDigits(int value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}
}
