package com.peldevo.pad.sectioncenter;

import android.os.AsyncTask;

import com.peldevo.pad.adapter.ItemAdapter;
import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.data.ItemApi;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.ScreenLayoutUtil;

import java.util.ArrayList;

/**
 * Loads the posts of the user UserHomePageActivity shows (the community section named by its
 * userId), older than the given item id (the newest page for null), and puts them in its list
 * when the pull to refresh ends: a new page replaces the list, an older one is appended.
 */
final class UserHomeTask extends AsyncTask<String, Object, ArrayList> {

	final UserHomePageActivity activity;
	private final String maxId;
	private ApiException2 error = null;

	UserHomeTask(UserHomePageActivity activity, String maxId) {
		this.activity = activity;
		this.maxId = maxId;
	}

	@Override
	protected final ArrayList doInBackground(String... params) {
		Section section = new Section();
		section.setId(activity.userId);
		section.setSectionType(SectionType.PELDEVO);
		try {
			return new ArrayList(ItemApi.fetchSectionItems(section, maxId, null,
					ScreenLayoutUtil.getPageSize(SectionType.PELDEVO)));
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
			} else if (maxId == null) {
				activity.adapter.setItems(result);
			} else {
				activity.adapter.appendItems(result);
			}
		}
	}
}
