/*
 * Handles a shortcut intent. On devices before Honeycomb it first broadcasts "exit_all_activity".
 * An intent with no action just finishes; otherwise it logs the floating-window recommendation
 * event and runs ShortCutTask with the intent.
 */
package com.peldevo.pad.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.peldevo.pad.R;
import com.peldevo.pad.stats.FlurryTracker;

public class ShortCutActity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			Intent exitIntent = new Intent("exit_all_activity");
			sendBroadcast(exitIntent);
		}
		Intent intent = getIntent();
		String action = intent.getAction();
		// A null action means there is nothing to open, so the activity finishes before logging or
		// starting the task.
		if (action == null) {
			finish();
			return ;
		}
		
		// 统计：从浮动窗口进入推荐文章
		FlurryTracker.logEventWithResParam(R.string.flurry_home_page, R.string.flurry_read_recommendation, R.string.flurry_enter_recommendation_floating);

		new ShortCutTask(this, intent).execute();
	}
	

}
