package com.peldevo.pad.sectioncenter;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

final class SlowScroller extends Scroller {
	/**
	 * Duration in milliseconds, used by both startScroll overloads. This includes the
	 * four-argument overload, which otherwise takes the default duration.
	 */
	private int scrollDuration = 800;
	final RecommendFragment owner;

	public SlowScroller(RecommendFragment fragment, Context context, Interpolator interpolator) {
		super(context, interpolator);
		owner = fragment;
	}

	// every scroll uses the fixed duration, whatever the caller asks for
	@Override
	public final void startScroll(int start1, int start2, int distance1, int distance2, int duration) {
		super.startScroll(start1, start2, distance1, distance2, scrollDuration);
	}

	@Override
	public final void startScroll(int start1, int start2, int distance1, int distance2) {
		super.startScroll(start1, start2, distance1, distance2, scrollDuration);
	}

}
