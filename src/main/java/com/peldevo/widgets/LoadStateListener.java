/*
 * Callbacks for the start of a load, its progress as two ints, and its finish.
 */
package com.peldevo.widgets;

public interface LoadStateListener {

	public void onStart();

	public void onProgress(int i, int j);

	public void onFinish();
}
