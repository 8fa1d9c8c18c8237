/*
 * Static wrappers around one logger named Alog from LoggerFactory. info2 forwards to info, and d
 * and trace both log at debug. logNamed looks up a logger by the given name on each call and logs
 * at info.
 */
package com.syvizo.album.util;

import android.log4j.Logger;
import android.log4j.LoggerFactory;

public abstract class Alog {
	protected static final Logger logger = LoggerFactory.getLog("Alog");

	public static void debug(Object msg) {
		logger.debug(msg);
	}

	public static void info(Object msg) {
		logger.info(msg);
	}

	public static void error(Object msg) {
		logger.error(msg);
	}

	public static void warn(Object msg) {
		logger.warn(msg);
	}

	public static void info2(String msg) {
		logger.info(msg);
	}

	public static void d(String msg) {
		logger.debug(msg);
	}

	public static void trace(String msg) {
		logger.debug(msg);
	}

	public static void logNamed(String name, Object msg) {
		Logger log = LoggerFactory.getLog(name);
		log.info(msg);
	}
}
