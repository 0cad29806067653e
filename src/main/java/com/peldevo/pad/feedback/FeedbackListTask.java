/*
 * Loads one page of feedback for FeedbackListActivity, reaching straight into its package fields.
 * onPreExecute puts the footer into a loading state, and doInBackground fetches the page.
 * onPostExecute then does one of three things: shows the error, appends and expands the page, or
 * shows the empty or no-more state.
 */
package com.peldevo.pad.feedback;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.peldevo.pad.R;
import com.peldevo.pad.base.ApiException2;

import java.util.ArrayList;

final class FeedbackListTask extends AsyncTask{
	/**
	 * This is set on the background thread and read in onPostExecute on the UI thread after
	 * doInBackground returns. It is cleared after it is shown.
	 */
	private ApiException2 error = null;
	final FeedbackListActivity listActivity;
	
	FeedbackListTask(FeedbackListActivity activity)
    {
      this.listActivity = activity;
    }
	
	@Override
	protected final void onPreExecute()
    {
		listActivity.footerText.setText("获取数据");
		listActivity.footerProgress.setVisibility(View.VISIBLE);
    }
	
	@Override
	protected final Object doInBackground(Object[] params) {
		return loadFeedbacks();
	}

	@Override
	protected final void onPostExecute(Object result)
    {
		ArrayList<FeedbackEntry> groups = (ArrayList<FeedbackEntry>)result;
        if (error != null) {
        	Toast.makeText(listActivity, error.getMessage(), Toast.LENGTH_LONG).show();
        	error = null;
        } else if (groups != null && groups.size() > 0) {
        	listActivity.footerText.setText(R.string.msg_more);
          	listActivity.footerProgress.setVisibility(View.GONE);
          	listActivity.footerView.setEnabled(true);
        	listActivity.adapter.appendGroups(groups);
        	// Every group is expanded, including those from earlier pages, so the newly appended
        	// groups open as well. Since group clicks are consumed, the groups stay open.
        	for(int i = 0; i < listActivity.adapter.getGroupCount(); i++){
        		listActivity.listView.expandGroup(i);
        	}
        } else {
        	// A null or empty page leads here. On the first load the empty view shows the
        	// no-feedback tip; on later loads the footer is hidden because no older entries are
        	// left.
        	if (listActivity.adapter.getGroupCount() == 0) {
        		listActivity.emptyText.setText(R.string.no_feedback_tip);
        		listActivity.emptyProgress.setVisibility(View.GONE);
        	} else {
        		listActivity.footerView.setVisibility(View.GONE);
        		listActivity.showToast(R.string.no_more_tip);
        	}
        }
    }
	
	// Loads the page older than the last shown entry, or the first page when the list is empty
	private ArrayList<FeedbackEntry> loadFeedbacks() {
		ArrayList<FeedbackEntry> result = null;
		
		try {
			if (listActivity.adapter.getGroupCount() != 0) {
				// The id of the last shown entry is passed as maxid. For example, if the last
				// group's id is "37", the request carries maxid=37 and an empty sinceid.
				result = FeedbackApi.fetchFeedbacks(listActivity.adapter.getGroupItem(listActivity.adapter.getGroupCount() - 1).id, "");
			} else {
				result = FeedbackApi.fetchFeedbacks("", "");
			}
		} catch (ApiException2 e) {
			error = e;
		}
		
		return result;
	}
}
