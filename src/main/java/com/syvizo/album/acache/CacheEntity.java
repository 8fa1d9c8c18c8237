/*
 * Wraps one cached value with the metadata that eviction rules read: entry and last-use times, a
 * use counter, and expiry, permanence and disk-only flags. The CachePloy comparators order entries
 * by these fields, while equality and natural ordering here look mainly at the wrapped value.
 */
package com.syvizo.album.acache;

import com.syvizo.album.acache.utils.ObjectUtils;

import java.io.Serializable;

public class CacheEntity<V> implements Serializable,Comparable<CacheEntity<V>>{

		byte[] bytes;
		
		public String folderName = null;//此属性用在ImageCache中
		
		public boolean isOnlyDiskCache=false;//是否只在disk中存储.
		
		protected V data;

		public long enterTime = System.currentTimeMillis();//进入缓存的时间,默认为当前时间

		public long lastUsedTime = System.currentTimeMillis();//获取entity的时间
		
		public long usedCount = 0;//使用的次数
		
		public boolean isExpired = false;//缓存是否过期

		public boolean isForever = false;//数据是否永久保存

		public CacheEntity() {
		}

		public CacheEntity(V data) {
			this();
			this.data = data;
		}

		public synchronized long incrementUsedCount() {
			// Post-increment under the instance lock: returns the count before this use, so the
			// first call yields 0.
			return usedCount++;
		}

		public V getData() {
			return data;
		}

		public void setData(V data) {
			this.data = data;
		}
		
		@Override
		public int compareTo(CacheEntity<V> o) {
			// A null argument sorts below this entry; otherwise order follows the wrapped values.
			if(o ==null) return 1;
			return ObjectUtils.compare(this.data, o.data);
		}

		@Override
		public boolean equals(Object o) {
			boolean result =  false;
			if(o instanceof CacheEntity){
				CacheEntity<V> se = (CacheEntity<V>)o;
				if(ObjectUtils.equal(this.data, se.data) && this.enterTime == se.enterTime &&	this.isExpired == se.isExpired && this.isForever == se.isForever)
					result =  true;
			}
			return result;
		}

		@Override
		public int hashCode() {
			return (data == null ? 0 : data.hashCode()) * 31 + (int) enterTime;
		}
}
