/*
 * Builds, caches and reads the images of album photos. The original file is found through the path
 * stored on a PhotoBean record, which is loaded with LitePal. It is decoded at preview size,
 * turned upright from its EXIF orientation and cut around its centre. The result goes into the
 * application's bitmap cache under the key from getPhotoDiskCacheKey. getPreviewBitmap reads that
 * entry back, and getThumbBitmap decodes the cached preview file again at a smaller size. So
 * producePhotoImages or producePhotoImagesAfterClip must have run for a photo before its preview
 * or thumbnail can be read. The remaining helpers build, find and delete per-album photo files
 * under the album folder.
 */
package com.syvizo.album.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.log4j.Logger;
import android.log4j.LoggerFactory;
import android.media.ExifInterface;

import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ext.cache.BitmapCache;
import com.syvizo.album.AlbumApplication;
import com.syvizo.album.AlbumInfo;
import com.syvizo.album.db.entity.PhotoBean;
import com.syvizo.album.util.Alog;
import com.syvizo.album.util.ESDUtils;
import com.syvizo.album.util.FileUtils;
import com.syvizo.album.util.ImageUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.commons.io.IOUtils;
import org.litepal.crud.DataSupport;
import org.apache.commons.lang.StringUtils;

/**
 * 定义相片的获取途径
 */
public class PhotoSource {

    static final Logger logger = LoggerFactory.getLog(PhotoSource.class.getSimpleName());

    /**
     * 原图-高的最大值
     */
    public static final int STANDARD_HEIGHT = 1500;
    /**
     * 原图-宽的最大值
     */
    public static final int STANDARD_WIDTH = 1500;
    /**
     * 压缩的预览图-高的最大值
     */
    public static final int PREVIEW_HEIGHT = 600;
    /**
     * 同上,只是宽
     */
    public static final int PREVIEW_WIDTH = 600;


    /**
     * 缩略图-高
     */
    public static final int THUMB_HEIGHT = 120;
    /**
     * 缩略图-宽
     */
    public static final int THUMB_WIDTH = THUMB_HEIGHT;


    /**
     * 和PREVIEW比值
     */
    public static final float CUT5_TO_PREVIEW = 0.4f;


    /**
     * 和PREVIEW比值
     */
    public static final float PREVIEW_TO_THUMB = 0.2f;


    /**
     * 获得相册文件夹路径
     */
    public static String getAlbumPath(int albumId) {
        return AlbumInfo.ALBUM.getFullAlbumPath(albumId);
    }

    /**
     * 从DCIM中原照片取原图文件字节
     */
    private static byte[] getOriginalBytes(int albumId, PhotoBean photoBean) {
        if (photoBean == null) {
            return null;
        }
        return readBeanFileBytes(albumId, photoBean);
    }

    /**
     * 取得相片文件,不存在时返回null
     */
    public static File getPhotoFile(int albumId, int photoId) {
        // Returns null both when the path can't be built and when nothing exists there, so callers
        // only need one null check.
        String path = getPhotoFullPath(albumId, photoId);
        File file = new File(path);
        if (file == null || !file.exists()) {
            return null;
        }
        return file;
    }

    /**
     * 取得相片全路径
     */
    public static String getPhotoFullPath(int albumId, int photoId) {
        // The file name joins both ids, so photo 7 of album 3 is "qujia-img-3-7". With an album
        // path of "a/b/" the trailing slash is dropped, and the result is "a/b/qujia-img-3-7".
        String photoFileName = "/qujia-img-" + albumId + "-" + photoId;
        if (StringUtils.isBlank(photoFileName)) {
            return null;
        }
        String albumPath = getAlbumPath(albumId);
        if (StringUtils.isBlank(albumPath)) {
            return null;
        }
        // The file name already starts with "/", so a trailing slash here would double it.
        if (albumPath.endsWith("/")) {
            albumPath = albumPath.substring(0, albumPath.length() - 1);
        }
        return albumPath + photoFileName;
    }

    /**
     * 删除sdcard下相册的所有文件
     */
    public static void cleanAlbumFiles(final int albumId) {
        // Returns without doing anything when there is no external storage directory.
        if (ESDUtils.getSdcardDir() == null) {
            return;
        }
        // Deletion runs on the bitmap cache's disk executor, so this method returns before the
        // folder is gone. Any failure is only printed.
        AlbumApplication.getInstance().getLruBitmapCache().getDiskExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    String path = getAlbumPath(albumId);
                    logger.debug("删除相册目录:" + path);
                    FileUtils.removeDir(path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 删除sdcard下相片文件
     */
    public static void cleanPhotoFiles(int albumId, int photoId) {
        // Unlike cleanAlbumFiles, this deletes on the calling thread.
        if (ESDUtils.getSdcardDir() == null) {
            return;
        }
        try {
            File file = getPhotoFile(albumId, photoId);
            if (file != null && file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将位图文件转为byte字节
     * 从磁盘取值转换bytes字节
     */
    public static byte[] bitmapToFileBytes(int albumId, int photoId) {
        // Decodes the whole file at full size and re-encodes it through ImageUtils. Returns null
        // when the file is missing, can't be decoded or the conversion throws.
        byte[] bytes = null;
        File photoFile = getPhotoFile(albumId, photoId);
        if (photoFile == null || !photoFile.exists()) {
            logger.warn("未找到文件!albumLocalId=" + albumId + ",photoLocalId=" + photoId);
            return bytes;
        }
        try {
            Bitmap originBitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
            if (originBitmap == null) {
                return bytes;
            }
            return ImageUtils.bitmapToBytes(originBitmap);
        } catch (Exception e) {
            logger.error("文件转为byte[]出错:" + e.getMessage());
        }
        return null;
    }

    /**
     * 由裁剪后的原图生成相片的预览图,并存入位图缓存 (按常量: PREVIEW_WIDTH,PREVIEW_HEIGHT)
     * 说明：此处同步写入磁盘缓存
     */
    public static boolean producePhotoImagesAfterClip(String masterPath, int albumId, int photoId) {
        // The pixels come from the clipped file at masterPath. The EXIF rotation is still read
        // from the PhotoBean's own data path inside savePreviewToCache.
        byte[] photoBytes = readFileBytes(new File(masterPath));
        return savePreviewToCache(photoBytes, albumId, DataSupport.find(PhotoBean.class, photoId), true);
    }

    /**
     * 生成相片的预览图,并存入位图缓存 (按常量: PREVIEW_WIDTH,PREVIEW_HEIGHT)
     *
     * @param sync    是否同步缓存之本地文件
     */
    public static boolean producePhotoImages(int albumId, int photoId, boolean sync) {
        // A photoId with no record, or a record with an empty data path, yields null bytes, and
        // the method then returns false.
        PhotoBean photo = DataSupport.find(PhotoBean.class, photoId);
        byte[] photoBytes = getOriginalBytes(albumId, photo);
        return savePreviewToCache(photoBytes, albumId, photo, sync);
    }

    /**
     * @param sync       是否同步缓存之本地文件
     */
    private static boolean savePreviewToCache(byte[] photoBytes, int albumId, final PhotoBean photoBean, boolean sync) {
        boolean result;
        // Empty or missing bytes stop here, before anything is written to the cache.
        if (photoBytes == null || photoBytes.length == 0) {
            Alog.error("创建相册,未获取到原图..");
            return false;
        }
        BitmapCache bitmapCache = AlbumApplication.getInstance().getLruBitmapCache();
        // 1. 生成预览图位图
        Bitmap previewBitmap = decodeSquare(photoBytes, PREVIEW_WIDTH, PREVIEW_HEIGHT);
        // 2. 处理旋转
        Bitmap rotaedBitmap = rotateBitmap(photoBean.getData(), previewBitmap);
        // 3. 生成centercrop图
        int cutSize = Math.min(PREVIEW_WIDTH, PREVIEW_HEIGHT);
        // The crop size is 600 for both sides, the smaller of the two preview constants. A 600x450
        // bitmap therefore stays 600x450, because cropCenter never grows a side past the bitmap.
        Bitmap cutBitmap = cropCenter(rotaedBitmap, cutSize, cutSize);
        // 4. 存入缓存
        String key = getPhotoDiskCacheKey(albumId, photoBean.getId());
        // sync picks putBitmapSync, which writes to disk before returning, over putBitmap. The
        // image is passed through ImageUtils.compressBitmap with 50 either way.
        if (sync) {
            bitmapCache.putBitmapSync(key, ImageUtils.compressBitmap(cutBitmap, 50));
        } else {
            bitmapCache.putBitmap(key, ImageUtils.compressBitmap(cutBitmap, 50));
        }
        // 5. 提示
        if (cutBitmap != null) {
            result = true;
            VolleyLog.d("创建相册，成功生成预览图..");
        } else {
            result = false;
            VolleyLog.d("创建相册，生成预览图失败!");
        }
        return result;
    }

    /**
     * 依exif旋转位图
     */
    public static Bitmap rotateBitmap(String photo, Bitmap bitmap) {
        // photo is a file path; the EXIF tag is read from that file. The input bitmap is never
        // recycled, because false is passed.
        return rotateBitmapByDegree(bitmap, getExifRotation(photo), false);
    }

    private static int getExifRotation(String photo) {
        int rotation = 0;
        try {
            ExifInterface exif = new ExifInterface(photo);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations map to degrees. Normal, flipped, transposed or missing
            // orientations all give 0, which leaves the bitmap as is.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                default:
            }
        } catch (IOException e) {
            e.printStackTrace();
            // An unreadable file is treated as unrotated.
            return rotation;
        }
        return rotation;
    }

    /**
     * 依相片id得到key
     */
    public static String getPhotoDiskCacheKey(int albumId, int photoId) {
        StringBuffer key = new StringBuffer();
        // Album 3, photo 7 gives "#XF3|qujia-img-3-7". The same key is used when the preview is
        // written and when it is read, both from memory and from disk.
        return key.append("#XF").append(albumId).append("|").append("qujia-img-").append(albumId).append("-").append(photoId).toString();
    }

    /**
     * 得到缩略图
     *
     * @param thumbSize : 缩略图的高宽
     */
    public static Bitmap getThumbBitmap(int albumId, int photoId, int thumbSize) {
        String key = getPhotoDiskCacheKey(albumId, photoId);
        BitmapCache bitmapCache = AlbumApplication.getInstance().getLruBitmapCache();
        // Depends on the preview having been stored on disk under this key. The thumbnail is
        // derived from the 600 px preview, not from the original.
        String previewPath = bitmapCache.getBitmapFilePath(key);
        byte[] photoBytes = readFileBytes(new File(previewPath));
        if (photoBytes == null || photoBytes.length == 0) {
            VolleyLog.e("创建缩略图,未获取到preview图..");
            return null;
        }
        Bitmap thumbBitmap = decodeSquare(photoBytes, thumbSize, thumbSize);
        return cropCenter(thumbBitmap, thumbSize, thumbSize);
    }

    /**
     * 得到预览图-cache
     */
    public static Bitmap getPreviewBitmap(int albumId, int photoId) {
        String key = getPhotoDiskCacheKey(albumId, photoId);
        BitmapCache bitmapCache = AlbumApplication.getInstance().getLruBitmapCache();
        return bitmapCache.getBitmap(key);
    }

    /**
     * 得到方形缩略图-bytes
     */
    private static Bitmap decodeSquare(byte[] photoBytes, int width, int height) {
        // Every caller here passes equal width and height.
        return ImageUtils.decodeScaled(photoBytes, width, width);
    }

    /**
     * crop 中心块
     */
    private static Bitmap cropCenter(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        int oldWidth = bitmap.getWidth();
        int oldHeight = bitmap.getHeight();
        int newWidth, newHeight;
        // For a landscape bitmap the requested width and height are swapped before clamping.
        if (oldWidth > oldHeight) {
            newWidth = height;
            newHeight = width;
        } else {
            newWidth = width;
            newHeight = height;
        }
        // Each side is clamped to the bitmap's own size, so the crop never grows the image. For a
        // 400x800 bitmap with 600x600 requested, the width becomes 400 and the height 600. The
        // crop then starts at y=100, giving 400x600.
        if (newWidth > oldWidth) {
            newWidth = oldWidth;
        }
        if (newHeight > oldHeight) {
            newHeight = oldHeight;
        }
        int startX = (oldWidth - newWidth) / 2;
        int startY = (oldHeight - newHeight) / 2;
        if (startX < 0 || startY < 0) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, startX, startY, newWidth, newHeight, null, false);
    }

    public interface IBitmapDataListener {
    }

    /**
     * 从dcim取得文件内存中数据
     */
    private static byte[] readBeanFileBytes(int albumId, PhotoBean photoBean) {
        logger.debug("从DCIM中查找原相片:" + photoBean.getData());
        // A null or empty data path yields null instead of opening a file.
        return photoBean.getData() == null || photoBean.getData().isEmpty() ? null : readFileBytes(new File(photoBean.getData()));
    }


    /**
     * 相片按宽高-取样-解析为bitmap
     *
     * @param photo 相片文件路径
     */
    public static Bitmap getMasterBitmap4DCIM(String photo, int reqWidth, int reqHeight) {
        logger.debug("从DCIM中查找原相片:" + photo);
        if (photo == null || photo.isEmpty()) {
            return null;
        }
        Bitmap bitmap;
        long startMillis = System.currentTimeMillis();
        byte[] photoBytes = readFileBytes(new File(photo));
        long endMillis = System.currentTimeMillis();
        logger.info("getBytes(new File(photo.getData())) time:" + (endMillis - startMillis));
        if (photoBytes == null || photoBytes.length <= 0) {
            return null;
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        //可获取sprc选项的值,但不解析位图
        options.inJustDecodeBounds = true;
        // This first pass fills only outWidth and outHeight, so the sample size can be chosen
        // without allocating pixels.
        BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length, options);

        //取样率
        options.inSampleSize = calcSampleSize(options, reqWidth, reqHeight);

        //真正解析位图
        options.inJustDecodeBounds = false;
        // RGB_565 uses two bytes per pixel instead of four and drops alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        try {
            ByteArrayInputStream is = new ByteArrayInputStream(photoBytes);
            startMillis = System.currentTimeMillis();
            bitmap = BitmapFactory.decodeStream(is, null, options);
            endMillis = System.currentTimeMillis();
            logger.info("BitmapFactory.decodeStream time:" + (endMillis - startMillis));
        } catch (OutOfMemoryError e) {
            bitmap = null;
            logger.error(e);
        }

        return bitmap;
    }

    /**
     * 计算与原图相比的取样率
     */
    private static int calcSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Takes the smaller of two ratios, shorter side over reqWidth and longer side over
        // reqHeight, cut to an int. For 4000x3000 with 1500x1500 requested, the ratios are 2.0 and
        // 2.67, so the result is 2. An image smaller than requested gives 0, which BitmapFactory
        // treats like 1.
        return (int) Math.min(Math.min(options.outWidth, options.outHeight) / (reqWidth * 1.0), Math.max(options.outWidth, options.outHeight) / (reqHeight * 1.0));
    }

    /**
     * 根据已知的旋转角度，来生成旋转后的图片
     *
     * @param b             需要旋转的图片
     * @param rotateDegree  旋转角度
     * @param needRecycleIn 是否需要回收输入图
     * @return 旋转后的图片, 当且仅当needRecycleIn时, 才回收原图
     */
    private static Bitmap rotateBitmapByDegree(Bitmap b, int rotateDegree,
                                        boolean needRecycleIn) {
        // Returns the same instance for 0 or any multiple of 360. A 90 or 270 rotation swaps the
        // output's width and height.
        if (rotateDegree % 360 == 0) {
            return b;
        }
        int w = b.getWidth();
        int h = b.getHeight();
        Matrix m = new Matrix();
        m.postRotate(rotateDegree);
        Bitmap rotatedB = Bitmap.createBitmap(b, 0, 0, w, h, m, true);
        // createBitmap may return the input itself; recycling it then would destroy the returned
        // bitmap.
        if (needRecycleIn && rotatedB != b) {
            b.recycle();
            b = null;
        }
        return rotatedB;
    }


    /**
     * 由文件生成内存bytes
     */
    private static byte[] readFileBytes(File masterPhoto) {
        // Returns null when the file is missing or can't be read. The stream is closed in every
        // case.
        byte[] bytes = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(masterPhoto);
            bytes = IOUtils.toByteArray(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
        }
        return bytes;
    }

}
