/*
 * Builds a bottom-aligned overlay bar in code: a source line above a row holding a play button, a
 * seek bar and the time text. A state listener on the TransportController drives the bar. When
 * playing starts, progress refreshes once a second and the bar hides after three seconds. When
 * playing stops, the bar is shown with no timeout. The seek bar maps 0–1000 onto the duration, and
 * the dragging flag both stops progress refreshes and blocks hiding.
 */
package com.peldevo.widgets;

import android.content.Context;
import android.support.v4.media.TransportController;
import android.support.v4.media.TransportStateListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Formatter;
import java.util.Locale;

/**
 * The player's control bar (video_show): play/pause, a seek bar with the time played and the length,
 * and the address being played. It drives the video through a TransportController and follows its
 * state; show(timeout) brings it up, for timeout ms or, with 0, until playing starts again.
 */
public class MediaController extends FrameLayout {

	private TransportController player;
	private final ImageButton playButton;
	private final SeekBar progress;
	private final TextView timeText;
	private final TextView sourceText;
	private boolean dragging;

	private final Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};

	private final Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			updateProgress();
			// The refresh re-posts itself only while the bar is visible and playing; the state
			// listener or show starts it again.
			if (getVisibility() == VISIBLE && player != null && player.isPlaying()) {
				postDelayed(this, 1000);
			}
		}
	};

	private final TransportStateListener stateListener = new TransportStateListener() {
		@Override
		public void onPlayingChanged(TransportController controller) {
			updatePlayButton();
			if (controller.isPlaying()) {
				// Removing before posting leaves one refresh chain and one hide timer queued.
				removeCallbacks(progressRunnable);
				post(progressRunnable);
				removeCallbacks(hideRunnable);
				postDelayed(hideRunnable, 3000);
			} else {
				// On a pause the bar stays up with no hide timer.
				show(0);
			}
		}
	};

	public MediaController(Context context) {
		this(context, null);
	}

	public MediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.VERTICAL);
		bar.setBackgroundColor(0x99000000);
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		bar.setPadding(pad, pad / 2, pad, pad / 2);

		sourceText = new TextView(context);
		sourceText.setSingleLine(true);
		sourceText.setTextColor(0xffcccccc);
		sourceText.setTextSize(12);
		bar.addView(sourceText);

		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		playButton = new ImageButton(context);
		playButton.setBackgroundColor(0);
		playButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				togglePlaying();
			}
		});
		row.addView(playButton, new LinearLayout.LayoutParams(6 * pad, 6 * pad));
		progress = new SeekBar(context);
		progress.setMax(1000);
		progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				dragging = true;
				// No auto-hide while the thumb is held; onStopTrackingTouch restarts a 3 s timer.
				removeCallbacks(hideRunnable);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
				if (fromUser && player != null) {
					// For example, value 250 on a 120000 ms video seeks to 30000 ms, and the time
					// text follows at once.
					player.seekTo(player.getDuration() * value / 1000L);
					updateTime();
				}
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				dragging = false;
				show(3000);
			}
		});
		row.addView(progress, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		timeText = new TextView(context);
		timeText.setTextColor(0xffffffff);
		timeText.setTextSize(13);
		row.addView(timeText);
		bar.addView(row);

		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		updatePlayButton();
	}

	/** The transport the buttons drive and whose state the bar shows. */
	public void setMediaPlayer(TransportController player) {
		if (this.player != null) {
			// The old transport loses the listener, so its state changes no longer drive this bar.
			this.player.unregisterStateListener(stateListener);
		}
		this.player = player;
		if (player != null) {
			player.registerStateListener(stateListener);
		}
		updatePlayButton();
		updateProgress();
	}

	/** The address shown on the bar as the video's source. */
	public void setVideoUrl(String url) {
		sourceText.setText(url);
	}

	/** Shows the bar; it hides again after timeout ms, or with 0 stays until hidden. */
	public void show(int timeout) {
		setVisibility(VISIBLE);
		updatePlayButton();
		removeCallbacks(progressRunnable);
		post(progressRunnable);
		removeCallbacks(hideRunnable);
		// With a timeout of 0 or less the bar stays until hide is called or playing starts again,
		// when the listener sets a 3 s timer.
		if (timeout > 0) {
			postDelayed(hideRunnable, timeout);
		}
	}

	public void hide() {
		// While the seek bar is dragged, a hide request is ignored, including a queued timeout.
		if (!dragging) {
			setVisibility(GONE);
			removeCallbacks(progressRunnable);
		}
	}

	private void togglePlaying() {
		if (player == null) {
			return;
		}
		if (player.isPlaying()) {
			player.pausePlaying();
		} else {
			player.startPlaying();
		}
		updatePlayButton();
		show(3000);
	}

	private void updatePlayButton() {
		boolean playing = player != null && player.isPlaying();
		playButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
		playButton.setContentDescription(playing ? "暂停" : "播放");
	}

	private void updateProgress() {
		if (player == null || dragging) {
			return;
		}
		long duration = player.getDuration();
		long position = player.getCurrentPosition();
		// Position becomes thousandths of the duration: 45000 of 180000 ms gives 250. A zero or
		// negative duration shows 0 and avoids dividing by zero.
		progress.setProgress(duration > 0 ? (int) (1000L * position / duration) : 0);
		// Buffer percentage times 10 fits the 0–1000 scale, so 40% gives 400.
		progress.setSecondaryProgress(player.getBufferPercentage() * 10);
		updateTime();
	}

	private void updateTime() {
		// Called only with a player set, because updateProgress and the user-drag branch check for
		// null first.
		timeText.setText(formatTime(player.getCurrentPosition()) + " / " + formatTime(player.getDuration()));
	}

	/** Milliseconds as m:ss, or h:mm:ss from an hour on. */
	static String formatTime(long millis) {
		// Negative input is clamped to 0 and milliseconds are cut to whole seconds. For example,
		// 3725000 ms is 3725 s and prints 1:02:05, while 65000 ms prints 1:05.
		long seconds = Math.max(0, millis) / 1000;
		// Locale.US keeps the digits ASCII whatever the device locale.
		Formatter f = new Formatter(new StringBuilder(), Locale.US);
		if (seconds >= 3600) {
			return f.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60).toString();
		}
		return f.format("%d:%02d", seconds / 60, seconds % 60).toString();
	}
}
