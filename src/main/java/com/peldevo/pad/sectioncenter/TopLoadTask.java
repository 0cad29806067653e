/*
 * Loads ranked centers off the main thread for SectionCenterFragment. The cached list is used when
 * it is non-empty; otherwise the server list is fetched and parsed, and an ApiException2 is kept
 * in loadError. On the UI thread, a non-empty result becomes the fragment's centers and triggers
 * bindAdapters. Anything else hides the progress indicator and shows the load-error hint in the
 * shared empty view.
 */
package com.peldevo.pad.sectioncenter;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.base.App;
import com.peldevo.pad.base.CacheStorage;
import com.peldevo.pad.data.SectionCenter;
import com.peldevo.pad.util.HttpUtil;

import java.util.ArrayList;

final class TopLoadTask extends AsyncTask {
	private ApiException2 loadError = null;
	final SectionCenterFragment owner;

	@Override
	protected final Object doInBackground(Object params[]) {
		return loadCenters();
	}

	@Override
	protected final void onPostExecute(Object result) {
		ArrayList list = (ArrayList) result;
		// An empty list is handled like an error.
		if (loadError == null && list != null && !list.isEmpty()) {
			owner.centers = list;
			owner.bindAdapters();
		} else {
			// Touches the emptyView field, which onCreateView sets.
			owner.emptyView.findViewById(R.id.prg_loading).setVisibility(View.GONE);
			((TextView) owner.emptyView.findViewById(R.id.txt_list_empty)).setText(R.string.hint_load_error);
		}
	}

	public TopLoadTask(SectionCenterFragment fragment) {
		owner = fragment;
	}

	private ArrayList loadCenters() {
		ArrayList rankCenters = null;

		try {
			// cached data first, the server only when the cache is empty
			rankCenters = CacheStorage.loadRankCenter(App.getInstance());
			if (rankCenters == null || rankCenters.isEmpty()) {
				rankCenters = SectionCenter.parseRankCenters(HttpUtil.httpGet("http://api.reader.example/i/subscriber/top.json?key=YOUR_API_KEY"));
			}
			if (rankCenters == null) {
				rankCenters = null;
			}
		} catch (ApiException2 e) {
			loadError = e;
			rankCenters = null;
		}

		return rankCenters;
	}

}
