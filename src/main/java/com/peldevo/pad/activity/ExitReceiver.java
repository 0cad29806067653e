/*
 * Receives broadcasts for its BaseActivity and finishes that activity when the action is
 * "exit_all_activity", unless the receiving context is a ShortCutActity.
 */
package com.peldevo.pad.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ExitReceiver extends BroadcastReceiver {
	
	final BaseActivity activity;

	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("exit_all_activity") && !(context instanceof ShortCutActity)) {
			activity.finish();
		}
	}

	ExitReceiver(BaseActivity activity) {
		this.activity = activity;
	}
}
