/*
 * Runs FavoriteManager.updateFavTags in the background, then shows a success or failure toast on
 * the BaseActivity. The activity is held only through a WeakReference, so nothing is shown once it
 * is gone.
 */
package com.peldevo.pad.activity;

import android.os.AsyncTask;

import com.peldevo.pad.R;
import com.peldevo.pad.data.FavoriteManager;

import java.lang.ref.WeakReference;

final class ActionResultTask extends AsyncTask
{
	WeakReference	activityRef;

	@Override
	protected final Object doInBackground(Object[] strs)
	{
		Object[] param = strs;
		// Passes execute()'s second argument first and its first argument second.
		return FavoriteManager.updateFavTags((String) param[1], (String) param[0]);
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		Boolean updated = (Boolean) result;
		BaseActivity activity = (BaseActivity) activityRef.get();
		if (activity != null)
		{
			if (updated)
			{
				activity.showToast(R.string.set_tag_successfully);
			}
			else
			{
				activity.showToast(R.string.set_tag_failed);
			}
		}
	}

	public ActionResultTask(BaseActivity activity)
	{
		activityRef = new WeakReference(activity);
	}
}
