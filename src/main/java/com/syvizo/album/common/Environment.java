/*
 * Reads an optional server address override from a text file in the external storage root. getEnv
 * returns null when there is no storage directory or no file. Otherwise it returns an Env whose
 * address is the text after the first "develop:" line, or DEFAULT when no such line exists.
 */
package com.syvizo.album.common;

import android.util.Log;

import com.syvizo.album.util.ESDUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.apache.commons.lang.StringUtils;

final class Environment {
	public static final String DEFAULT = "0.0.0.0";
	public static final String ENV_FILE_NAME = "syvizo_album_Environment.test";

	private Environment() {
	}

	public static Env getEnv() {
		BufferedReader br = null;
		Env env = null;
		try {
			File sdcard = ESDUtils.getSdcardDir();
			if (null == sdcard) {
				return null;
			}

			File userHost = new File(sdcard, ENV_FILE_NAME);

			if (null == userHost || !userHost.exists()) {
				return null;
			}

			br = new BufferedReader(new InputStreamReader(new FileInputStream(userHost)));

			String str = null;
			env = new Env();
			while ((str = br.readLine()) != null) {
				// Every space is removed first, so "develop: host:8080" becomes
				// "develop:host:8080" and yields "host:8080". Tabs are kept.
				str = StringUtils.replace(str, " ", "");
				if (str.startsWith("#")) {
					continue;
				}
				if (str.startsWith("develop:")) {
					// 8 is the length of "develop:"; reading stops at the first match.
					env.address = str.substring(8);
					break;
				}
			}
		} catch (Exception e) {
			// ignored: whatever was read so far is returned
		} finally {
			try {
				if (null != br) {
					br.close();
				}
			} catch (Exception e2) {
				// ignored
			}
		}
		// Logs "null" when reading failed before the Env was created.
		Log.d("DEBUG", String.valueOf(env));
		return env;
	}

	public static final class Env {
		/**
		 * Starts as DEFAULT, which Constants.resetParam treats as no override.
		 */
		public String address = DEFAULT;
	}
}
