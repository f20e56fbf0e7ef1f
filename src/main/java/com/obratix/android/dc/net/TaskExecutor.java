package com.obratix.android.dc.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
	private static TaskExecutor instance;
	private static ExecutorService executor;
	private static final Object lock = new Object();
	/**
	 * 实例，单例模式
	 */
	public static TaskExecutor getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new TaskExecutor();
					executor = new ThreadPoolExecutor(5,100, 120L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),new PoolThreadFactory(),new ThreadPoolExecutor.DiscardPolicy());
				}
			}
		}
		return instance;
	}
	
	public void execute(Runnable runn){
		if(executor != null && !executor.isShutdown()){
			executor.execute(runn);
		}else {
			new Thread(runn).start();	
		}
	}
}
