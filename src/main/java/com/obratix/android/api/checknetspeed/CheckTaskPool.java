package com.obratix.android.api.checknetspeed;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Small thread pool for the domain checks; the future of each check is kept under its key.
 */
public class CheckTaskPool {
	private final ExecutorService executor;
	private final Map<String, Future> futures = new HashMap<String, Future>();

	public CheckTaskPool(int size) {
		executor = Executors.newFixedThreadPool(size);
	}

	public synchronized void submit(HashMap results, Callable task, String key) {
		futures.put(key, executor.submit(task));
	}
}
