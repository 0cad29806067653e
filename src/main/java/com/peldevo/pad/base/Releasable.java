package com.peldevo.pad.base;

/**
 * Something that can drop what it holds in memory, registered with App.addLowMemoryListener.
 */
public interface Releasable {
	void release();
}
