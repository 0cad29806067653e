package com.peldevo.widgets;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the pages of a PagedView, one view per position, the way a BaseAdapter supplies the
 * rows of a list.
 */
public abstract class PageAdapter {

	private PagedView pagedView;

	public abstract int getCount();

	public abstract Object getItem(int position);

	public abstract long getItemId(int position);

	public abstract View getView(int position, View convertView, ViewGroup parent);

	/**
	 * Rebuilds the pages the attached view shows, for example after their items changed.
	 */
	public void refresh() {
		if (pagedView != null) {
			pagedView.reloadPages();
		}
	}

	final void attach(PagedView view) {
		pagedView = view;
	}
}
