/*
 * Orders entries by ascending last-use time, so the longest unused entry compares lowest.
 */
package com.syvizo.album.acache;

/**
 * 最近最少使用(LRU)：从缓存的最后使用时间来比较来淘汰缓存数据
 *
 */
public class CachePloyLRU<T> implements CachePloy<T>{
	public CachePloyLRU() {

	}

	@Override
	public int compare(CacheEntity<T> o1, CacheEntity<T> o2) {
		return o1.lastUsedTime > o2.lastUsedTime ? 1 : (o1.lastUsedTime == o2.lastUsedTime ? 0 : -1);
	}
}
