package com.android.volley.toolbox.ext.cache;

/**
 * Runs on the disk pool and reports the disk-only result. A hit is not copied into memory.
 */
class BitmapCache$3 implements Runnable {
    final BitmapCache bitmapCache;
    private final BitmapCache.IBitmapListener listener;
    private final String key;

    BitmapCache$3(BitmapCache cache, BitmapCache.IBitmapListener listener, String key) {
        bitmapCache = cache;
        this.listener = listener;
        this.key = key;
    }

    @Override
    public void run() {
        listener.onLoaded(key, bitmapCache.getDiskBitmap(key));
    }
}
