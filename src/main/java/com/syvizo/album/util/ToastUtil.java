/*
 * Shows toasts with the application context from AlbumInfo, so callers need no Context; call these
 * from the main thread.
 */
package com.syvizo.album.util;

import android.widget.Toast;

import com.syvizo.album.AlbumInfo;

/**
 * Toasts on the application context.
 */
public class ToastUtil {

	public static void showToast(String msg, int duration) {
		Toast.makeText(AlbumInfo.getContext(), msg, duration).show();
	}

	public static void show(String msg) {
		showToast(msg, Toast.LENGTH_SHORT);
	}
}
