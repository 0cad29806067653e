/*
 * Fetches the favorite tags from FavoriteManager off the UI thread and hands the list to
 * FavTagActivity.onTagsLoaded on the UI thread.
 */
package com.peldevo.pad.activity;

import android.os.AsyncTask;

import com.peldevo.pad.data.FavoriteManager;
import com.peldevo.pad.model.FavTag;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

final class FavTagLoadTask2 extends AsyncTask<Void, Void, ArrayList<FavTag>> {
	/**
	 * Held weakly so a pending fetch does not keep a closed activity alive; if the activity is
	 * gone when the result arrives, the result is dropped.
	 */
	private WeakReference<FavTagActivity> activityRef;

	public FavTagLoadTask2(final FavTagActivity activity) {
		this.activityRef = new WeakReference<FavTagActivity>(activity);
	}

	@Override
	protected final ArrayList<FavTag> doInBackground(final Void... params) {
		return FavoriteManager.fetchFavTags();
	}
	
	@Override
	protected final void onPostExecute(final ArrayList<FavTag> tags) {
		final FavTagActivity activity = activityRef.get();
		if (activity != null) {
			activity.onTagsLoaded(tags);
		}
	}
}
