/*
 * A compose screen with a content field and a contact field, optionally prefilled from a "content"
 * extra. Send validates the input, starts a one-shot background thread that calls
 * FeedbackApi.submitFeedback, and closes the screen at once. The thread reports back to the
 * handler through a message with what=1, carrying either an error String or a Boolean result. The
 * handler shows a success toast, or reopens FeedbackDialogActivity with the text so the user can
 * retry.
 */
package com.peldevo.pad.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.view.View;
import android.widget.EditText;

import com.peldevo.pad.R;
import com.peldevo.pad.activity.BaseActivity;
import com.peldevo.pad.base.ApiException2;
import com.peldevo.pad.util.IntentLauncher;
import com.peldevo.pad.util.SystemUtil;
import com.peldevo.pad.util.ThemeManager;

public class SendFeedbackActivity extends BaseActivity implements View.OnClickListener {
	EditText contentInput, contactInput;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_feedback);
		contentInput = (EditText) findViewById(R.id.fbInput);
		contactInput = (EditText) findViewById(R.id.fbContactInput);
		findViewById(R.id.fbSendBtn).setOnClickListener(this);
		setActionBarTitle();
		showBackButton();
		String content = getIntent().getStringExtra("content");
		
		if(content != null) {
			contentInput.setText(content);
		}
	}
	
	/**
	 * The thread is created once per activity instance. A Thread can be started only once, which
	 * is why onClick checks for the NEW state.
	 */
	private Thread sendThread = new Thread(new Runnable() {
		@Override
		public final void run() {
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			boolean success = false;
			ApiException2 exception = null;
			try {
				// A false result means the server's reply had no "time" or was not valid JSON; it
				// arrives in the handler as Boolean false.
				success = FeedbackApi.submitFeedback(contentInput.getText().toString(), contactInput.getText().toString());
			} catch (ApiException2 e) {
				exception = e;
			}
			Message msg = Message.obtain();
            msg.what = 1;
            if (exception != null) {
            	// Sending the error as a String lets the handler tell it apart from the Boolean
            	// result. If the message is null, obj is null and the handler does nothing.
            	msg.obj = exception.getMessage();
            } else {
            	msg.obj = success;
            }
            handler.sendMessage(msg);
		}
	});
	
	/**
	 * A Handler built with no arguments binds to the looper of the thread that constructs it, here
	 * the UI thread during activity construction, so handleMessage runs on the UI thread.
	 */
	Handler handler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			if (msg.what == 1 && msg.obj != null) {
				// After an error string is shown, control falls through to the retry dialog. Only
				// a true result returns early.
				if(msg.obj instanceof String){
					showToastText((String) msg.obj);
				} else {
					boolean success = (Boolean) msg.obj;
					if (success) {
						showToast(R.string.msg_feedback_success);
						return;
					}
				}
				// Sending failed: offer the user to retry with the same text
				Intent intent = new Intent(SendFeedbackActivity.this, FeedbackDialogActivity.class);
				// The text is read from this activity's field after it has finished, and it is
				// handed on so the dialog can pass it back for editing.
				intent.putExtra("content", contentInput.getText().toString());
				startActivity(intent);
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.fbSendBtn:
				// Only an exactly empty string is rejected; text made only of spaces is still
				// sent.
				boolean isEmpty = "".equals(contentInput.getText().toString()) ;
	            if (isEmpty) {
	           	 IntentLauncher.showToastResource(R.string.msg_feedback_empty, this);
	            } else if (!SystemUtil.isNetworkConnected(this)) {
	           	 IntentLauncher.showToastResource(R.string.no_network_tip, this);
	            } else if (sendThread.getState() == Thread.State.NEW) {
	           	 IntentLauncher.showToastResource(R.string.msg_feedback_submitting, this);
	           	 sendThread.start();
	           	 // The screen closes immediately; the result appears later through the handler's
	           	 // toast or the retry dialog.
	           	 onBackPressed();
	            }
				break;
		}
	}
	
	@Override
	public final void onThemeChanged() {
		super.onThemeChanged();
		ThemeManager theme = ThemeManager.getInstance();
		theme.applyBackgroundById(this, R.id.fbMain, R.drawable.bg_settings);
		theme.applyBackgroundById(this, R.id.fbHeader, R.drawable.btn_feedback_add);
		theme.applyBackgroundById(this, R.id.fbContactInput, R.drawable.input);
		theme.applyTextColorById(this, R.id.fbInput, R.color.settings_text);
		theme.applyTextColorById(this, R.id.fbContactInput, R.color.settings_text);
		theme.applyBackgroundById(this, R.id.action_bar_bg, R.drawable.bg_content);
		theme.applyImageById(this, R.id.action_bar_app_logo, R.drawable.ic_app_logo);
		theme.applyTextColorById(this, R.id.action_bar_title, R.color.action_bar_text);
	}
	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.hold, R.anim.slide_out_down);
	}
}
