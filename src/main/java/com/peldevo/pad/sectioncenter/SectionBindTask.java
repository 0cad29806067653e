/*
 * Binds an account from an access token in the background through SectionFactory.addShareAccount
 * with the SINA section type, while a cancelable loading dialog is shown. On success the new
 * section is flagged for update, its account is saved, it is added to SectionManager and the
 * activity's list is redrawn. When the activity's type is 6, the subscription search for that
 * section type opens next. An error shows its own message, and a null section with no error shows
 * the generic bind-failed toast.
 */
package com.peldevo.pad.sectioncenter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.peldevo.pad.R;
import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.data.SectionFactory;
import com.peldevo.pad.data.SectionManager;
import com.peldevo.pad.model.Section;
import com.peldevo.pad.model.SectionType;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.SectionAuthUtils;

final class SectionBindTask extends AsyncTask<Object, Void, Section> {

	/**
	 * Set in doInBackground and read in onPostExecute, which AsyncTask runs only after
	 * doInBackground returns.
	 */
	ApiException2 error = null;
	Dialog progressDialog = null;
	String token = null;
	Context context;
	final subOtherActivity activity;

	public SectionBindTask(subOtherActivity activity, String accessToken, Context context) {
		this.activity = activity;
		this.token = accessToken;
		this.context = context;
	}

	@Override
	protected Section doInBackground(Object... params) {
		return fetchSection();
	}

	@Override
	protected void onPostExecute(Section result) {
		final Section section = result;
		IntentLauncher.dismissDialog(progressDialog);
		if (error != null) {
			Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
		} else if (section == null) {
			IntentLauncher.showToastResource(R.string.subscription_bind_failed, context);
		} else {
			section.setToUpdate(true);
			SectionAuthUtils.saveSinaAccount(section);
			SectionManager.getInstance().addSection(section);
			activity.adapter.notifyDataSetChanged();
			IntentLauncher.showToastResource(R.string.subscription_bind_success, context);
			if(activity.type == 6) {
				IntentLauncher.openSubscriptionSearch(activity, section.getSectionType());
			}
		}
	}

	private Section fetchSection() {
		Section section = null;
		try {
			section = SectionFactory.addShareAccount(SectionType.SINA, token, null);
		} catch (ApiException2 e) {
			error = e;
		}
		return section;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = IntentLauncher.showLoadingDialog("绑定中...", context, new Dialog.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the dialog cancels the task, so onPostExecute and its toasts are
				// skipped.
				cancel(true);
			}
		});
	}
}
