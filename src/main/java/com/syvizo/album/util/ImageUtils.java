/*
 * Encodes, decodes, scales and recolors Android bitmaps. Decoding goes through decodeSampled,
 * which first reads only the image bounds, turns a pixel budget into an inSampleSize through
 * calculateSampleSize and computeRawSampleSize, then decodes in RGB_565. decodeBitmap,
 * decodeBitmapDefault and compressBitmap reach it with a zero size, which keeps full resolution.
 * decodeScaled instead derives a target size that keeps the aspect ratio with computeTargetSide,
 * subsamples with computeDownSamplingRatio and finishes with an exact scale. saveBitmapToFile and
 * bitmapToBytes encode JPEG at quality 100.
 */
package com.syvizo.album.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class ImageUtils {

	/**
	 * Copies the view's drawing cache into a new bitmap so the cache can be destroyed right away.
	 * An OutOfMemoryError is logged and the method returns null; in that case destroyDrawingCache
	 * is not reached.
	 */
	public static Bitmap viewToBitmap(View view) {
		Bitmap bitmap = null;

		try {
			view.buildDrawingCache();
			// 获取View的缓存图像
			bitmap = Bitmap.createBitmap(view.getDrawingCache());
			// 销毁View的缓存图像,防止OOM
			view.destroyDrawingCache();
		} catch (OutOfMemoryError e) {
			Log.e("getDrawCache OOM", e.getLocalizedMessage());
		}
		return bitmap;
	}

    /**
     *
     * @param bitmap .
     * @param path .
     * @return whether save bitmap success
     */
	public static boolean saveBitmapToFile(Bitmap bitmap, String path) {
        // A failure to create the file is only logged; whether the write then works is decided
        // when the stream is opened.
        File file = new File(path);
        try {
            //如果文件不可用，则先创建一个文件
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

		FileOutputStream fos = null;
        boolean result = false;
		try {
			fos = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			// The caller's bitmap is recycled once it is encoded, so it must not be drawn or
			// reused after this method returns true.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The stream is closed whether or not encoding threw; a close failure is logged and
			// leaves the result unchanged.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

    /**
     * JPEG has no alpha channel, so any transparency in the bitmap is lost in the returned bytes.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        if(bitmap == null) {
            return null;
        } else {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            return baos.toByteArray();
        }
    }

    /**
     * @param bitmap .
     * @param percent compress percent (0-100)
     * @return the new bitmap, or null if bitmap is null.
     */
    public static Bitmap compressBitmap(Bitmap bitmap, int percent) {
        Bitmap bm = null;
        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Re-encodes at the given JPEG quality and decodes the bytes back at full resolution
            // in RGB_565. The result keeps the pixel size but carries the quality loss.
            bitmap.compress(Bitmap.CompressFormat.JPEG, percent, baos);
            byte[] datas = baos.toByteArray();
            if (datas != null) {
                bm = decodeBitmap(datas);
            }
        }
        return bm;
    }

    public static Bitmap decodeBitmap(byte[] data){
        return decodeBitmapDefault(data);
    }

    /**
     * Null data throws at data.length inside the try, so the catch returns the still-unset null
     * bitmap.
     */
    public static Bitmap decodeSampled(byte[] data, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        InputStream is = null;
        try {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            // Both sizes must be non-zero to set a budget. E.g. a 4000x3000 image with 800x600
            // gives a raw ratio of sqrt(12000000/480000) = 5, which calculateSampleSize rounds up
            // to 8.
            if(reqWidth != 0 && reqHeight != 0) {//根据视图尺寸计算
                options.inSampleSize = calculateSampleSize(options, -1, reqWidth * reqHeight);
            } else {//固定原图的一个尺寸
                // Using the image's own pixel count gives a raw ratio of ceil(sqrt(1)) = 1, so the
                // image decodes at full size.
                options.inSampleSize = calculateSampleSize(options, -1, (options.outHeight) * (options.outWidth));
            }
            options.inJustDecodeBounds = false;
            // RGB_565 takes two bytes per pixel and has no alpha, which halves memory against
            // ARGB_8888.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;
            is = new ByteArrayInputStream(data);
            bitmap = BitmapFactory.decodeStream(is, null, options);
        } catch (Exception e) {
            return bitmap;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    //ignore
                }
            }
        }
        return bitmap;
    }

    public static Bitmap decodeBitmapDefault(byte[] data){
        return decodeSampled(data,0,0);
    }

    /**
     * Computes one output side for decodeScaled. targetSize is the request for this side, side1
     * the request for the other side, side2 this side of the source and resize the other side of
     * the source. With only the other side requested, it scales by side1/resize: side1 600, resize
     * 3000 and side2 4000 give 800. With both requested, it divides by the smaller shrink ratio,
     * so the result covers the request. E.g. a 3000x4000 source asked for 600x600 gives 600 and
     * 800.
     */
    private static int computeTargetSide(int targetSize, int side1, int side2,
            int resize) {
        if (targetSize == 0 && side1 == 0) {
            return side2;
        }
        if (targetSize == 0) {
            return (int) ((double) side1 / resize * side2);
        } else if (side1 == 0) {
            return targetSize;
        } else {
            return (int) (side2 / Math.min((double) side2 / targetSize,
                    (double) resize / side1));
        }
    }

    /**
     * Computes the down sampling ratio between the original and the requested size.
     */
    static int computeDownSamplingRatio(int orgWidth, int orgHeight,
            int valueWidth, int valueHeight) {
        // E.g. 4000x3000 to 1000x800 gives min(4.0, 3.75), which is truncated to 3.
        double scale = Math.min((double) orgWidth / valueWidth,
                (double) orgHeight / valueHeight);
        float retScale = 1;
        while (retScale * 2 <= scale) {
            retScale *= 2;
        }
        return (int) scale;
    }

    /**
     * 对图片进行缩放处理，如果realWidth 与 realHeight 都为0将返回原图
     */
    public static Bitmap decodeScaled(byte[] data, int realWidth,
            int realHeight) {
        Bitmap bitmap = null;
        // if not realWidth or realHeight, return original bitmap
        if (realWidth == 0 && realHeight == 0) {
            bitmap = decodeBitmap(data);
        } else {
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            // Reading only the bounds gives the source size without allocating pixels.
            decodeOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
            // source size
            int w = decodeOptions.outWidth;
            int h = decodeOptions.outHeight;
            int width = 0, height = 0;
            // Portrait sources apply realWidth to width. Landscape or square sources swap the
            // pair, so 4000x3000 asked for 600x800 becomes 800x600.
            if (w < h) {
                width = computeTargetSide(realWidth, realHeight, w, h);
                height = computeTargetSide(realHeight, realWidth, h, w);
            } else {
                width = computeTargetSide(realHeight, realWidth, w, h);
                height = computeTargetSide(realWidth, realHeight, h, w);
            }
            decodeOptions.inJustDecodeBounds = false;
            // E.g. 3000x4000 to 600x800 gives a ratio of 5.
            decodeOptions.inSampleSize = computeDownSamplingRatio(w, h, width,
                    height);
            Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length,
                    decodeOptions);
            // The decode is scaled to the exact target only when one of its sides is larger, and
            // the intermediate bitmap is then recycled. A smaller or equal decode is returned as
            // is, and a failed decode gives null.
            if (bmp != null && (bmp.getWidth() > width || bmp.getHeight() > height)) {
                bitmap = Bitmap.createScaledBitmap(bmp, width, height, true);
                bmp.recycle();
            } else {
                bitmap = bmp;
            }

        }
        return bitmap;
    }

    /**
     * Rounds the raw ratio up to the next power of two when it is at most 8 (3 becomes 4, 5
     * becomes 8), otherwise up to a multiple of 8 (20 becomes 24).
     */
    private static int calculateSampleSize(BitmapFactory.Options options, int minSideLength,
                                          int maxNumOfPixels) {
        int initialSize = computeRawSampleSize(options, minSideLength, maxNumOfPixels);
        int roundedSize = initialSize <= 8? 1 : (initialSize + 7) / 8 * 8;
        if (roundedSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        }
        return roundedSize;
    }

    /**
     * lowerBound is the smallest ratio that keeps w*h/ratio² within maxNumOfPixels, and upperBound
     * the largest that keeps both sides at least minSideLength; -1 turns either bound off. The
     * only caller path passes -1 for minSideLength, which gives an upper bound of 128, so the
     * result is always lowerBound, also when that exceeds 128.
     */
    private static int computeRawSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        int lowerBound = maxNumOfPixels == -1? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = minSideLength == -1? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        } else if(maxNumOfPixels == -1 && minSideLength == -1){
            return 1;
        } else
        if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * 图片饱和度调整
     * @param sourceImg 原图
     * @param number 饱和度倍数 0 到 1相当于 0.0% 到 100.0%
     * @return the new bitmap with the adjusted saturation
     */
    public static Bitmap adjustSaturation(Bitmap sourceImg, float number) {
        // Draws the source onto a new RGB_565 bitmap of the same size through a saturation filter,
        // leaving the source untouched and dropping its alpha. A number of 0 gives grayscale, 1
        // keeps the saturation and values above 1 boost it.
        Bitmap optimizedImg = Bitmap
                .createBitmap(sourceImg.getWidth(), sourceImg.getHeight(), Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(optimizedImg);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        ColorMatrix colorSaturationMatrix = null;
        if (colorSaturationMatrix == null) {
            colorSaturationMatrix = new ColorMatrix();
        }

        ColorMatrix finalFilterMatrix = null;
        if (finalFilterMatrix == null) {
            finalFilterMatrix = new ColorMatrix();
        }
        colorSaturationMatrix.reset();
        colorSaturationMatrix.setSaturation(number);
        finalFilterMatrix.reset();
        // Concatenating onto a reset identity matrix leaves the filter equal to the saturation
        // matrix alone.
        finalFilterMatrix.postConcat(colorSaturationMatrix);

        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(
                finalFilterMatrix);

        paint.setColorFilter(colorFilter);

        canvas.drawBitmap(sourceImg, 0, 0, paint);
        return optimizedImg;
    }

    /**
     * path and bitmap must be set before run. The bitmap is recycled after it is written, and the
     * boolean result is discarded.
     */
    static final class SaveBitmapTask implements Runnable {
        String path;
        Bitmap bitmap;

        @Override
        public void run() {
            ImageUtils.saveBitmapToFile(bitmap, path);
        }
    }

}
