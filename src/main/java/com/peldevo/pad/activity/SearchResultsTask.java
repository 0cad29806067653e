/*
 * Runs one page of a subscription search off the UI thread and shows it in the activity. Page 0
 * opens a cancelable progress dialog and then either replaces the result list and adapter or shows
 * a no-result toast. Later pages show the progress bar and append to the existing list. The
 * activity's page counter advances after a non-empty first page or a full later page, and fewer
 * than 10 results hides the footer.
 */
package com.peldevo.pad.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;

import com.peldevo.pad.R;
import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.data.SectionParser;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.sectioncenter.SectionGroupAdapter2;
import com.peldevo.pad.util.HttpUtil;
import com.peldevo.pad.util.ScreenLayoutUtil;
import com.peldevo.pad.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

final class SearchResultsTask extends AsyncTask<String, Object, Object> {
	
	/**
	 * Set when the fetch throws, in which case fetchResults returns null.
	 */
	private ApiException2 error;
	Dialog progressDialog;
	private String keyword;
	final SubscriptionSearchActivity activity;
	
	protected final Object doInBackground(String... params) {
		return fetchResults(params);
	}

	
	protected final void onPostExecute(Object result) {
		// results is null only when error was set.
		List<Section> results = (List<Section>) result;
		if (activity.page == 0) {
			progressDialog.dismiss();
			
			// error is tested first, so a null list is never sized.
			if (error != null || results.size() == 0) {
				activity.showToastText(new StringBuilder(
						activity.getResources().getString(R.string.search_result_no_result))
						.append(keyword)
						.append(activity.getResources().getString(R.string.search_result_suggestion))
						.toString());
				activity.resultList.setVisibility(View.GONE);
			} else {
				activity.resultList.setVisibility(View.VISIBLE);
				activity.page++;
				activity.results = results;
				activity.sectionAdapter = new SectionGroupAdapter2(activity, activity.results, true);
				activity.resultList.setAdapter(activity.sectionAdapter);
				
				// Example: a first page of 7 results is shown and the footer is hidden.
				if (results.size() < 10) {
					activity.footerView.setVisibility(View.GONE);
				}
			}
		} else {
			activity.progressBar.setVisibility(View.GONE);
			// A failed later page leaves the list and page counter unchanged.
			if (results == null) {
				return;
			}
			
			// A short later page is appended without advancing page, and the user is told there
			// are no more.
			if (results.size() < 10) {
				activity.footerView.setVisibility(View.GONE);
				appendResults(results);
				activity.showToast(R.string.no_more_tip);
			} else {
				appendResults(results);
				activity.page++;
			}
			
		}
	}
	
	private final List<Section> fetchResults(String... params) {
		keyword = params[0];
		List<Section> sections;
		try {
			// -1 selects the generic search. Any other type queries the user-defined section
			// endpoint with keyword, type, page, count and section id.
			if (activity.sectionType != -1) {
				String word = params[0];
				int type = activity.sectionType;
				int page = activity.page;
				String sectionId = activity.searchBaseUrl;
				int count = ScreenLayoutUtil.getPageSize((SectionType) null);
				String url = "http://api.newsreader.example/i/section/userdefined.json?key=YOUR_API_KEY&keyword="
						+ JsonUtil.urlEncode(word) + "&type=" + type + "&pi=" + page + "&count=" + count + "&sectionid=" + sectionId;
				sections = new ArrayList<Section>();
				String json = HttpUtil.httpGet(url);
				// A missing response or a "no result" marker leaves the empty list, which page 0
				// reports as no result.
				if (json != null && !json.contains("\"no result\"")) {
					sections = SectionParser.parseSections(type, json);
				}
			} else {
				sections = SectionParser.searchSections(params[0], activity.page);
			}
		} catch (ApiException2 e) {
			error = e;
			sections = null;
		}
		return sections;
	}
	
	private void appendResults(List<Section> results) {
		// Relies on results and sectionAdapter having been set by a successful page 0.
		activity.results.addAll(results);
		activity.sectionAdapter.notifyDataSetChanged();
	}

	@Override
	protected final void onPreExecute() {
		if (activity.page == 0) {
			// Cancelling this dialog cancels the task.
			progressDialog = activity.showProgressDialog(
					activity.getResources().getString(R.string.search_result_faking), new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							SearchResultsTask.this.cancel(true);
						}
			});
		} else {
			activity.progressBar.setVisibility(View.VISIBLE);
		}
		super.onPreExecute();
	}
	
	SearchResultsTask(SubscriptionSearchActivity activity) {
		this.activity = activity;
	}

}
