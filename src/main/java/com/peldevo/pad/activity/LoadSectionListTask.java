package com.peldevo.pad.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.peldevo.pad.adapter.SectionAdapter;
import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.data.ReaderApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the user's feed folders and feeds (reader/xianguofeed.json) for RSSInputActivity and
 * shows them in its list, or its grid on extra-large screens. The first activity shows the
 * progress and messages; the second receives the list.
 */
final class LoadSectionListTask extends AsyncTask<String, Object, List> {

	final BaseActivity activity;
	final RSSInputActivity owner;
	private Dialog progressDialog = null;
	private ApiException2 error = null;

	LoadSectionListTask(BaseActivity activity, RSSInputActivity owner) {
		this.activity = activity;
		this.owner = owner;
	}

	@Override
	protected final void onPreExecute() {
		progressDialog = activity.showProgressDialog("加载中...", new DialogInterface.OnCancelListener() {
			public final void onCancel(DialogInterface dialog) {
				cancel(true);
			}
		});
	}

	@Override
	protected final List doInBackground(String... params) {
		try {
			return ReaderApi.fetchFeedGroups();
		} catch (ApiException2 e) {
			error = e;
		}
		return null;
	}

	@Override
	protected final void onPostExecute(List result) {
		activity.dismissDialog(progressDialog);
		if (error != null) {
			activity.showToastText(error.getMessage());
			return;
		}
		if (result == null || result.isEmpty()) {
			activity.showToastText("没有可添加的频道");
			result = new ArrayList();
		}
		owner.sectionAdapter = new SectionAdapter(owner, result);
		if (owner.listView != null) {
			owner.listView.setAdapter(owner.sectionAdapter);
		} else {
			owner.gridView.setAdapter(owner.sectionAdapter);
		}
	}
}
