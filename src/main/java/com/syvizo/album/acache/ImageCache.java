/*
 * Caches Bitmaps on top of BaseCache, plugging in Bitmap-specific file writing, decoding and key
 * building through overridden hooks. Keys pass through sanitizeFileName, and files may sit in
 * named subfolders under cachePath. Writing prefers raw bytes and otherwise compresses the Bitmap;
 * reading decodes with optional down-sampling to a requested width and height. getEntity and
 * getFilePath resolve a key inside such a subfolder themselves via buildFilePath.
 */
package com.syvizo.album.acache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.lang.StringUtils;

/**
 * Bitmap的缓存类
 *
 */
public final class ImageCache extends BaseCache{
	public ImageCache(int cacheMaxSize) {
		super(cacheMaxSize);
	}
	
	/**
	 * 不推荐使用
	 */
	@Override
	@Deprecated
	public void clearCache() {
		super.clearCache();
	}
	/**
	 * 只写入磁盘缓存.
	 * @param key
	 * @param value
	 * @param folderName
	 */
	public void putToDiskOnly(String key, Bitmap value , String... folderName) {
		// Marks the entry permanent and disk-only, takes the first folder name if one is given,
		// and hands it to writeEntity.
		CacheEntity<Bitmap> entity = new CacheEntity<Bitmap>();
		entity.setData(value);
		entity.isForever = true;
		entity.folderName = (folderName !=null && folderName.length >0) ? folderName[0] : null;
		entity.isOnlyDiskCache=true;
		this.writeEntity(key, entity, true);
	}

	
	/**
	 * Sets the same flags as putToDiskOnly but goes through put instead of writeEntity.
	 */
	public void putForever(String key, Bitmap value , String... folderName) {
		CacheEntity<Bitmap> entity = new CacheEntity<Bitmap>();
		entity.setData(value);
		entity.isForever = true;
		entity.folderName = (folderName !=null && folderName.length >0) ? folderName[0] : null;
		entity.isOnlyDiskCache=true;
		this.put(key, entity, true);
	}
	
	/**
	 * Bitmap需要重新实现读取缓存的方法
	 */
	public CacheEntity<Bitmap> getEntity(String key,String ... folderName) {
		CacheEntity<Bitmap> bitmapEntity = null;
		
		// Without a folder the lookup is left to the base get; the folder branches never return
		// null, giving an entity with null data when disk access is off, the file is missing or
		// decoding fails.
		if (folderName == null || folderName.length == 0) {
			bitmapEntity = super.get(key);
		} else if (!this.isCanOpt2Disk()) {
			bitmapEntity = new CacheEntity<Bitmap>();
		} else {
			try {
				// Joins cachePath and the folder with exactly one separator, e.g. cache/ plus
				// thumbs gives cache/thumbs.
				String folderPath = this.cachePath + (this.cachePath.endsWith(File.separator) ? "" : File.separator) + folderName[0];
				
				String path = buildFilePath(folderPath, key);
				File file = new File(path);
			    bitmapEntity = (file != null && file.exists()) ? new CacheEntity<Bitmap>(decodeBitmap(file))
						: new CacheEntity<Bitmap>();
			} catch (Exception e) {
				e.printStackTrace();
				bitmapEntity = new CacheEntity<Bitmap>();
			}
		}
		return bitmapEntity;
	}
	
	/**
	 * 根据key获取存放在文件中的地址
	 * @param key
	 * @param fileName
	 * @return
	 */
	public String getFilePath(String key , String fileName){
		// Returns null for a blank cachePath; otherwise fileName is reused to hold the folder path
		// before buildFilePath adds the key.
		if(StringUtils.isBlank(cachePath))
			return null;
		else
			fileName = cachePath+(cachePath.endsWith(File.separator)?"":File.separator)+fileName;
		
		return buildFilePath(fileName, key);
	}
	

	@Override
	protected void saveToFile(File f, Object obj, byte[] bytes) {
			writeFile(f, (Bitmap) obj, bytes);
	}
	/**
	 * 写数据到文件(支持Bitmap和字节数组的输出)
	 * 
	 * @param f
	 * @param p
	 */
	protected void writeFile(File f, Bitmap p, byte[] bytes) {
		BufferedOutputStream bos = null;
		// Non-empty bytes are written as-is; otherwise the Bitmap is compressed, and with neither
		// an existing file is deleted.
		if (f==null || bytes == null || bytes.length <= 0) {
			if (f!=null && p != null) {
				try {
					bos = new BufferedOutputStream(new FileOutputStream(f));
					/**
					 * 优先使用PNG压缩，失败时使用JPEG
					 * */
					if (!(p.compress(Bitmap.CompressFormat.PNG, 100, bos))) {
						p.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					}
					bos.flush();
				} catch (Exception e) {
					// A partly written file is dropped rather than read back as the entry.
					e.printStackTrace();
					f.delete();
				} finally {
					if (bos != null) {
						try {
							bos.close();
						} catch (Exception ex) {

						}
					}
				}
			} else if(f!=null){//if all nulls, then clear file
				if(f.exists()){
					try{f.delete();}catch (Exception e) {}
				}
			}
		} else {
			try {
				bos = new BufferedOutputStream(new FileOutputStream(f));
				bos.write(bytes, 0, bytes.length);
				bos.flush();
			} catch (FileNotFoundException ex) {
				ex.printStackTrace();
			} catch (IOException ioex) {
				ioex.printStackTrace();
				// An I/O failure during the write removes the partial file.
				f.delete();
			} finally {
				if (bos != null) {
					try {
						bos.close();
					} catch (Exception ex) {

					}
				}
			}
		}
	}

	@Override
	protected Object readFromFile(File file, Object... objects) {
		return decodeBitmap(file, objects);
	}
	
	@Override
	protected String buildKeyFromObject(Object key){
		return buildKey((String)key);
	}
	
	/**
	 * 构建缓存的key
	 * 
	 * @param key
	 * @return
	 */
	protected String buildKey(String key) {
		return sanitizeFileName(key);
	}
	/**
	 * Bitmap读取缓存
	 * 
	 * @param f
	 * @param requestSize 请求的宽高,可以为null
	 * @return
	 */
	protected Bitmap decodeBitmap(File f, Object... requestSize) {
		Bitmap bitmap = null;
		final BitmapFactory.Options options = new BitmapFactory.Options();

		FileInputStream fis = null;
		try {
			// First pass reads only the image bounds into options, so outWidth and outHeight are
			// known before the real decode.
			options.inJustDecodeBounds = true;
			// Calculate inSampleSize
			BitmapFactory.decodeFile(f.getAbsolutePath(), options);
			// Exactly two request values, width then height, are parsed from their toString; a bad
			// number is caught below and yields null.
			if (requestSize != null && requestSize.length == 2) {
				options.inSampleSize = calculateInSampleSize(options, Integer.parseInt(requestSize[0]
						.toString()), Integer.parseInt(requestSize[1]
								.toString()));
			}
			options.inJustDecodeBounds = false;

			// 设置图片的颜色显示属性
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			/**
			 * 知识点：当内部分配内存失败后，图片所占的内存会在native上分配， inPurgeable 控制哪里分配。
			 **/
			options.inPurgeable = true;
			options.inInputShareable = true;
			fis = new FileInputStream(f);

			bitmap = BitmapFactory.decodeStream(fis, null, options);
		} catch (OutOfMemoryError e) {
			System.gc();
		} catch (Exception eStream) {
			Log.e("[Cache]", "decodeStream图片出现错误:" + eStream.getMessage());
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {

				}
			}
		}
		return bitmap;
	}
	
	/**
	 * 计算图片的缩放比例
	 * 
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	private static int calculateInSampleSize(final BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final double height = options.outHeight;
		final double width = options.outWidth;
		
		// Each axis gets floor(raw/requested) only when the request is positive and smaller, then
		// the smaller factor wins: 1000x800 asked for 300x300 gives 3 and 2, so 2; a 1000x200
		// image gives 3 and 1, so 1.
		double inSample_width = 1;
		double inSample_height = 1;
		// 取宽、高两个方向缩放比例中较小的一个
		
		if(reqWidth > 0 && reqWidth < width){
			inSample_width = Math.floor(width / reqWidth);
		}
		
		if(reqHeight > 0 && reqHeight < height){
			inSample_height = Math.floor(height / reqHeight);
		}
		
		return (int)Math.min(inSample_width, inSample_height);
	}
}
