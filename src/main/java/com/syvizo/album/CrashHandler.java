/*
 * Constructing a handler installs it as the process-wide default and keeps the one it replaced, so
 * each new instance chains behind the last one.
 */
package com.syvizo.album;

import android.content.Context;
import android.util.Log;

import com.syvizo.album.common.Umeng;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 默认的未捕获异常处理器: logs the crash, reports it through Umeng, then hands it on to the
 * handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	private final Context context;
	private final Thread.UncaughtExceptionHandler previous;

	public CrashHandler(Context context) {
		this.context = context;
		// Read before the set below; in the other order previous would be this handler and the
		// hand-on would call itself.
		this.previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public static void log(String msg) {
		Log.i(TAG, msg);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter sw = new StringWriter();
		// The trace is rendered once so the log line and the report carry the same text.
		ex.printStackTrace(new PrintWriter(sw));
		Log.e(TAG, "uncaught in " + thread.getName() + ": " + sw);
		Umeng.reportCrash(context, sw.toString());
		// With no earlier handler the crash stops here once it is logged and reported.
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
