package com.syvizo.album.acache;

import android.content.Context;

import com.syvizo.album.util.ESDUtils;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 内存+磁盘两级缓存. The memory tier holds at most maxSize entries and drops the least recently
 * used one first (CachePloyLRU). An entry's file is <cachePath>/<folderName>/<key>, the path
 * ImageCache reads and names in getFilePath. The hooks store byte[] values; subclasses store others.
 */
public class BaseCache {
	private static ExecutorService diskThreadPool;

	protected String cachePath;
	private final int maxSize;
	@SuppressWarnings("rawtypes")
	private final CachePloy ploy = new CachePloyLRU();
	private final Map<String, CacheEntity<?>> memory = new HashMap<String, CacheEntity<?>>();

	public BaseCache(int maxSize) {
		this.maxSize = maxSize;
	}

	/** Every disk cache writes on these threads. */
	public static synchronized ExecutorService getDiskThreadPool() {
		if (diskThreadPool == null) {
			diskThreadPool = Executors.newFixedThreadPool(2);
		}
		return diskThreadPool;
	}

	/** relDir is relative to the SD card root; without a card, to the app's cache dir. */
	public void init(Context context, String relDir) {
		File root = ESDUtils.getSdcardDir();
		cachePath = new File(root != null ? root : context.getCacheDir(), relDir).getAbsolutePath();
	}

	public boolean isCanOpt2Disk() {
		if (cachePath == null) {
			return false;
		}
		File dir = new File(cachePath);
		return dir.isDirectory() || dir.mkdirs();
	}

	/** Stores the entry in memory (unless it is disk-only) and, with toDisk, writes it on a disk thread. */
	public void put(String key, CacheEntity<?> entity, boolean toDisk) {
		if (!entity.isOnlyDiskCache) {
			synchronized (memory) {
				memory.put(buildKeyFromObject(key), entity);
				if (memory.size() > maxSize) {
					evict();
				}
			}
		}
		if (toDisk) {
			writeEntity(key, entity, false);
		}
	}

	/** Drops the entry the ploy puts first. */
	@SuppressWarnings("unchecked")
	private void evict() {
		Map.Entry<String, CacheEntity<?>> victim = null;
		for (Map.Entry<String, CacheEntity<?>> e : memory.entrySet()) {
			if (victim == null || ploy.compare(e.getValue(), victim.getValue()) < 0) {
				victim = e;
			}
		}
		memory.remove(victim.getKey());
	}

	/** Writes the entry's file, at once when sync, else on a disk thread. */
	public void writeEntity(final String key, final CacheEntity<?> entity, boolean sync) {
		if (!isCanOpt2Disk()) {
			return;
		}
		Runnable write = new Runnable() {
			public void run() {
				File file = fileOf(key, entity.folderName);
				file.getParentFile().mkdirs();
				saveToFile(file, entity.getData(), entity.bytes);
			}
		};
		if (sync) {
			write.run();
		} else {
			getDiskThreadPool().submit(write);
		}
	}

	/** From memory, else from the disk; an entry with null data when neither has it. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public CacheEntity get(String key) {
		CacheEntity entity;
		synchronized (memory) {
			entity = memory.get(buildKeyFromObject(key));
		}
		if (entity != null) {
			entity.lastUsedTime = System.currentTimeMillis();
			entity.incrementUsedCount();
			return entity;
		}
		File file = isCanOpt2Disk() ? fileOf(key, null) : null;
		return file != null && file.exists() ? new CacheEntity(readFromFile(file)) : new CacheEntity();
	}

	/** Empties the memory tier and deletes the files of entries not kept forever. */
	public void clearCache() {
		synchronized (memory) {
			for (Iterator<Map.Entry<String, CacheEntity<?>>> it = memory.entrySet().iterator(); it.hasNext();) {
				Map.Entry<String, CacheEntity<?>> e = it.next();
				if (!e.getValue().isForever) {
					it.remove();
					if (cachePath != null) {
						fileOf(e.getKey(), e.getValue().folderName).delete();
					}
				}
			}
		}
	}

	private File fileOf(String key, String folderName) {
		return new File(buildFilePath(cachePath + (cachePath.endsWith(File.separator) ? "" : File.separator) + folderName, key));
	}

	public String buildFilePath(String dir, String key) {
		return new File(dir, sanitizeFileName(key)).getAbsolutePath();
	}

	/** Characters other than letters, digits, '.', '_', '+' and '-' become '_'. */
	public String sanitizeFileName(String name) {
		return name.replaceAll("[^A-Za-z0-9._+-]", "_");
	}

	protected void saveToFile(File file, Object obj, byte[] bytes) {
		try {
			FileUtils.writeByteArrayToFile(file, bytes != null ? bytes : (byte[]) obj);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected Object readFromFile(File file, Object... objects) {
		try {
			return FileUtils.readFileToByteArray(file);
		} catch (IOException e) {
			return null;
		}
	}

	protected String buildKeyFromObject(Object key) {
		return sanitizeFileName(String.valueOf(key));
	}
}
