// Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library, a fork no registry
// serves): a pull-to-refresh GridView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import com.peldevo.widgets.DragGridView;

public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<DragGridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs, MODE_PULL_DOWN_TO_REFRESH);
	}

	@Override
	protected DragGridView createRefreshableView(Context context, AttributeSet attrs) {
		return new DragGridView(context, attrs);
	}
}
