/*
 * Fetches the next page of child section groups for the activity's current section and merges them
 * into the activity's list. A progress dialog is shown while the request runs, and cancelling the
 * dialog cancels the task. The page index is read from activity.displayMode, and onPostExecute
 * advances it only after a non-empty page, so each run asks for the page after the last one
 * loaded.
 */
package com.peldevo.pad.sectioncenter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.peldevo.pad.R;
import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.data.SectionCenter;
import com.peldevo.pad.model.SectionGroup;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.HttpUtil;

import java.util.List;

final class LoadNovelSectionsTask extends AsyncTask<Object, Void, List<SectionGroup>> {
	
	final NovelCenterActivity activity;
	private ApiException2 error;
	Dialog progressDialog;
	
	LoadNovelSectionsTask(NovelCenterActivity a) { activity = a; }
	
	@Override
	protected void onPreExecute() {
		progressDialog = activity.showProgressDialog(activity.getResources().getString(R.string.loading),
			new Dialog.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// The task is cancelled with interruption allowed, so AsyncTask runs
					// onCancelled instead of onPostExecute.
					cancel(true);
				}
		});        
	}
	
	@Override
	protected List<SectionGroup> doInBackground(Object... params) {
		return fetchSectionPage();
	}
	
	@Override
	protected void onPostExecute(List<SectionGroup> result) {
		List<SectionGroup> list = result;
		progressDialog.dismiss();
		// An error is checked first; fetchSectionPage also sets the list to null in that case.
		if(error != null) {
			activity.showToast(R.string.novel_load_error);
		} else if (list != null && list.size() > 0) {
			if(activity.subSectionGroups.size() > 0) {
				// The page goes in before the last entry so the existing final group stays at the
				// end; e.g. with 3 groups the page is inserted at index 2.
				activity.subSectionGroups.addAll(activity.subSectionGroups.size()-1, list);
				activity.adapter.notifyDataSetChanged();
			}
			++activity.displayMode;
		} else if (activity.subSectionGroups.size() > 0) {
			SectionGroup lastGroup = (SectionGroup)activity.subSectionGroups.get(activity.subSectionGroups.size()-1);
			// An empty or null page with no error means there is no more data, so a trailing group
			// of the NULL type has its title cleared before the list is redrawn.
			if(lastGroup.getSectionType() == SectionType.NULL) {
				lastGroup.setTitle(null);
			}
			activity.adapter.notifyDataSetChanged();
			activity.showToast(R.string.novel_no_more_data);
		}
	}
	
	private List<SectionGroup> fetchSectionPage() {
		String jsonStr = null;
		List<SectionGroup> list = null;
		try {
			// displayMode is sent as the pi page index, and each page asks for 20 groups.
			int pageIndex = activity.displayMode;
			SectionGroup parent = activity.section;
			StringBuilder url = new StringBuilder("http://api.newsreader.example/i/subscriber/")
					.append("section.json").append("?key=").append("YOUR_API_KEY")
					.append("&count=").append(20)
					.append("&pi=").append(pageIndex)
					.append("&sectionid=").append(parent.getSectionId())
					.append("&sectiontype=").append(parent.getSectionType().value);
			jsonStr = HttpUtil.httpGet(url.toString());
			list = SectionCenter.parseSectionGroups(jsonStr);
		} catch (ApiException2 e) {
			error = e;
			list = null;
		}
		return list;
	}
	
}
