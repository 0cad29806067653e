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
 * Loads the first page of the signed-in user's own posts for PersonalHomePageActivity and sets
 * up its list adapter.
 */
final class LoadHomePageTask extends AsyncTask<String, Object, ArrayList> {

	final PersonalHomePageActivity activity;
	private ApiException2 error = null;

	LoadHomePageTask(PersonalHomePageActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final ArrayList doInBackground(String... params) {
		try {
			return new ArrayList(ItemApi.fetchSectionItems(SectionAuthUtils.buildSection(SectionType.PELDEVO),
					null, null, ScreenLayoutUtil.getPageSize(SectionType.PELDEVO)));
		} catch (ApiException2 e) {
			error = e;
		}
		return null;
	}

	/**
	 * After an error the list gets an empty adapter, so a pull to refresh can try again.
	 */
	@Override
	protected final void onPostExecute(ArrayList result) {
		if (error != null) {
			activity.showToastText(error.getMessage());
		}
		activity.adapter = new ItemAdapter(activity, result == null ? new ArrayList() : result);
		activity.listView.setAdapter(activity.adapter);
	}
}
