/*
 * A ViewPager whose swiping stays off until setPagingEnabled(true), because both constructors
 * clear the flag after its true initializer. When paging is enabled, it takes a drag from its
 * children only when the move is mostly horizontal.
 */
package com.peldevo.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DetailViewPager extends ViewPager {

	private float downX;
	private float downY;
	private boolean pagingEnabled = true;

	public DetailViewPager(Context context) {
		super(context);
		pagingEnabled = false;
	}

	public DetailViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		pagingEnabled = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While paging is off, touches are neither consumed nor used to turn pages.
		return this.pagingEnabled ? super.onTouchEvent(ev) : false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = false;
		if (this.pagingEnabled) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				// The down position is the reference for every later move in the same gesture.
				this.downX = ev.getX();
				this.downY = ev.getY();
				result = super.onInterceptTouchEvent(ev);
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				// lock current pager while scroll vertical
				if ((Math.abs(ev.getX() - this.downX) < Math.abs(ev.getY()
						- this.downY) * 4)) {
					result = false;
					break;
				}

				// pass the event to ViewPager by default
				result = super.onInterceptTouchEvent(ev);
				break;
			}
			default: {
				result = super.onInterceptTouchEvent(ev);
				break;
			}
			}

		}
		return result;
	}

	public void setPagingEnabled(boolean enabled) {
		this.pagingEnabled = enabled;
	}
}
