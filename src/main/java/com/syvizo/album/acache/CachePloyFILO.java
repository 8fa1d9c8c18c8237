/*
 * Orders entries by descending entry time, so the most recently inserted entry compares lowest.
 */
package com.syvizo.album.acache;

/**
 * 先进后出(FILO)：从缓存进入的时间长短比较来淘汰缓存数据
 *
 */
public class CachePloyFILO<T> implements CachePloy<T> {
	public CachePloyFILO() {

	}

	@Override
	public int compare(CacheEntity<T> o1, CacheEntity<T> o2) {
		return o1.enterTime < o2.enterTime ? 1 : o1.enterTime == o2.enterTime ? 0 : -1;
	}
}
