/*
 * Eagerly builds a singleton holding a fixed-size thread pool with one thread per available
 * processor. The pool uses an unbounded queue, so submitted tasks wait rather than being rejected
 * when every thread is busy.
 */
package com.syvizo.album.common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PhotoManager {

	private static int cpuCount = Runtime.getRuntime().availableProcessors();

	private final BlockingQueue<Runnable> taskQueue;

	private final ThreadPoolExecutor threadPoolExecutor;
	private Handler mainHandler;

	private static final TimeUnit keepAliveUnit = TimeUnit.SECONDS;

	private PhotoManager() {
		 taskQueue = new LinkedBlockingQueue<Runnable>();
		
		 // Core and maximum sizes are equal, and the queue never fills, so the pool never grows.
		 // For example, on 4 cores a fifth task waits in taskQueue.
		 threadPoolExecutor = new ThreadPoolExecutor(cpuCount, cpuCount, 1L, keepAliveUnit, taskQueue);
		
		/* 在主线程中创建一个Handler */
		mainHandler = new Handler(Looper.getMainLooper());
	}

	public ThreadPoolExecutor getThreadPoolExecutor() {
		return threadPoolExecutor;
	}

	/**
	 * Declared after cpuCount and keepAliveUnit because static fields initialize in textual order;
	 * placed above them, the pool would get zero threads and a null unit.
	 */
	private static PhotoManager instance = new PhotoManager();

	public static PhotoManager getInstance() {
		return instance;
	}

}
