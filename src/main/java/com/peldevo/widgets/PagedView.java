/*
 * Pages sit side by side in scroll space: page n occupies n times the view width, and the view
 * shows page n when scrollX equals that offset. setAdapter and reloadPages clamp currentPage and
 * rebuild the children, fillPages keeps pageViews matched to currentPage, and onLayout places each
 * child by its page key. Touches go through onInterceptTouchEvent and onTouchEvent, which scroll
 * directly while dragging. endDrag then picks a page, and snapToPage animates there with the
 * Scroller, which computeScroll advances frame by frame. currentPage changes only in setAdapter,
 * reloadPages and snapToPage, and each of them also scrolls or snaps to the new offset.
 */
package com.peldevo.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal pager that shows one page of its PageAdapter at a time and snaps to pages after a
 * drag or fling. Only the current page and its neighbours are built. The listener hears of every
 * page change through onProgress(last, current); a pull past the first page calls onStart, a pull
 * past the last page calls onFinish.
 */
public class PagedView extends ViewGroup {

	private static final int SNAP_DURATION = 300;

	private PageAdapter adapter;
	private LoadStateListener listener;
	/**
	 * Maps each page index to its child; onLayout positions children by this key, so the order in
	 * which they were added does not matter.
	 */
	private final SparseArray<View> pageViews = new SparseArray<View>();
	private int currentPage = 0;

	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int touchSlop;
	private int minFlingVelocity;
	private float downX;
	private float downY;
	private float lastX;
	private boolean dragging = false;

	public PagedView(Context context) {
		super(context);
		init(context);
	}

	public PagedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
	}

	/**
	 * Shows the adapter's pages, starting at startPage (0-based).
	 */
	public void setAdapter(PageAdapter pageAdapter, int startPage) {
		if (adapter != null) {
			adapter.attach(null);
		}
		adapter = pageAdapter;
		if (adapter != null) {
			adapter.attach(this);
		}
		currentPage = clampPage(startPage);
		scroller.forceFinished(true);
		reloadPages();
		// Before the first layout getWidth is 0, so this lands at 0; onSizeChanged later moves to
		// currentPage times the real width.
		scrollTo(currentPage * getWidth(), 0);
	}

	public void setOnPageChangeListener(LoadStateListener stateListener) {
		listener = stateListener;
	}

	/**
	 * Drops the built pages and builds those around the current page again.
	 */
	void reloadPages() {
		// The item count may have shrunk since the last build, for example from 5 to 3 with
		// currentPage 4, which gives page 2.
		int page = clampPage(currentPage);
		if (page != currentPage) {
			currentPage = page;
			scroller.forceFinished(true);
			scrollTo(currentPage * getWidth(), 0);
		}
		removeAllViews();
		pageViews.clear();
		fillPages();
	}

	private int clampPage(int page) {
		int count = adapter != null ? adapter.getCount() : 0;
		// With no adapter or no items, count - 1 is -1, and the final check turns the result into
		// 0.
		if (page > count - 1) {
			page = count - 1;
		}
		return page < 0 ? 0 : page;
	}

	/**
	 * Keeps the pages next to the current one and builds any that are missing.
	 */
	private void fillPages() {
		if (adapter == null) {
			return;
		}
		int count = adapter.getCount();
		// Walks backwards because removeAt shifts the entries after the removed one.
		for (int i = pageViews.size() - 1; i >= 0; i--) {
			int page = pageViews.keyAt(i);
			if (page < currentPage - 1 || page > currentPage + 1 || page >= count) {
				removeView(pageViews.valueAt(i));
				pageViews.removeAt(i);
			}
		}
		for (int page = currentPage - 1; page <= currentPage + 1; page++) {
			if (page < 0 || page >= count || pageViews.get(page) != null) {
				continue;
			}
			// convertView is always null, so every missing page gets a freshly requested view.
			View view = adapter.getView(page, null, this);
			// An adapter may hand back a view that is already shown for another page.
			if (view != null && view.getParent() == null) {
				pageViews.put(page, view);
				addView(view);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		for (int i = 0; i < pageViews.size(); i++) {
			// With a width of 480, page 2 spans 960 to 1440, which is exactly the range scrollX
			// 960 shows.
			int left = pageViews.keyAt(i) * width;
			pageViews.valueAt(i).layout(left, 0, left + width, height);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		scroller.forceFinished(true);
		scrollTo(currentPage * w, 0);
	}

	@Override
	public void computeScroll() {
		// Returns true while the snap animation runs; postInvalidate brings another computeScroll
		// on the next frame.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			downY = event.getY();
			// A touch that lands during a snap animation is taken over at once.
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(event.getX() - downX);
			float dy = Math.abs(event.getY() - downY);
			// Only a move past the slop that is more horizontal than vertical starts a drag;
			// otherwise the child keeps the events.
			if (dx > touchSlop && dx > dy) {
				dragging = true;
				// Restarting from here keeps the first drag step from jumping by the whole slop
				// distance.
				lastX = event.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false on DOWN means no further events of this gesture arrive here.
		if (adapter == null || adapter.getCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		int width = getWidth();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			downX = lastX = event.getX();
			downY = event.getY();
			dragging = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				float x = event.getX();
				// Positive when the finger moves left, which scrolls towards higher pages.
				int delta = (int) (lastX - x);
				lastX = x;
				int maxScroll = (adapter.getCount() - 1) * width;
				int target = getScrollX() + delta;
				// Beyond either end the page follows the finger at half speed, up to a third of a page.
				if (target < 0 || target > maxScroll) {
					delta /= 2;
					target = getScrollX() + delta;
					// At width 480 the overscroll stops at -160 or at maxScroll + 160.
					if (target < -width / 3) {
						delta = -width / 3 - getScrollX();
					} else if (target > maxScroll + width / 3) {
						delta = maxScroll + width / 3 - getScrollX();
					}
				}
				scrollBy(delta, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				// Pixels per second; a positive value means the finger was moving right.
				velocityTracker.computeCurrentVelocity(1000);
				float velocity = velocityTracker.getXVelocity();
				endDrag(velocity, width);
			}
			recycleTracker();
			dragging = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			snapToPage(currentPage);
			recycleTracker();
			dragging = false;
			break;
		}
		return true;
	}

	private void endDrag(float velocity, int width) {
		int scrollX = getScrollX();
		int maxScroll = (adapter.getCount() - 1) * width;
		// A third of a page of overscroll is allowed, so this quarter-page threshold (120 at width
		// 480) can be reached.
		if (scrollX < -width / 4) {
			snapToPage(0);
			if (listener != null) {
				listener.onStart();
			}
			return;
		}
		if (scrollX > maxScroll + width / 4) {
			snapToPage(adapter.getCount() - 1);
			if (listener != null) {
				listener.onFinish();
			}
			return;
		}
		int page;
		// Four times the system minimum fling velocity counts as a fling, and it only turns back
		// when the drag has already moved in that direction.
		if (velocity > minFlingVelocity * 4 && scrollX < currentPage * width) {
			page = currentPage - 1;
		} else if (velocity < -minFlingVelocity * 4 && scrollX > currentPage * width) {
			page = currentPage + 1;
		} else {
			// Rounds to the nearest page: width 480 and scrollX 250 give (250 + 240) / 480 = 1.
			page = width > 0 ? (scrollX + width / 2) / width : currentPage;
		}
		snapToPage(page);
	}

	private void recycleTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * Scrolls to the page and, when it differs from the current one, reports the change.
	 */
	public void snapToPage(int page) {
		page = clampPage(page);
		int target = page * getWidth();
		// Animates even when the page does not change, so cancelled or short drags settle back
		// into place.
		scroller.startScroll(getScrollX(), 0, target - getScrollX(), 0, SNAP_DURATION);
		invalidate();
		if (page != currentPage) {
			int lastPage = currentPage;
			currentPage = page;
			// Runs after currentPage is updated so that the new neighbour is built and the far
			// page is dropped.
			fillPages();
			if (listener != null) {
				listener.onProgress(lastPage, currentPage);
			}
		}
	}
}
