/*
 * Runs one page of a keyword section search in the background for SectionSearchFragment and merges
 * the result into the fragment's list. onPreExecute shows a cancellable progress dialog for the
 * first page (pageIndex 0) or the footer spinner for later pages. doInBackground fetches the page
 * named by the owner's current pageIndex, and onPostExecute appends the items, advances pageIndex
 * and decides whether the footer stays. A page with fewer than 10 items is taken as the last one.
 */
package com.peldevo.pad.sectioncenter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;

import com.peldevo.pad.R;
import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.data.SectionParser;

import java.util.List;

final class LoadSectionsTask extends AsyncTask {

	private String keyword;
	/**
	 * Set on the background thread when the search throws; AsyncTask makes it visible to
	 * onPostExecute, which then treats the first page as a failed search.
	 */
	private ApiException2 error;
	Dialog dialog;
	final SectionSearchFragment owner;

	protected final void onPostExecute(Object result) {
		List sections = (List) result;
		// Skips all UI work when the fragment has lost its activity before the result arrived.
		if (owner.activity != null) {
			if (owner.pageIndex == 0) {
				dialog.dismiss();
				if (error != null || sections.size() == 0) { // 搜索结果为空
					owner.activity.showToastText((new StringBuilder())
							.append(owner.getActivity().getString(
									R.string.section_error)).append(keyword)
							.append(owner.getActivity().getString(
									R.string.section_null)).toString());
				} else {
					owner.pageIndex++;
					owner.sections.addAll(sections);
					owner.resultAdapter.notifyDataSetChanged();
					if (sections.size() < 10)
						owner.footerView.setVisibility(View.GONE);
					else
						owner.footerView.setVisibility(View.VISIBLE);
				}
			} else {
				owner.loadingProgress.setVisibility(View.GONE);
				// Loading a further page failed; keep the footer so it can be retried.
				if (sections == null) {
					return;
				}
				// Example: a later page returning 7 items hides the footer, shows the no-more
				// toast and leaves pageIndex unchanged, while 10 items advance it so the next run
				// asks for the following page.
				if (sections.size() < 10) {
					owner.footerView.setVisibility(View.GONE);
					owner.activity.showToast(R.string.no_more_content);
				} else {
					owner.pageIndex++;
					owner.footerView.setVisibility(View.VISIBLE);
				}
				owner.sections.addAll(sections);
				owner.resultAdapter.notifyDataSetChanged();
			}
		}
	}

	protected final Object doInBackground(Object params[]) {
		return loadSections((String[]) params);
	}

	protected final void onPreExecute() {
		if (owner.pageIndex == 0) {
			dialog = owner.activity.showProgressDialog(
					owner.getActivity().getString(R.string.searching),
					new DialogInterface.OnCancelListener() {

						public void onCancel(DialogInterface dialog) {
							// Cancelling makes AsyncTask call onCancelled instead of
							// onPostExecute, so a cancelled search merges nothing.
							cancel(true);
						}
					});
		} else {
			owner.loadingProgress.setVisibility(View.VISIBLE);
		}
		super.onPreExecute();
	}

	LoadSectionsTask(SectionSearchFragment specialfragment) {
		super();
		owner = specialfragment;
	}

	private List loadSections(String keywordS[]) {
		keyword = keywordS[0];
		List sections;
		try {
			sections = SectionParser.searchSections(keywordS[0], owner.pageIndex);
		} catch (ApiException2 h) {
			sections = null;
			error = h;
		}
		return sections;
	}
}
