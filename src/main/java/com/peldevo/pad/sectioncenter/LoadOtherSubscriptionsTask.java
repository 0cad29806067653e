/*
 * Loads the list of other subscription entries, from the on-device cache when it holds any and
 * otherwise from the network, and hands it to OtherFragment. The background step writes
 * owner.subscriptions directly. onPostExecute then stores the list on App and calls
 * populateAdapter, but only when there was no error and the list is non-empty.
 */
package com.peldevo.pad.sectioncenter;

import android.os.AsyncTask;

import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.base.App;
import com.peldevo.pad.base.CacheStorage;
import com.peldevo.pad.data.SectionCenter;
import com.peldevo.pad.util.HttpUtil;

import java.util.ArrayList;

/**
 * 加载订阅入口列表，即其他订阅分类列表
 * 
 */
final class LoadOtherSubscriptionsTask extends AsyncTask<Object, Void, ArrayList> {

	final OtherFragment owner;

	public LoadOtherSubscriptionsTask(OtherFragment f) {owner = f;}

	private ApiException2 error = null;

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected ArrayList doInBackground(Object... params) {
		return fetchOtherSubscriptions();
	}

	@Override
	protected void onPostExecute(ArrayList result) {
		ArrayList r = result;
		// On an error or an empty list nothing is updated and no message is shown.
		if (error == null && r != null && !r.isEmpty()) {
			App.getInstance().setOtherSubscriptionList(r);
			owner.populateAdapter();
		}
	}

	private ArrayList fetchOtherSubscriptions() {
		ArrayList subscriptions = null;
		try {
			ArrayList result = CacheStorage.loadSnsCenter(App.getInstance());
			// A null or empty cache falls through to the network, and the downloaded list is not
			// written back to the cache here.
			if (result == null || result.isEmpty()) {
				String jsonStr = HttpUtil.httpGet("http://api.newsreader.example/i/subscriber/other.json?key=YOUR_API_KEY");
				owner.subscriptions = SectionCenter.parseSnsCenters(jsonStr);
			} else {
				owner.subscriptions = result;
			}
			subscriptions = owner.subscriptions;
		} catch (ApiException2 e) {
			error = e;
		}
		return subscriptions;
	}

}
