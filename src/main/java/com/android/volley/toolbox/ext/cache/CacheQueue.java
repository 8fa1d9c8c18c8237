/*
 * Holds bitmaps by string key in an LRU; entry removal and eviction trigger no action.
 */
package com.android.volley.toolbox.ext.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

public class CacheQueue extends LruCache<String, Bitmap> {
    public CacheQueue(int maxSize) {
        super(maxSize);
    }

    @Override
    protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {

    }

}
