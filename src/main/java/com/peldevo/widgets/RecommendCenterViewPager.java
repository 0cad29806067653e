package com.peldevo.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Banner pager of the recommend page. clicked tells the touch listener whether the gesture that
 * is ending was a tap: true on an UP or CANCEL when the finger never left the touch slop around
 * its DOWN point.
 */
public class RecommendCenterViewPager extends ViewPager {

	public boolean clicked;

	private final int touchSlop;
	private float downX;
	private float downY;
	private boolean moved;

	public RecommendCenterViewPager(Context context) {
		this(context, null);
	}

	public RecommendCenterViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * The flag is updated before the event goes on, so the OnTouchListener reads it for the same
	 * event.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			moved = false;
			clicked = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
				moved = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			clicked = !moved;
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
