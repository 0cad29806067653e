package com.peldevo.pad.activity;

import android.os.AsyncTask;

import com.peldevo.pad.adapter.ItemAdapter;
import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.data.ItemApi;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.ScreenLayoutUtil;
import com.peldevo.pad.util.SectionAuthUtils;

import java.util.ArrayList;

/**
 * Loads the next page of the user's posts, older than the given item id (the first page for
 * null), and appends it to PersonalHomePageActivity's list when the pull to refresh ends.
 */
final class LoadTimelineTask extends AsyncTask<String, Object, ArrayList> {

	final PersonalHomePageActivity activity;
	private final String maxId;
	private ApiException2 error = null;

	LoadTimelineTask(PersonalHomePageActivity activity, String maxId) {
		this.activity = activity;
		this.maxId = maxId;
	}

	@Override
	protected final ArrayList doInBackground(String... params) {
		try {
			return new ArrayList(ItemApi.fetchSectionItems(SectionAuthUtils.buildSection(SectionType.PELDEVO),
					maxId, null, ScreenLayoutUtil.getPageSize(SectionType.PELDEVO)));
		} catch (ApiException2 e) {
			error = e;
		}
		return null;
	}

	@Override
	protected final void onPostExecute(ArrayList result) {
		activity.refreshListView.onRefreshComplete();
		if (error != null) {
			activity.showToastText(error.getMessage());
		} else if (result != null) {
			if (activity.adapter == null) {
				activity.adapter = new ItemAdapter(activity, result);
				activity.listView.setAdapter(activity.adapter);
			} else {
				activity.adapter.appendItems(result);
			}
		}
	}
}
