package com.syvizo.album.util;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Watches logcat for logTag and toasts the first line containing "frame". Run it on a worker
 * thread that has no Looper yet.
 */
final class LogCatUtil$1 implements Runnable {
	String logTag;
	Context context;

	@Override
	public void run() {
		ArrayList localArrayList = new ArrayList();
		localArrayList.add("logcat");
		localArrayList.add("-c");
		try {
			Process localProcess = Runtime.getRuntime().exec(new String[] {
					"logcat", this.logTag + ":I *:S" });

			BufferedReader localBufferedReader = new BufferedReader(
					new InputStreamReader(localProcess.getInputStream()));
			for (String str = localBufferedReader.readLine();; str = localBufferedReader
					.readLine()) {
				if (str == null)
					break;
				Log.e("LogCatUtil", "line:" + str);
				if (!str.contains("frame"))
					continue;
				// Clears the log buffer through "logcat -c" before showing the toast.
				Runtime.getRuntime().exec(
						(String[]) localArrayList.toArray(new String[localArrayList.size()]));
				// Looper.loop() does not return here, so this thread shows one toast and stops
				// reading logcat; the logcat process and its stream are ended first.
				localProcess.destroy();
				Looper.prepare();
				Toast.makeText(this.context, "监听到log信息:" + str, Toast.LENGTH_SHORT).show();
				Looper.loop();
			}

		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}
}
