/*
 * Loads photo bitmaps at a given size through the application's shared BitmapCache, keyed by path,
 * width and height joined with underscores. Each method checks the cache first and on a miss loads
 * through PhotoSource.getMasterBitmap4DCIM. Only non-null results are stored, so a failed load is
 * tried again on the next call. getPhotoBitmap also rotates the bitmap and uses getBitmap4Mem and
 * putBitmapToMem, while the other two use getBitmap and putBitmap.
 */
package com.syvizo.album.util;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ext.cache.BitmapCache;
import com.syvizo.album.AlbumApplication;
import com.syvizo.album.AlbumInfo;
import com.syvizo.album.common.PhotoSource;
import com.syvizo.album.db.entity.PhotoBean;

public class PhotoUtils {

    /**
     *
     * @param photo .
     * @param width .
     * @param height .
     * @return the rotated bitmap, from the memory cache if present
     */
    public static Bitmap getPhotoBitmap(PhotoBean photo, int width, int height) {
        AlbumApplication app = AlbumApplication.getInstance();
        BitmapCache cache = app.getLruBitmapCache();
        // E.g. data a.jpg at 300 by 400 gives the key a.jpg_300_400. The rotated bitmap is the one
        // stored, so a cache hit is returned already rotated.
        String cacheKey = photo.getData()+"_"+width+"_"+height;
        Bitmap bitmap =cache.getBitmap4Mem(cacheKey);
        if (bitmap != null) {
            Alog.info2("set  cache bitmap to view :" + bitmap);
        } else {
            Bitmap masterBitmap = PhotoSource.getMasterBitmap4DCIM(photo.getData(), width, height);
            bitmap = PhotoSource.rotateBitmap(photo.getData(), masterBitmap);
            if (bitmap != null) {
                Alog.info2("set bitmap to view :" + bitmap);
                cache.putBitmapToMem(cacheKey, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * @param path .
     * @param width .
     * @param height .
     * @return the bitmap, from the cache if present
     */
    public static Bitmap getPhotoBitmapByPath(String path, int width, int height) {
        AlbumApplication app = AlbumApplication.getInstance();
        BitmapCache cache = app.getLruBitmapCache();
        String cacheKey = path+"_"+width+"_"+height;
        Bitmap bitmap =cache.getBitmap(cacheKey);
        if (bitmap != null) {
            Alog.info2("set  cache bitmap to view :" + bitmap);
        } else {
            bitmap = PhotoSource.getMasterBitmap4DCIM(path, width, height);
            if (bitmap != null) {
                Alog.info2("set bitmap to view :" + bitmap);
                cache.putBitmap(cacheKey, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * Uses the screen size in AlbumInfo.PHONE. The key and cache calls match getPhotoBitmapByPath
     * with those sizes, so the two methods share cache entries.
     */
    public static Bitmap getPhoneSizedBitmap(String path) {
        int w = AlbumInfo.PHONE.width;
        int h = AlbumInfo.PHONE.height;
        AlbumApplication app = AlbumApplication.getInstance();
        BitmapCache cache = app.getLruBitmapCache();
        String cacheKey = path+"_"+w+"_"+h;
        Bitmap bitmap =cache.getBitmap(cacheKey);
        if (bitmap != null) {
            Alog.info2("set  cache bitmap to view :" + bitmap);
        } else {
            bitmap = PhotoSource.getMasterBitmap4DCIM(path, w, h);
            if (bitmap != null) {
                Alog.info2("set bitmap to view :" + bitmap);
                cache.putBitmap(cacheKey, bitmap);
            }
        }
        return bitmap;
    }
}
