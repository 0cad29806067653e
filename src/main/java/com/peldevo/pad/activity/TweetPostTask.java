/*
 * Posts a tweet or retweet through TweetActivity in the background, behind a cancelable progress
 * dialog whose text depends on forwardItem. Error code 10001 is treated as cancellation and leads
 * to confirmExit. Code 10004 and ApiException2 show the error message. Other ApiException codes
 * leave error null and fall through to the plain failure toast. On success the activity records
 * the share, shows a toast and finishes.
 */
package com.peldevo.pad.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.peldevo.pad.R;
import com.peldevo.pad.base.ApiException;
import com.peldevo.pad.base.ApiException2;

final class TweetPostTask extends AsyncTask<Object, Object, Boolean> {
	
	final TweetActivity activity;
	private Dialog progressDialog = null;
	private boolean cancelled = false;
	private ApiException2 error = null;
	
	private Boolean sendTweet() {
		boolean posted = false;
		try {
			posted = activity.postTweet();
		} catch (ApiException e) {
			// Codes are compared as strings.
			if (e.getCode().equals("10001")) {
				cancelled = true;
			} else if (e.getCode().equals("10004")) {
				error = e;
			}
		} catch (ApiException2 e) {
			error = e;
		}
		// posted stays false whenever an exception was caught.
		return posted;
	}
	
	protected final Boolean doInBackground(Object... params) {
		return sendTweet();
	}
	
	protected final void onPostExecute(Boolean result) {
		activity.dismissDialog(progressDialog);
		// Cancellation takes precedence over any error or result.
		if (cancelled) {
			activity.confirmExit();
		} else {
			if (error != null) {
				activity.showToastText(error.getMessage());
			} else {
				if (result) {
					// counts the share for its channel
					activity.onTweetPosted();
					// tweetType 2 selects the retweet messages, while the dialog text depends on
					// forwardItem.
					if (activity.tweetType != 2) {
						activity.showToast(R.string.tweet_success);
					} else {
						activity.showToast(R.string.retweet_success);
					}
					// The activity closes only after a successful post; a failure keeps it open
					// for another try.
					activity.finish();
				} else if (activity.tweetType != 2) {
					activity.showToast(R.string.tweet_fail);
				} else {
					activity.showToast(R.string.retweet_fail);
				}
			}
		}
	}
	
	protected final void onPreExecute() {
		// The dialog text depends on forwardItem, while the result toasts depend on tweetType.
		if (activity.forwardItem == null) {
			progressDialog = activity.showProgressDialog("发布中...", new DialogInterface.OnCancelListener() {
				public final void onCancel(DialogInterface dialog) {
					// Cancelling the dialog cancels the task.
					cancel(true);
				}
			});
		} else {
			progressDialog = activity.showProgressDialog("转发中...", new DialogInterface.OnCancelListener() {
				public final void onCancel(DialogInterface dialog) {
					cancel(true);
				}
			});
		}
	}
	
	TweetPostTask(TweetActivity activity) {
		this.activity = activity;
	}
}
