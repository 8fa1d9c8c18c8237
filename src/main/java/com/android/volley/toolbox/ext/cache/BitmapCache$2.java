package com.android.volley.toolbox.ext.cache;

/**
 * Runs on the disk pool and reports the memory then disk result under the original key, or null on
 * a miss.
 */
class BitmapCache$2 implements Runnable {
    final BitmapCache bitmapCache;
    private final BitmapCache.IBitmapListener listener;
    private final String key;

    BitmapCache$2(BitmapCache cache, BitmapCache.IBitmapListener listener, String key) {
        bitmapCache = cache;
        this.listener = listener;
        this.key = key;
    }

    @Override
    public void run() {
        listener.onLoaded(key, bitmapCache.getBitmap(key));
    }
}
