/*
 * Holds the preference keys and the string values stored under them. It also hands out either the
 * default shared preferences or a private preference file named "INSTALL".
 */
package com.syvizo.album.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class Sharedp {

	/**
	 * Flags are stored as strings, either "1"/"0" or "true"/"false", not as preference booleans.
	 */
	public static final String YES_1="1",NO_0="0";
	public static final String TRUE="true";
	public static final String FALSE="false";

	public final static String KEY_IS_REC_MYPUSH="isRecMyPush";

	public final static String KEY_IS_REC_SYSPUSH="isRecSysPush";

	/**
	 * When set, background work is meant to run only over Wi-Fi, as the key name reads.
	 */
	public final static String KEY_IS_ONLY_WITH_WIFI_BACK="isOnlyBackWithWifi";

	public static final String EMPTY="";
	
	public static SharedPreferences getDefault(Context c){
		return PreferenceManager.getDefaultSharedPreferences(c);
	}
	
	public static SharedPreferences getApp(Context c){
		return c.getSharedPreferences("INSTALL", Context.MODE_PRIVATE);
	}
	
}
