package com.peldevo.pad.base;

/**
 * A one-off worker thread. Subclasses put their work in doTask and call start(); callers that keep
 * the task as a Thread can check isAlive to avoid running it twice.
 */
public abstract class BackgroundTask extends Thread {

	public BackgroundTask() {
		super();
	}

	public abstract void doTask();

	@Override
	public final void run() {
		doTask();
	}
}
