package com.peldevo.pad.sectioncenter;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * Tab content for TabsAdapter: an empty, zero-sized view, since the ViewPager shows the page.
 */
final class DummyTabFactory implements TabHost.TabContentFactory {

	private final Context context;

	DummyTabFactory(Context context) {
		this.context = context;
	}

	@Override
	public View createTabContent(String tag) {
		View v = new View(context);
		v.setMinimumWidth(0);
		v.setMinimumHeight(0);
		return v;
	}
}
