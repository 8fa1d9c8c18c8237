package com.syvizo.album.acache;

/**
 * 字节数组缓存 (BaseCache holds byte[] values as they are).
 */
public class ByteCache extends BaseCache {
	public ByteCache(int maxSize) {
		super(maxSize);
	}
}
