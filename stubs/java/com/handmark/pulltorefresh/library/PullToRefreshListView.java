// Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library, a fork no registry
// serves): a pull-to-refresh ListView. While a refresh runs, its loading view is shown as the list's
// first (header refresh) or last (footer refresh) row, so it scrolls with the items; those two rows
// are list header/footer views, counted in getHeaderViewsCount().
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {
	private final LoadingLayout headerLoadingView;
	private final LoadingLayout footerLoadingView;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs, MODE_PULL_DOWN_TO_REFRESH);
		ListView listView = getRefreshableView();
		headerLoadingView = new LoadingLayout(context, true);
		listView.addHeaderView(wrapRow(context, headerLoadingView), null, false);
		footerLoadingView = new LoadingLayout(context, false);
		listView.addFooterView(wrapRow(context, footerLoadingView), null, false);
	}

	/** The row stays in the list at height 0 while its loading view is hidden. */
	private FrameLayout wrapRow(Context context, LoadingLayout loadingView) {
		FrameLayout row = new FrameLayout(context);
		row.addView(loadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				getLoadingHeight()));
		loadingView.setVisibility(View.GONE);
		return row;
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context, attrs);
	}

	/** The loading row shown at the top of the list during a header refresh. */
	public final LoadingLayout getHeaderLoadingView() {
		return headerLoadingView;
	}

	/** The loading row shown at the bottom of the list during a footer refresh. */
	public final LoadingLayout getFooterLoadingView() {
		return footerLoadingView;
	}

	@Override
	public void setLastRefrshTime(String lastRefreshTime) {
		super.setLastRefrshTime(lastRefreshTime);
		headerLoadingView.setTimeText(lastRefreshTime);
		footerLoadingView.setTimeText(lastRefreshTime);
	}

	@Override
	protected void onRefreshStarted(boolean header) {
		ListView listView = getRefreshableView();
		LoadingLayout row = header ? headerLoadingView : footerLoadingView;
		row.refreshing();
		row.setVisibility(View.VISIBLE);
		// the row takes over from the pulled-in header/footer
		getHeaderLayout().reset();
		getFooterLayout().reset();
		scrollToNow(0);
		listView.setSelection(header ? 0 : listView.getCount() - 1);
	}

	@Override
	protected void onRefreshReset() {
		headerLoadingView.setVisibility(View.GONE);
		headerLoadingView.reset();
		footerLoadingView.setVisibility(View.GONE);
		footerLoadingView.reset();
	}
}
