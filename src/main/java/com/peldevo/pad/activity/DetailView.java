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
	
	/** Pages back within the item; true when already at its start (the caller then changes item). */
	public abstract boolean goPrevious();
	
	/** Pages on within the item; true when already at its end (the caller then changes item). */
	public abstract boolean goNext();
	
	/** Shows the item again with its images loaded, whatever the read mode. */
	public abstract void refresh();
	
	/** Applies the current day or night theme. */
	public abstract void recycle();

	public abstract void setPreviousTitle(String title);
	
	public abstract void setNextTitle(String title);

	/** Builds the content again, e.g. after a rotation. */
	protected abstract void reset();
	
	public void setOnScrollToEndListener(ArticleMarker listener) {
	}

	public void setOnChangeArticleListener(ArticleChangeListener listener) {
	}

	/** Sets the text size of the content. */
	public void setPosition(int meX) {
	}
	
}
