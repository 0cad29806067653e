package com.peldevo.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of the large-image viewer (web_image_viewer); each page is a WebImageSwitcher.
 */
public class WebImageViewPager extends ViewPager {

	public WebImageViewPager(Context context) {
		super(context);
	}

	public WebImageViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
