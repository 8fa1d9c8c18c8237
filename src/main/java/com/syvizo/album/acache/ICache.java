/*
 * Declares a key/value cache whose only operation reports its capacity.
 */
package com.syvizo.album.acache;

public interface ICache<K, V> {

	/**
	 * 缓存容量大小
	 * 
	 * @return
	 */
	public int getSize();
}
