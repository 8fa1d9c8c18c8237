package com.syvizo.album.util;

import android.graphics.Bitmap;

/**
 * Saves bitmap to path when run. Both fields must be set first, and the bitmap is recycled
 * afterwards.
 */
final class ImageUtils$1 implements Runnable {
	String path;
	Bitmap bitmap;

	@Override
	public void run() {
		ImageUtils.saveBitmapToFile(bitmap, path);
	}
}
