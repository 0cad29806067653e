// Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library, a fork no registry
// serves): a pull-to-refresh web view holding the app's ArticleWebView; both ends can be pulled.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import com.peldevo.widgets.ArticleWebView;

public class PullToRefreshWebView extends PullToRefreshBase<ArticleWebView> {

	public PullToRefreshWebView(Context context) {
		super(context, null, MODE_BOTH);
	}

	@Override
	protected ArticleWebView createRefreshableView(Context context, AttributeSet attrs) {
		return new ArticleWebView(context, attrs);
	}

	@Override
	public boolean isReadyForPullDown() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	public boolean isReadyForPullUp() {
		return getRefreshableView().isAtScrollEnd();
	}
}
