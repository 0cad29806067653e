package com.peldevo.pad.push;

import android.app.IntentService;
import android.content.Intent;

/**
 * Asks the server once per start for the next push message and shows it as a notification. The
 * work runs on the service's own worker thread, and the service stops itself when no start is
 * left.
 */
public class FetchNewMsgService extends IntentService {

	public FetchNewMsgService() {
		super("FetchNewMsgService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// The task is a thread of its own; run here it does its work on this worker thread.
		new FetchNewMsgService$1(this).run();
	}
}
