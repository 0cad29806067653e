/*
 * Single callback that takes two int values.
 */
package com.peldevo.widgets;

public interface OnOffsetChangeListener {

	public void onOffsetChanged(int i, int j);
	
}
