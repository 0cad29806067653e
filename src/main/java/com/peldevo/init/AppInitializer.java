package com.peldevo.init;

import android.os.Process;

import com.peldevo.pad.base.App;
import com.peldevo.pad.base.CacheStorage;

/**
 * Process start-up work that every entry point needs (launcher, widget, services, receivers), run
 * once per application object on a background thread. Data upgrades are not run here: the screens
 * that start the app (cover, shortcut, WeChat entry) run App.upgradeData as their first step.
 */
public final class AppInitializer {

	private static AppInitializer instance;

	private App app;

	/** The application the start-up work last ran for, so start() does it once per process. */
	private App startedFor;

	private AppInitializer() {
	}

	public static synchronized AppInitializer getInstance() {
		if (instance == null) {
			instance = new AppInitializer();
		}
		return instance;
	}

	public synchronized void attach(App app) {
		this.app = app;
	}

	public synchronized void start() {
		if (app == null || startedFor == app) {
			return;
		}
		startedFor = app;
		final App target = app;
		new Thread("AppInitializer") {
			@Override
			public void run() {
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				// Cached sections, section data and images are written with plain file streams,
				// which need their folders to exist.
				CacheStorage.init();
				CacheStorage.createDirs(target);
			}
		}.start();
	}
}
