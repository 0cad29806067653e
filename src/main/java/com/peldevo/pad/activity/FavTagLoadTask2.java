package com.peldevo.pad.activity;

import android.os.AsyncTask;

import com.peldevo.pad.data.FavoriteManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Loads the full list of favorite tags off the main thread. It hands the list to the tag activity
 * only if that activity still exists.
 */
final class FavTagLoadTask2 extends AsyncTask<Void, Void, ArrayList<String>> {
	private WeakReference<FavTagActivity> activityRef;

	public FavTagLoadTask2(final FavTagActivity activity) {
		this.activityRef = new WeakReference<FavTagActivity>(activity);
	}

	@Override
	protected final ArrayList<String> doInBackground(final Void... params) {
		return FavoriteManager.loadAllFavTags();
	}
	
	@Override
	protected final void onPostExecute(final ArrayList<String> tags) {
		final FavTagActivity activity = activityRef.get();
		if (activity != null) {
			activity.setTags(tags);
		}
	}
}
