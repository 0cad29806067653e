package lib.xianguo.widget.gifview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plays a GIF given as bytes, looping, scaled to fit the view and centred. Each frame stays for
 * its own delay; the next one is posted to the main looper.
 */
public class GifView extends View {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Rect destination = new Rect();

	private GifDecoder decoder;
	private Bitmap frame;

	private final Runnable frameStep = new Runnable() {
		@Override
		public void run() {
			showNextFrame();
		}
	};

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Decodes the GIF and plays it from its first frame. Data that is no GIF shows nothing.
	 */
	public void setGifImage(byte[] data) {
		handler.removeCallbacks(frameStep);
		decoder = new GifDecoder(data);
		showNextFrame();
	}

	/**
	 * Stops on the frame showing now.
	 */
	public void pause() {
		handler.removeCallbacks(frameStep);
	}

	/**
	 * Stops playing and drops the decoded frames.
	 */
	public void release() {
		pause();
		decoder = null;
		frame = null;
		invalidate();
	}

	private void showNextFrame() {
		if (decoder == null) {
			return;
		}
		int delay = decoder.nextFrameDelay();
		frame = decoder.getCurrentFrame();
		invalidate();
		// A single frame is a still picture.
		if (decoder.getFrameCount() > 1) {
			handler.postDelayed(frameStep, delay);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (frame == null) {
			return;
		}
		int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		if (availableWidth <= 0 || availableHeight <= 0) {
			return;
		}
		float scale = Math.min((float) availableWidth / frame.getWidth(),
				(float) availableHeight / frame.getHeight());
		int drawWidth = Math.round(frame.getWidth() * scale);
		int drawHeight = Math.round(frame.getHeight() * scale);
		int left = getPaddingLeft() + (availableWidth - drawWidth) / 2;
		int top = getPaddingTop() + (availableHeight - drawHeight) / 2;
		destination.set(left, top, left + drawWidth, top + drawHeight);
		canvas.drawBitmap(frame, null, destination, paint);
	}
}
