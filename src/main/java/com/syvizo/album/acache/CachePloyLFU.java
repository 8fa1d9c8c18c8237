/*
 * Orders entries by ascending use count, so the least used entry compares lowest.
 */
package com.syvizo.album.acache;

/**
 * 最少使用(LFU)：从缓存的使用次数比较来淘汰缓存数据
 *
 */
public class CachePloyLFU<T> implements CachePloy<T> {
	public CachePloyLFU() {

	}

	@Override
	public int compare(CacheEntity<T> o1, CacheEntity<T> o2) {
		return o1.usedCount > o2.usedCount ? 1 : o1.usedCount == o2.usedCount ? 0 : -1;
	}
}
