/*
 * Hosts a two-button dialog instead of a layout. One button opens the compose screen and the other
 * opens the feedback list, and either way the "content" extra is passed on. The activity finishes
 * itself however the dialog closes.
 */
package com.peldevo.pad.feedback;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.BaseActivity;
import com.peldevo.pad.util.DialogUtil;

public class FeedbackDialogActivity extends BaseActivity {
	String content = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// SendFeedbackActivity puts its unsent text here after a failed submit. Turning null into
		// "" means a string is always forwarded.
		content = getIntent().getStringExtra("content");
		if (content == null) {
			content = "";
		}
		AlertDialog dialog = DialogUtil.createBuilder(this)
		.setMessage(R.string.msg_feedback)
		.setPositiveButton(R.string.msg_feedback_add, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(FeedbackDialogActivity.this, SendFeedbackActivity.class);
				intent.putExtra("content", content);
				startActivity(intent);
				// Finishing here means that pressing back on the next screen does not land on this
				// empty host activity.
				finish();
			}
		}).setNegativeButton(R.string.msg_feedback_check, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(FeedbackDialogActivity.this, FeedbackListActivity.class);
				intent.putExtra("content", content);
				startActivity(intent);
				finish();
			}
		}).create();
		// Any way of closing the dialog, such as back or a touch outside it, finishes the activity
		// so no blank screen stays behind.
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				dialog.cancel();
				finish();
			}
		});
		dialog.show();
	}
}
