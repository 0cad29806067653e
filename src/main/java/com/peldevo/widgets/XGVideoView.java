package com.peldevo.widgets;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.support.v4.media.TransportMediator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.VideoView;

/**
 * The video surface of XGVideoShowActivity. Bound to the activity's TransportMediator and
 * MediaController, it tells the mediator whenever playing starts, pauses or ends (so the controller
 * and media keys follow), keeps the screen on while playing, and shows the controller on a tap.
 */
public class XGVideoView extends VideoView {

	private TransportMediator transport;
	private MediaController controller;
	private MediaPlayer.OnCompletionListener completionListener;

	public XGVideoView(Context context) {
		super(context);
	}

	public XGVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Binds the view to the activity playing it, the transport that drives it and the controller
	 * that shows its state.
	 */
	public void a(Activity activity, TransportMediator transport, MediaController controller) {
		this.transport = transport;
		this.controller = controller;
		super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				playingChanged();
				if (completionListener != null) {
					completionListener.onCompletion(mp);
				}
			}
		});
	}

	@Override
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		completionListener = listener;
	}

	@Override
	public void start() {
		super.start();
		playingChanged();
	}

	@Override
	public void pause() {
		super.pause();
		playingChanged();
	}

	@Override
	public void stopPlayback() {
		super.stopPlayback();
		playingChanged();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (controller != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
			controller.show(3000);
		}
		return true;
	}

	private void playingChanged() {
		setKeepScreenOn(isPlaying());
		if (transport != null) {
			transport.refreshState();
		}
	}
}
