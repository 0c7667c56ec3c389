/*
 * Lazily creates one shared cached thread pool. The method is synchronized, so concurrent first
 * calls still get the same pool.
 */
package com.allevia.ad.publish.request;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorHelper {

	private static ExecutorService executor;

	public static synchronized ExecutorService getInstance() {
		if (executor == null)
			executor = Executors.newCachedThreadPool();
		return executor;
	}
}
