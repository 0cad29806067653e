// Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library, a fork no registry
// serves): a pull-to-refresh ScrollView; both ends can be pulled.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context, null, MODE_BOTH);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new ScrollView(context, attrs);
	}

	@Override
	public boolean isReadyForPullDown() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	public boolean isReadyForPullUp() {
		ScrollView scrollView = getRefreshableView();
		View content = scrollView.getChildAt(0);
		return content == null || scrollView.getScrollY() >= content.getHeight() - scrollView.getHeight();
	}
}
