/*
 * Runs download tasks on a fixed pool of two threads, created on first use and again after stop.
 * Tasks beyond two wait in an unbounded queue, and cancel can still take them out of it.
 */
package com.elvefen.download.executors;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The download threads: a small pool whose queue holds the tasks not yet started.
 */
public class DownLoadExecutor {
	private static final int THREADS = 2;
	private static ThreadPoolExecutor pool;

	private static synchronized ThreadPoolExecutor getPool() {
		if (pool == null || pool.isShutdown()) {
			// Core and maximum size are equal, so the pool never grows past two and the zero
			// keep-alive has no effect; the unbounded queue means execute never rejects a task.
			pool = new ThreadPoolExecutor(THREADS, THREADS, 0L, TimeUnit.MILLISECONDS,
					new LinkedBlockingQueue<Runnable>());
		}
		return pool;
	}

	public static void execute(Runnable task) {
		getPool().execute(task);
	}

	/**
	 * Removes a task that has not started yet; false when it is running, done or unknown.
	 */
	public static boolean cancel(Runnable task) {
		// remove matches the exact Runnable that was given to execute.
		return getPool().remove(task);
	}

	/**
	 * Stops every thread; queued tasks are dropped. A later execute starts a new pool.
	 */
	public static synchronized void stop() {
		if (pool != null) {
			pool.shutdownNow();
			pool = null;
		}
	}
}
