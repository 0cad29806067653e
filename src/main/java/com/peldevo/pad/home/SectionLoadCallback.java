package com.peldevo.pad.home;

import com.peldevo.pad.model.SectionData;

/**
 * SectionLoadTask calls exactly one of these, on the UI thread.
 */
public interface SectionLoadCallback {	
	public abstract void onLoadSucceeded(SectionData data);
	public abstract void onLoadFailed();
}
