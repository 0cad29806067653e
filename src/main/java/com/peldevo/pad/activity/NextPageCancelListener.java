package com.peldevo.pad.activity;

import android.content.DialogInterface;

/**
 * Cancels the next-page load when its progress dialog is cancelled.
 */
final class NextPageCancelListener implements DialogInterface.OnCancelListener
{
	final NextPageTask	task;

	NextPageCancelListener(NextPageTask task)
	{
		this.task = task;
	}

	@Override
	public final void onCancel(DialogInterface dialog)
	{
		task.cancel(true);
	}
}
