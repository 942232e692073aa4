/*
 * Holds three static thread pools: a single-thread queue, an unbounded cached pool and a fixed
 * pool of five threads. Each method submits its task to one pool to run in the background. No code
 * here shuts the pools down.
 */
package com.nd.android.u.ui.activity.chat_relative_image.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {
	private static ExecutorService executorService = Executors.newFixedThreadPool(1);
	private static ExecutorService moreExecutorService = Executors.newCachedThreadPool();
	private static ExecutorService fixService = Executors.newFixedThreadPool(5);
	
	public static void execute(Runnable command) {
		executorService.execute(command);
	}
	public static void executeMore(Runnable command) {
		moreExecutorService.execute(command);
	}
	public static void executeFix(Runnable command) {
		fixService.execute(command);
	}
}
