/*
 * Plays a video full-screen in landscape. The video_url extra, or a fixed default when it is
 * empty, is played directly when notparse is true and otherwise handed to VideoUrlResolveTask. A
 * TransportMediator wraps playerListener, so the MediaController and key events drive the
 * XGVideoView through one interface. The loading layer appears through showMessage and is hidden
 * once the video is prepared or reports buffering progress. A 30-second check posted by playVideo
 * reports the video as unsupported if nothing has buffered by then.
 */
package com.peldevo.pad.activity;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.TransportMediator;
import android.support.v4.media.TransportPerformer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peldevo.pad.R;
import com.peldevo.widgets.MediaController;
import com.peldevo.widgets.XGVideoView;

public class XGVideoShowActivity extends BaseActivity {

	XGVideoView videoView;
	private View loadingLayer;
	private MediaController controller;
	private TransportMediator player;
	TextView tipText;
	ProgressBar progressBar;
	private Runnable bufferCheck;

	/**
	 * The adapter the TransportMediator calls for playback. Stop only pauses, and the seek
	 * position is narrowed to int for seekTo.
	 */
	TransportPerformer playerListener = new TransportPerformer() {

		public void onStart() {
			videoView.start();
		}

		public void onPause() {
			videoView.pause();
		}

		public void onStop() {
			videoView.pause();
		}

		public long onGetDuration() {
			return videoView.getDuration();
		}

		public long onGetCurrentPosition() {
			return videoView.getCurrentPosition();
		}

		public void onSeekTo(long pos) {
			videoView.seekTo((int) pos);
		}

		public boolean onIsPlaying() {
			return videoView.isPlaying();
		}

		public int onGetBufferPercentage() {
			return videoView.getBufferPercentage();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setImmersive(false);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.video_show);
		
		videoView = (XGVideoView) findViewById(R.id.surfaceView);
		loadingLayer = findViewById(R.id.video_layout_container);
		loadingLayer.setBackgroundResource(R.drawable.video_bg);
		tipText = (TextView) findViewById(R.id.tip);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		setLoadingVisible(false);
		player = new TransportMediator(this, playerListener);
		controller = (MediaController) findViewById(R.id.media_controller);
		controller.setMediaPlayer(player);
		videoView.a(this, player, controller);
		// Returning true marks the error as handled, so MediaPlayer does not go on to call the
		// completion listener, and the loading layer stays up showing the error.
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				showMessage(R.string.hdl_r_string_error_unknow);
				return true;
			}
		});
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// Any buffering update above 0 percent hides the loading layer, which covers
				// streams that start buffering after prepare.
				mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

					@Override
					public void onBufferingUpdate(MediaPlayer mp2, int percent) {
						if (percent > 0) {
							setLoadingVisible(false);
						}
					}
				});
				controller.show(0);
				setLoadingVisible(false);
			}
		});

		String url = getIntent().getStringExtra("video_url");
		boolean notParse = getIntent().getBooleanExtra("notparse", false);
		if (TextUtils.isEmpty(url)) {
			url = "http://www.tudou.com/albumplay/6n1LnpUZbcQ.html";
		}
		controller.setVideoUrl(url);
		if (notParse) {
			playVideo(url);
		} else {
			new VideoUrlResolveTask(this).execute(url);
		}
	}

	/**
	 * Sets the source and shows the loading message. If getBufferPercentage() is still 0 after 30
	 * s, the tip is replaced with the unsupported text, the spinner is hidden and playback stops.
	 */
	public final void playVideo(String url) {
		videoView.setVideoURI(Uri.parse(url));
		showMessage(R.string.video_is_loading);
		bufferCheck = new Runnable() {

			@Override
			public void run() {
				if (videoView.getBufferPercentage() == 0) {
					tipText.setText(R.string.video_unsupport);
					progressBar.setVisibility(View.GONE);
					videoView.stopPlayback();
				}
			}
		};
		videoView.postDelayed(bufferCheck, 30000L);
	}

	/**
	 * Switches the spinner and the loading layer together; tipText keeps its text.
	 */
	public final void setLoadingVisible(boolean visible) {
		int visibility = visible ? View.VISIBLE : View.GONE;
		progressBar.setVisibility(visibility);
		loadingLayer.setVisibility(visibility);
	}

	public final void showMessage(int message) {
		setLoadingVisible(true);
		tipText.setText(message);
	}

	@Override
	protected void onDestroy() {
		// Removes the pending buffer check so it cannot touch the views after the activity is
		// destroyed.
		videoView.removeCallbacks(bufferCheck);
		super.onDestroy();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		TransportMediator player = this.player;
		// Key events are offered to the TransportMediator first; when it returns true they go no further.
		if (player.dispatchKeyEvent(event)) {
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}
}
