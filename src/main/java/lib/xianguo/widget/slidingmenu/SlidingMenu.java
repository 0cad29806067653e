package lib.xianguo.widget.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * A side menu container. It holds two views: the menu behind, on the left, and the content above
 * it. The content slides right to show the menu, by a drag or by showMenu, and back by a drag, a
 * tap on the strip of content still showing, or showContent. The menu is as wide as this view less
 * the behind offset, so that strip stays visible while the menu is open.
 */
public class SlidingMenu extends FrameLayout {

	/** attachToActivity: the whole window slides, title bar included. */
	public static final int SLIDING_WINDOW = 0;

	/** attachToActivity: only the content view slides. */
	public static final int SLIDING_CONTENT = 1;

	/** setTouchModeAbove: a drag opens the menu only when it starts at the left edge. */
	public static final int TOUCHMODE_MARGIN = 0;

	/** setTouchModeAbove: a drag anywhere on the content opens the menu. */
	public static final int TOUCHMODE_FULLSCREEN = 1;

	/** setTouchModeAbove: dragging the content does not open the menu. */
	public static final int TOUCHMODE_NONE = 2;

	/** Width of the left edge that starts a drag in TOUCHMODE_MARGIN. */
	private static final int MARGIN_DP = 48;

	/** A release faster than this opens or closes the menu whatever the position. */
	private static final int FLING_DP = 400;

	/** Duration of a slide across the full menu width. */
	private static final int MAX_DURATION = 400;

	private final FrameLayout behindView;
	private final FrameLayout aboveView;
	private final Scroller scroller;
	private final Paint fadePaint = new Paint();

	private final int touchSlop;
	private final int marginWidth;
	private final int flingVelocity;

	private int behindOffset;
	private float behindScrollScale = 0.33f;
	private float fadeDegree;
	private Drawable shadowDrawable;
	private int shadowWidth;
	private int touchMode = TOUCHMODE_MARGIN;

	private OnOpenedListener openedListener;
	private OnMenuClosedListener closedListener;

	/** Left edge of the content: 0 shows the content, the menu width shows the menu. */
	private int aboveLeft;

	/** The state the menu is in or sliding to. */
	private boolean menuShowing;

	/** The state last reported to the listeners. */
	private boolean reportedOpen;

	private VelocityTracker velocityTracker;
	private float downX;
	private float downY;
	private int dragStartLeft;
	private boolean tracking;
	private boolean dragging;

	private final Runnable animationStep = new Runnable() {
		@Override
		public void run() {
			boolean more = scroller.computeScrollOffset();
			setAboveLeft(scroller.getCurrX());
			if (more && !scroller.isFinished()) {
				ViewCompat.postOnAnimation(SlidingMenu.this, this);
			} else {
				settled();
			}
		}
	};

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		behindView = new FrameLayout(context);
		aboveView = new FrameLayout(context);
		addView(behindView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		addView(aboveView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		scroller = new Scroller(context, new DecelerateInterpolator());
		float density = context.getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		marginWidth = (int) (MARGIN_DP * density + 0.5f);
		flingVelocity = (int) (FLING_DP * density + 0.5f);
		fadePaint.setColor(Color.BLACK);
	}

	/**
	 * Moves the activity's view into this container as its content and puts this container in its
	 * place. SLIDING_WINDOW takes the decor view's child, SLIDING_CONTENT the children of the
	 * content frame (android.R.id.content).
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		if (getParent() != null) {
			throw new IllegalStateException(
					"SlidingMenu is already attached to an activity");
		}
		ViewGroup parent;
		if (slideStyle == SLIDING_WINDOW) {
			parent = (ViewGroup) activity.getWindow().getDecorView();
		} else {
			parent = (ViewGroup) activity.findViewById(android.R.id.content);
		}
		// The content gets the window background, so the menu does not show through a content
		// view that has none.
		TypedArray a = activity.getTheme().obtainStyledAttributes(
				new int[] { android.R.attr.windowBackground });
		int background = a.getResourceId(0, 0);
		a.recycle();
		if (background != 0) {
			aboveView.setBackgroundResource(background);
		}
		while (parent.getChildCount() > 0) {
			View child = parent.getChildAt(0);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			parent.removeViewAt(0);
			aboveView.addView(child, params);
		}
		parent.addView(this, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Sets the view shown behind the content, replacing any earlier one.
	 */
	public void setMenu(View menu) {
		behindView.removeAllViews();
		behindView.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	public void showMenu() {
		showMenu(true);
	}

	public void showMenu(boolean animate) {
		setMenuShowing(true, animate);
	}

	/**
	 * This container holds a left menu only, so the secondary request opens that menu.
	 */
	public void showSecondaryMenu() {
		showMenu(true);
	}

	public void showContent() {
		showContent(true);
	}

	public void showContent(boolean animate) {
		setMenuShowing(false, animate);
	}

	public void closeMenu() {
		showContent(true);
	}

	public void toggle() {
		toggle(true);
	}

	/**
	 * Closes the menu when it is showing, otherwise opens it.
	 */
	public void toggle(boolean animate) {
		setMenuShowing(!menuShowing, animate);
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	/**
	 * Always false: there is no menu on the right.
	 */
	public boolean isSecondaryMenuShowing() {
		return false;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		openedListener = listener;
	}

	public void setOnClosedListener(OnMenuClosedListener listener) {
		closedListener = listener;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	/**
	 * How far the menu moves with the content, 0 (it stays put) to 1 (it slides along).
	 */
	public void setBehindScrollScale(float scale) {
		behindScrollScale = scale;
		requestLayout();
	}

	/**
	 * Width in pixels of the content strip that stays visible while the menu is open.
	 */
	public void setBehindOffset(int offset) {
		behindOffset = offset;
		requestLayout();
	}

	public void setBehindOffsetRes(int resId) {
		setBehindOffset(getResources().getDimensionPixelOffset(resId));
	}

	/**
	 * How dark the menu is drawn while it is still covered, 0 (not at all) to 1 (black).
	 */
	public void setFadeDegree(float degree) {
		fadeDegree = degree;
		invalidate();
	}

	/**
	 * One of TOUCHMODE_MARGIN, TOUCHMODE_FULLSCREEN or TOUCHMODE_NONE.
	 */
	public void setTouchModeAbove(int mode) {
		touchMode = mode;
	}

	private int getMenuWidth() {
		return Math.max(0, getWidth() - behindOffset);
	}

	private void setMenuShowing(boolean show, boolean animate) {
		menuShowing = show;
		int target = show ? getMenuWidth() : 0;
		if (animate && getWidth() > 0) {
			smoothScrollTo(target, 0);
		} else {
			stopAnimation();
			// Before the first layout, onLayout places the content from menuShowing.
			if (getWidth() > 0) {
				setAboveLeft(target);
			}
			settled();
		}
	}

	private void smoothScrollTo(int target, float velocity) {
		stopAnimation();
		int distance = target - aboveLeft;
		if (distance == 0) {
			settled();
			return;
		}
		int duration = (int) (MAX_DURATION * Math.abs(distance) / (float) Math
				.max(1, getMenuWidth()));
		if (velocity > 0) {
			// A fast release finishes about as fast as the finger was going.
			duration = Math.min(duration,
					Math.round(3000f * Math.abs(distance) / velocity));
		}
		scroller.startScroll(aboveLeft, 0, distance, 0,
				Math.min(duration, MAX_DURATION));
		ViewCompat.postOnAnimation(this, animationStep);
	}

	private void stopAnimation() {
		removeCallbacks(animationStep);
		// forceFinished keeps aboveLeft where the last step put it; abortAnimation would jump.
		scroller.forceFinished(true);
	}

	/**
	 * Tells the listeners when the menu has come to rest in a state other than the one last
	 * reported.
	 */
	private void settled() {
		if (menuShowing == reportedOpen) {
			return;
		}
		reportedOpen = menuShowing;
		if (menuShowing) {
			if (openedListener != null) {
				openedListener.onOpened();
			}
		} else if (closedListener != null) {
			closedListener.onClosed();
		}
	}

	/**
	 * Moves the content to x and the menu by the behind scroll scale.
	 */
	private void setAboveLeft(int x) {
		aboveLeft = x;
		aboveView.offsetLeftAndRight(x - aboveView.getLeft());
		int behindLeft = (int) ((x - getMenuWidth()) * behindScrollScale);
		behindView.offsetLeftAndRight(behindLeft - behindView.getLeft());
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		behindView.measure(MeasureSpec.makeMeasureSpec(
				Math.max(0, width - behindOffset), MeasureSpec.EXACTLY), heightSpec);
		aboveView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				heightSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		int height = bottom - top;
		behindView.layout(0, 0, behindView.getMeasuredWidth(), height);
		aboveView.layout(0, 0, aboveView.getMeasuredWidth(), height);
		int x;
		if (dragging || !scroller.isFinished()) {
			x = Math.min(aboveLeft, getMenuWidth());
		} else {
			// At rest the content sits where the state puts it, also after a size change.
			x = menuShowing ? getMenuWidth() : 0;
		}
		setAboveLeft(x);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (child == aboveView && aboveLeft > 0) {
			int menuWidth = getMenuWidth();
			if (fadeDegree > 0 && menuWidth > 0) {
				float covered = 1f - Math.min(1f, (float) aboveLeft / menuWidth);
				fadePaint.setAlpha((int) (255 * fadeDegree * covered));
				canvas.drawRect(0, 0, aboveLeft, getHeight(), fadePaint);
			}
			if (shadowDrawable != null && shadowWidth > 0) {
				shadowDrawable.setBounds(aboveLeft - shadowWidth, 0, aboveLeft,
						getHeight());
				shadowDrawable.draw(canvas);
			}
		}
		return super.drawChild(canvas, child, drawingTime);
	}

	/**
	 * Whether a touch going down at x may move the content.
	 */
	private boolean canDragFrom(float x) {
		if (getMenuWidth() == 0) {
			return false;
		}
		if (menuShowing || !scroller.isFinished()) {
			// Only the content strip beside the menu; the menu keeps its own touches.
			return x >= aboveLeft;
		}
		switch (touchMode) {
		case TOUCHMODE_FULLSCREEN:
			return true;
		case TOUCHMODE_MARGIN:
			return x < marginWidth;
		default:
			return false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
			tracking = canDragFrom(downX);
			if (tracking && !scroller.isFinished()) {
				// Catching the content while it slides.
				startDrag();
				return true;
			}
			// While the menu is open, touches on the content strip are this container's: a tap
			// there closes the menu.
			return tracking && menuShowing;
		}
		if (!tracking) {
			return false;
		}
		if (action == MotionEvent.ACTION_MOVE) {
			return checkStartDrag(ev);
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			tracking = false;
		}
		return false;
	}

	/**
	 * Starts a drag once the touch has moved far enough sideways in the direction the content can
	 * go, and gives up on a touch that goes another way.
	 */
	private boolean checkStartDrag(MotionEvent ev) {
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
			if (dx > 0 ? !menuShowing : menuShowing) {
				startDrag();
				downX = ev.getX();
				return true;
			}
			tracking = false;
		} else if (Math.abs(dy) > touchSlop) {
			tracking = false;
		}
		return false;
	}

	private void startDrag() {
		stopAnimation();
		dragging = true;
		dragStartLeft = aboveLeft;
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN && !tracking) {
			// No child took the touch, so it comes here without passing onInterceptTouchEvent's
			// checks.
			downX = ev.getX();
			downY = ev.getY();
			tracking = canDragFrom(downX);
		}
		if (!tracking) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				checkStartDrag(ev);
			}
			if (dragging) {
				int x = dragStartLeft + (int) (ev.getX() - downX);
				setAboveLeft(Math.max(0, Math.min(getMenuWidth(), x)));
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000);
				endDrag(velocityTracker.getXVelocity());
			} else if (menuShowing && downX >= aboveLeft) {
				showContent(true);
			}
			resetTouch();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				endDrag(0);
			}
			resetTouch();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * A fling decides by its direction, a slow release by whether the content is past half way.
	 */
	private void endDrag(float velocity) {
		int menuWidth = getMenuWidth();
		boolean open;
		if (Math.abs(velocity) > flingVelocity) {
			open = velocity > 0;
		} else {
			open = aboveLeft > menuWidth / 2;
		}
		menuShowing = open;
		smoothScrollTo(open ? menuWidth : 0, Math.abs(velocity));
	}

	private void resetTouch() {
		tracking = false;
		dragging = false;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}
}
