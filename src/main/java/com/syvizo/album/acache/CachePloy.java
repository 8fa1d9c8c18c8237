package com.syvizo.album.acache;

import java.io.Serializable;

/**
 * Each implementation orders entries by a single CacheEntity field, ascending or descending.
 */
public interface CachePloy<V> extends Serializable {
	/**
	 * 缓存比较
	 * @param o1
	 * @param o2
	 * @return
	 */
	public int compare(CacheEntity<V> o1, CacheEntity<V> o2);
}
