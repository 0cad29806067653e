// Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library, a fork no registry
// serves): the shared part of the list and grid versions, which know their top and bottom from the
// visible positions.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

	protected PullToRefreshAdapterViewBase(Context context, AttributeSet attrs, int defaultMode) {
		super(context, attrs, defaultMode);
	}

	@Override
	public boolean isReadyForPullDown() {
		T view = getRefreshableView();
		if (view.getCount() == 0) {
			return true;
		}
		if (view.getFirstVisiblePosition() > 0) {
			return false;
		}
		View first = view.getChildAt(0);
		return first == null || first.getTop() >= view.getPaddingTop();
	}

	@Override
	public boolean isReadyForPullUp() {
		T view = getRefreshableView();
		int count = view.getCount();
		if (count == 0) {
			return true;
		}
		int lastPosition = view.getLastVisiblePosition();
		if (lastPosition < count - 1) {
			return false;
		}
		View last = view.getChildAt(lastPosition - view.getFirstVisiblePosition());
		return last == null || last.getBottom() <= view.getHeight() - view.getPaddingBottom();
	}
}
