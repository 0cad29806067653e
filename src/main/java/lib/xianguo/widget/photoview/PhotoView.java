package lib.xianguo.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * An image view for one photo: the photo fits the view, centred, and can be zoomed by a pinch, a
 * double tap or zoomIn/zoomOut, and dragged while it is larger than the view. Inside a pager the
 * pager gets the drag back once the photo is at its edge, so paging still works.
 */
public class PhotoView extends ImageView {

	private static final float MIN_SCALE = 1f;
	private static final float MID_SCALE = 2f;
	private static final float MAX_SCALE = 3f;

	/** Factor of one zoomIn or zoomOut step. */
	private static final float ZOOM_STEP = 1.25f;

	/** Fits the drawable into the view. */
	private final Matrix baseMatrix = new Matrix();

	/** The user's zoom and pan, applied after baseMatrix. */
	private final Matrix suppMatrix = new Matrix();

	private final Matrix drawMatrix = new Matrix();
	private final RectF displayRect = new RectF();
	private final float[] matrixValues = new float[9];

	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	private OnViewTapListener viewTapListener;

	/** The drawable taken off by release, put back by restore. */
	private Drawable releasedDrawable;

	public PhotoView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		gestureDetector = new GestureDetector(context, new GestureListener());
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		viewTapListener = listener;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		releasedDrawable = null;
		updateBaseMatrix();
	}

	/**
	 * Takes the drawable off the view while keeping it for restore.
	 */
	public void release() {
		if (getDrawable() != null) {
			Drawable drawable = getDrawable();
			super.setImageDrawable(null);
			releasedDrawable = drawable;
		}
	}

	/**
	 * Puts back the drawable taken off by release, fitted anew.
	 */
	public void restore() {
		if (releasedDrawable != null) {
			setImageDrawable(releasedDrawable);
		}
	}

	/**
	 * Enlarges the photo one step about the view's centre, up to the largest zoom.
	 */
	public void zoomIn() {
		zoomTo(Math.min(getScale() * ZOOM_STEP, MAX_SCALE), getContentWidth() / 2f,
				getContentHeight() / 2f);
	}

	/**
	 * Shrinks the photo one step about the view's centre, down to the fitted size.
	 */
	public void zoomOut() {
		zoomTo(Math.max(getScale() / ZOOM_STEP, MIN_SCALE), getContentWidth() / 2f,
				getContentHeight() / 2f);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			updateBaseMatrix();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		ViewParent parent = getParent();
		if (parent != null) {
			int action = ev.getAction() & MotionEvent.ACTION_MASK;
			if (action == MotionEvent.ACTION_DOWN) {
				// A zoomed photo keeps the drag until it reaches an edge (see onScroll).
				parent.requestDisallowInterceptTouchEvent(isZoomed());
			} else if (ev.getPointerCount() > 1) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
		}
		scaleDetector.onTouchEvent(ev);
		gestureDetector.onTouchEvent(ev);
		return true;
	}

	private int getContentWidth() {
		return getWidth() - getPaddingLeft() - getPaddingRight();
	}

	private int getContentHeight() {
		return getHeight() - getPaddingTop() - getPaddingBottom();
	}

	private float getScale() {
		suppMatrix.getValues(matrixValues);
		return matrixValues[Matrix.MSCALE_X];
	}

	private boolean isZoomed() {
		return getScale() > MIN_SCALE + 0.01f;
	}

	/**
	 * Fits the drawable into the view, centred, and drops any zoom.
	 */
	private void updateBaseMatrix() {
		baseMatrix.reset();
		Drawable drawable = getDrawable();
		int viewWidth = getContentWidth();
		int viewHeight = getContentHeight();
		if (drawable != null && drawable.getIntrinsicWidth() > 0
				&& drawable.getIntrinsicHeight() > 0 && viewWidth > 0 && viewHeight > 0) {
			baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight()), new RectF(0, 0, viewWidth, viewHeight),
					Matrix.ScaleToFit.CENTER);
		}
		suppMatrix.reset();
		applyMatrix();
	}

	private void zoomTo(float scale, float focusX, float focusY) {
		float factor = scale / getScale();
		suppMatrix.postScale(factor, factor, focusX, focusY);
		applyMatrix();
	}

	/**
	 * Keeps the photo in view, then shows it with the combined matrix.
	 */
	private void applyMatrix() {
		if (getDisplayRect()) {
			int viewWidth = getContentWidth();
			int viewHeight = getContentHeight();
			suppMatrix.postTranslate(boundDelta(displayRect.left, displayRect.right, viewWidth),
					boundDelta(displayRect.top, displayRect.bottom, viewHeight));
		}
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		setImageMatrix(drawMatrix);
	}

	/**
	 * The shift along one axis that centres a photo smaller than the view, or closes a gap
	 * between a larger photo's edge and the view's.
	 */
	private static float boundDelta(float start, float end, int viewSize) {
		float size = end - start;
		if (size <= viewSize) {
			return (viewSize - size) / 2 - start;
		} else if (start > 0) {
			return -start;
		} else if (end < viewSize) {
			return viewSize - end;
		}
		return 0;
	}

	/**
	 * Puts the drawable's bounds under the current matrices into displayRect; false without a
	 * drawable.
	 */
	private boolean getDisplayRect() {
		Drawable drawable = getDrawable();
		if (drawable == null || drawable.getIntrinsicWidth() <= 0
				|| drawable.getIntrinsicHeight() <= 0) {
			return false;
		}
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		drawMatrix.mapRect(displayRect);
		return true;
	}

	private final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float scale = getScale();
			float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE,
					scale * detector.getScaleFactor()));
			float factor = target / scale;
			suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
			applyMatrix();
			return true;
		}
	}

	private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			if (scaleDetector.isInProgress() || !isZoomed()) {
				return false;
			}
			suppMatrix.postTranslate(-distanceX, -distanceY);
			applyMatrix();
			// At the edge the drag is moving towards, the pager may take it over.
			ViewParent parent = getParent();
			if (parent != null && getDisplayRect()) {
				boolean atLeft = displayRect.left >= -0.5f;
				boolean atRight = displayRect.right <= getContentWidth() + 0.5f;
				if ((distanceX < 0 && atLeft) || (distanceX > 0 && atRight)) {
					parent.requestDisallowInterceptTouchEvent(false);
				}
			}
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (getScale() < MID_SCALE - 0.01f) {
				zoomTo(MID_SCALE, e.getX(), e.getY());
			} else {
				zoomTo(MIN_SCALE, getContentWidth() / 2f, getContentHeight() / 2f);
			}
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (viewTapListener != null) {
				viewTapListener.onViewTap();
			}
			return true;
		}
	}
}
