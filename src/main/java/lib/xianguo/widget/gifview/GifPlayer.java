/*
 * Holds the shared state of GIF playback: a decoder, a stopped flag, a main-looper Handler and one
 * reusable GifFrameTask that reposts itself. The decoder starts null and is read by the frame
 * task, so it must be set before the task is posted. stop locks on the task, removes any pending
 * post and sets stopped. Nothing shown here clears stopped again.
 */
package lib.xianguo.widget.gifview;

import android.os.Handler;
import android.os.Looper;

public final class GifPlayer {

	public GifPlayer() {
		decoder = null;
		stopped = false;
		handler = new Handler(Looper.getMainLooper());
		frameTask = new GifFrameTask(this, (byte) 0);
	}

	GifDecoder decoder;
	boolean stopped;
	Handler handler;
	GifFrameTask frameTask;

	public void stop() {
		synchronized (frameTask) {
			handler.removeCallbacks(frameTask);
			stopped = true;
		}

	}
}
