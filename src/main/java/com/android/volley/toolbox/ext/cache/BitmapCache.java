/*
 * Implements Volley's ImageLoader.ImageCache with two tiers, a size-bounded in-memory LRU of
 * bitmaps and a disk image cache. Each public lookup or store first turns the caller's string into
 * a CacheKey: its sanitized key names the entry in both tiers, and its extFolder picks the disk
 * subfolder. getBitmap checks memory, then disk, and copies a disk hit into memory. putBitmap and
 * putBitmapSync write both tiers while holding the LRU's lock. The async loaders run lookups on
 * the disk cache's thread pool and report through IBitmapListener.
 */
package com.android.volley.toolbox.ext.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;

import java.util.concurrent.ExecutorService;

import org.apache.commons.lang.StringUtils;

/**
 * 位图缓存类，支持内存缓存和磁盘缓存
 *
 */
public class BitmapCache implements ImageLoader.ImageCache {

    /**
     * Holds bitmaps by sanitized key, and is also the monitor that the put methods synchronize on.
     */
    private CacheQueue imageQueue;
    private com.syvizo.album.acache.ImageCache diskImageCache;

    /**
     * memCacheSize, in bytes, becomes the LRU max size, and relDir is passed unchanged to the disk cache init.
     */
    public BitmapCache(Context context, final int memCacheSize, String relDir) {
        super();
        VolleyLog.d("BitmapCache缓存空间大小：" + memCacheSize/1024+" K");
        imageQueue = new CacheQueue(memCacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Counted in bytes, the unit of memCacheSize.
                return value.getRowBytes() * value.getHeight();
            }
        };
        //初始化图片磁盘缓存管理
        diskImageCache = new com.syvizo.album.acache.ImageCache(50);
        // Runs in the constructor, so the disk tier is initialized before any other method of this
        // class reaches it.
        diskImageCache.init(context, relDir);
    }
    public BitmapCache(Context context, String relDir) {
        // The default memory budget is one eighth of the VM's maximum heap; for example, a 256 MB
        // heap gives 32 MB for bitmaps.
        this(context,(int)Runtime.getRuntime().maxMemory() / 8,relDir);
    }

    public BitmapCache(Context context) {
        // A null relDir is passed unchanged to the disk cache init.
        this(context,null);
    }

    /**
     * Called on a disk-pool thread, or synchronously on the caller's thread when the key is blank.
     */
    public interface IBitmapListener{
        public void onLoaded(String key,Bitmap bitmap);
    }

    /**
     * 异步加载bitmap，先查内存再查磁盘
     */
    public void loadBitmap(final IBitmapListener listener, final String key){
        // A blank key queues no task, and the listener gets null right away.
        if(StringUtils.isBlank(key)){
            listener.onLoaded(key, null);
        }else{
            // The task resolves through getBitmap, so a disk hit is also copied into memory.
            this.getDiskExecutorService().execute(new LoadBitmapTask(this, listener, key));
        }
    }

    /**
     * 从磁盘中获取bitmap
     */
    public void loadDiskBitmap(final IBitmapListener listener, final String key){
        if(StringUtils.isBlank(key)){
            listener.onLoaded(key, null);
        }else{
            // Reads only the disk tier; memory is neither checked nor filled.
            this.getDiskExecutorService().execute(new LoadDiskBitmapTask(this, listener, key));
        }
    }

    public ExecutorService getDiskExecutorService(){
        // Obtained from a static method of the disk cache class, not from this instance.
        return com.syvizo.album.acache.ImageCache.getDiskThreadPool();
    }

    /**
     * 清空内存缓存和磁盘缓存
     */
    public void clear(){
        if(this.imageQueue!=null){
            this.imageQueue.evictAll();
        }
        if(this.diskImageCache!=null){
            this.diskImageCache.clearCache();
        }
    }

    public void putBitmapToMem(String key,Bitmap bitmap){
        if(StringUtils.isBlank(key) || bitmap == null){
            return;
        }
        CacheKey cacheKey = new CacheKey(key);
        synchronized (this.imageQueue) {
            // Any existing entry is removed first; CacheQueue's entryRemoved does nothing, so the
            // old bitmap is only dropped from the map.
            if (this.imageQueue.get(cacheKey.key) != null) {
                this.imageQueue.remove(cacheKey.key);
            }
            this.imageQueue.put(cacheKey.key, bitmap);
        }
    }

    public Bitmap getBitmap4Mem(String key){
        if (StringUtils.isBlank(key)) {
            return null;
        }
        CacheKey cacheKey = new CacheKey(key);
        Bitmap bitmap=this.imageQueue.get(cacheKey.key);
        // A recycled bitmap counts as a miss but stays in the LRU.
        if(bitmap!=null && !bitmap.isRecycled()){
            return bitmap;
        }else{
            return null;
        }
    }

    public Bitmap getDiskBitmap(String key){
        if (StringUtils.isBlank(key)) {
            return null;
        }
        CacheKey cacheKey = new CacheKey(key);
        // extFolder is null unless the key carried a #XF prefix.
        return this.diskImageCache.getEntity(cacheKey.key,new String[]{cacheKey.extFolder}).getData();
    }

    @Override
    public Bitmap getBitmap(String key) {
        if (StringUtils.isBlank(key)) {
            return null;
        }
        CacheKey cacheKey = new CacheKey(key);
        Bitmap bitmap=this.imageQueue.get(cacheKey.key);
        if(bitmap!=null && !bitmap.isRecycled()){
            return bitmap;
        }else{
            //从磁盘中取
            bitmap=this.diskImageCache.getEntity(cacheKey.key,new String[]{cacheKey.extFolder}).getData();
            if (bitmap != null) {
                //放入到内存缓存中
                this.putBitmapToMem(key,bitmap);
                return bitmap;
            }
        }
        return null;
    }

    /**
     * 获取图片本地路径
     */
    public String getBitmapFilePath(String key){
        if (StringUtils.isBlank(key)) {
            return null;
        }
        CacheKey cacheKey = new CacheKey(key);
        return this.diskImageCache.getFilePath(cacheKey.key,cacheKey.extFolder);
    }

    /**
     * Returns the live LRU, so changes made through it bypass the locking in the put methods.
     */
    public CacheQueue getCacheQueue(){
        return this.imageQueue;
    }

    @Override
    public void putBitmap(String key, Bitmap bitmap) {
        if(StringUtils.isBlank(key) || bitmap == null){
            return;
        }
        CacheKey cacheKey = new CacheKey(key);
        //内存中存放LruCache
        synchronized (this.imageQueue) {
            if (this.imageQueue.get(cacheKey.key) != null) {
                this.imageQueue.remove(cacheKey.key);
            }
            this.imageQueue.put(cacheKey.key, bitmap);
            // Differs from putBitmapSync only in calling putForever (an async disk write). The lock is held until that
            // call returns.
            this.diskImageCache.putForever(cacheKey.key,bitmap,cacheKey.extFolder);
        }
    }

    public void putBitmapSync(String key, Bitmap bitmap) {
        if(StringUtils.isBlank(key) || bitmap == null){
            return;
        }
        CacheKey cacheKey = new CacheKey(key);
        //内存中存放LruCache
        synchronized (this.imageQueue) {
            if (this.imageQueue.get(cacheKey.key) != null) {
                //不需要释放

                this.imageQueue.remove(cacheKey.key);
            }
            this.imageQueue.put(cacheKey.key, bitmap);
            // Disk write inside the lock. Other writers wait until putToDiskOnly returns.
            this.diskImageCache.putToDiskOnly(cacheKey.key,bitmap,cacheKey.extFolder);
        }
    }

    static class LoadBitmapTask implements Runnable {
        final BitmapCache bitmapCache;
        private final BitmapCache.IBitmapListener listener;
        private final String key;

        LoadBitmapTask(BitmapCache cache, BitmapCache.IBitmapListener listener, String key) {
            bitmapCache = cache;
            this.listener = listener;
            this.key = key;
        }

        @Override
        public void run() {
            // Runs on the disk pool; the listener gets null when both tiers miss.
            listener.onLoaded(key, bitmapCache.getBitmap(key));
        }
    }

    static class LoadDiskBitmapTask implements Runnable {
        final BitmapCache bitmapCache;
        private final BitmapCache.IBitmapListener listener;
        private final String key;

        LoadDiskBitmapTask(BitmapCache cache, BitmapCache.IBitmapListener listener, String key) {
            bitmapCache = cache;
            this.listener = listener;
            this.key = key;
        }

        @Override
        public void run() {
            listener.onLoaded(key, bitmapCache.getDiskBitmap(key));
        }
    }
}
