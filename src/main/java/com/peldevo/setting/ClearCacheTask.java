/*
 * Clears the image caches off the main thread behind a non-cancelable progress dialog, then
 * reports success and refreshes the clear-cache summary. onPreExecute shows the dialog.
 * doInBackground wipes the in-memory bitmap cache and the stored image files and reinitialises
 * storage. onPostExecute, back on the main thread, closes the dialog, shows the toast and
 * recomputes the size.
 */
package com.peldevo.setting;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.preference.Preference;

import com.peldevo.pad.R;
import com.peldevo.pad.base.BitmapCache;
import com.peldevo.pad.base.CacheStorage;

final class ClearCacheTask extends AsyncTask
{
	final XgPadPreferenceActivity activity;
	ProgressDialog progressDialog;
	
	ClearCacheTask(XgPadPreferenceActivity activity)
	{
		this.activity = activity;
		progressDialog = new ProgressDialog(activity);
	}


	@Override
	protected final Object doInBackground(Object aobj[])
	{
		BitmapCache.getInstance().clear();
		CacheStorage.clearImageCacheAll(activity);
		CacheStorage.init();
		return Boolean.valueOf(true);
	}

	@Override
	protected final void onPostExecute(Object obj)
	{
		Boolean result = (Boolean)obj;
		super.onPostExecute(result);
		progressDialog.dismiss();
		activity.showSuccessToast();
		Preference preference = XgPadPreferenceActivity.clearCachePreference;
		// The size is computed again here, after the wipe, rather than read from the activity's
		// stored summary text.
		StringBuilder stringbuilder = (new StringBuilder("\u5F53\u524D\u7F13\u5B58\u5927\u5C0F\u4E3A\uFF1A")).append(CacheStorage.getImageCacheSize(activity));
		String s = stringbuilder.toString();
		preference.setSummary(s);
	}

	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
		progressDialog.setCancelable(false);
		String s = activity.getResources().getString(R.string.clearing_cache);
		progressDialog.setMessage(s);
		progressDialog.show();
	}

}
