/*
 * Replaces the banner pager's scroller so every page change animates over a fixed 800 ms, using
 * the interpolator supplied by RecommendFragment.
 */
package com.peldevo.pad.sectioncenter;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

final class SlowScroller extends Scroller {
	/**
	 * In milliseconds; overrides both the requested duration and Scroller's default.
	 */
	private int scrollDuration = 800;
	final RecommendFragment owner;

	public SlowScroller(RecommendFragment fragment, Context context, Interpolator interpolator) {
		super(context, interpolator);
		owner = fragment;
	}

	// every scroll uses the fixed duration, whatever the caller asks for
	@Override
	public final void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, scrollDuration);
	}

	@Override
	public final void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, scrollDuration);
	}

}
