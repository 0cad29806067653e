/*
 * Loads the subscription category list for SubscribedFragment, parsing cached JSON first and
 * downloading it only when the cache yields nothing. On success the list is stored on App and on
 * the fragment, and populateAdapter fills whichever view already exists.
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
 * 加载订阅分类列表
 * 
 */
final class LoadSubscribedTask extends AsyncTask<Object, Void, ArrayList> {

	private ApiException2 error = null;

	final SubscribedFragment owner;
	
	LoadSubscribedTask(SubscribedFragment f) { owner = f; }
	
	@Override
	protected void onPreExecute() {

	}

	@Override
	protected ArrayList doInBackground(Object... params) {
		return fetchSubscriptions();
	}

	@Override
	protected void onPostExecute(ArrayList subscriptions) {
		ArrayList result = subscriptions;
		// Failures and empty lists leave App and the fragment untouched.
		if (error == null && result != null && !result.isEmpty()) {
			App.getInstance().setSectionGroupList(result);
			owner.subscriptions = result;
			owner.populateAdapter();
		}
	}

	private ArrayList fetchSubscriptions() {
		ArrayList result = null;
		try {
			String jsonStr = CacheStorage.loadClassifyCenterJson();
			result = SectionCenter.parseClassifyCenters(jsonStr);
			// 如果缓存中没有，则从网络获取
			if(result == null || result.isEmpty()) {
				jsonStr = HttpUtil.httpGet("http://api.newsreader.example/i/subscriber/showall.json?key=YOUR_API_KEY");
				// The raw response is cached before it is parsed, so a later load reads it from
				// the cache whenever it parses to a non-empty list.
				CacheStorage.saveClassifyCenterJson(jsonStr);
				result = SectionCenter.parseClassifyCenters(jsonStr);
			}
			if(result == null) {
				return null;
			}
		} catch (ApiException2 e) {
			error = e;
			result = null;
		}
		return result;
	}

}
