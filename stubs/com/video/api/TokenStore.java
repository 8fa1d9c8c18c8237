// Stand-in for the Youku client's token store: keeps the sign-in tokens in the app's preferences.
package com.video.api;

import android.content.Context;
import android.content.SharedPreferences;

public class TokenStore {

	private TokenStore() {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("youku_tokens", Context.MODE_PRIVATE);
	}

	public static void save(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	/** The stored value, or null. */
	public static String get(Context context, String key) {
		return prefs(context).getString(key, null);
	}
}
