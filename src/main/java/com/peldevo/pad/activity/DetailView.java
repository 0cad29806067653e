package com.peldevo.pad.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Base for the page views the detail pager shows. The listener hooks and setPosition do nothing by
 * default, so subclasses override only what they support.
 */
public abstract class DetailView extends FrameLayout {

	public DetailView(Context context) {
		super(context);
	}
	
    public DetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public DetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
	
	public abstract boolean goPrevious();
	
	public abstract boolean goNext();
	
	public abstract void refresh();
	
	public abstract void recycle();

	public abstract void setPreviousTitle(String title);
	
	public abstract void setNextTitle(String title);

	protected abstract void reset();
	
	public void setOnScrollToEndListener(ArticleMarker listener) {
	}

	public void setOnChangeArticleListener(ArticleChangeListener listener) {
	}

	public void setPosition(int meX) {
	}
	
}
