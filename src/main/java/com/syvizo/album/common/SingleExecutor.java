/*
 * Holds one lazily created single-thread scheduled executor in a static field. Shutting it down
 * clears the field, so the next request builds a fresh executor.
 */
package com.syvizo.album.common;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 单线程延时线程池
 */
public class SingleExecutor {

    private static ScheduledExecutorService executor;

    private SingleExecutor() {

    }

    /**
     * 得到单线程延时线程池
     *
     * @return ScheduledExecutorService<br>
     */
    private static ScheduledExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor();
		}
		return executor; 
	}
    
    /**
     * 关闭此线程池,完成后需置空
     */
    public static void shutdownExecutor() {
		try {
			if ( executor!=null ) {
				// shutdownNow interrupts the running task and drops queued ones. Clearing the
				// field lets getExecutor build a new executor afterwards.
				executor.shutdownNow();
				executor = null;
			}
		} catch (Exception e) {
			
		}
	}
	
}
