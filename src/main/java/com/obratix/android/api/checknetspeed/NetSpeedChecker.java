/*
 * Lazily creates one checker holding a CheckTaskPool built with 5; each startCheck wraps the
 * request in a DomainCheckTask and submits it to that pool.
 */
package com.obratix.android.api.checknetspeed;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;

public class NetSpeedChecker {

	private static NetSpeedChecker instance = null;

	public ArrayList pendingTasks = null;

	public CheckTaskPool cache = null;

	int taskCount = 0;

	private NetSpeedChecker() {
		init();

	}

	public static NetSpeedChecker getInstance() {
		if (instance == null) {
			instance = new NetSpeedChecker();
		}
		return instance;
	}

	private void init() {
		cache = new CheckTaskPool(5);
		pendingTasks = new ArrayList();

	}

	public void startCheck(Handler handler, HashMap temps, String key) {
		DomainCheckTask chucktask = new DomainCheckTask(this, key, temps, handler);
		// The same map is both the task's result and the value handed to the pool along with the
		// key.
		cache.submit(temps, chucktask, key);

	}

	public void stop() {

	}
}
