/*
 * Registers an account from a login secret in the background, then returns the share channel to
 * the caller.
 */
package com.peldevo.pad.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.peldevo.pad.data.AccountApi;

final class WebLoginShareTask extends AsyncTask
{
	final WebLoginActivity activity;
	
	@Override
	protected final Object doInBackground(Object... args)
	{
		// The account is added for the activity's section type, and true is returned no matter
		// what this call does.
		AccountApi.addAccountBySecret((String) args[0], activity.sectionType.value, null);
		return true;
	}
	
	@Override
	protected final void onPostExecute(Object result)
	{
		Intent intent = new Intent();
		intent.putExtra("ShareChannel", WebLoginActivity.getShareChannel(activity));
		// -1 is Activity.RESULT_OK, so the caller gets a success result with the ShareChannel
		// extra before the activity finishes.
		activity.setResult(-1, intent);
		activity.finish();
	}
	
	WebLoginShareTask(WebLoginActivity activity)
	{
		super();
		this.activity = activity;
	}
}
