/*
 * Stand-in for the location engine's main loop dispatcher, which cannot be had: one "main loop"
 * thread runs the posted runnables one at a time, in the order they were posted.
 */
package com.navbuilder.connector.dispatch;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainLoopPosting {

	private static final MainLoopPosting INSTANCE = new MainLoopPosting();

	private final ExecutorService mLoop = Executors.newSingleThreadExecutor(runnable -> {
		Thread thread = new Thread(runnable, "main loop");
		thread.setDaemon(true);
		return thread;
	});

	public static MainLoopPosting getInstance() {
		return INSTANCE;
	}

	public void post(Runnable runnable) {
		mLoop.execute(runnable);
	}
}
