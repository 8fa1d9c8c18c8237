/*
 * Null-safe array helpers: an emptiness test and cursor lookups that return the element before or
 * after a target, optionally wrapping around the ends, and fall back to a default when the target
 * is absent or at an edge.
 */
package com.syvizo.album.acache.utils;

public class ArrayUtils {
	
	public static <V> boolean isEmpty(V[] vs){
		return vs == null || vs.length==0;
	}
	
	/**
	 * Finds the first match via ObjectUtils.equal; for [a,b,c] and target a it returns c when
	 * cycling, else def.
	 */
	public static <V> V findPrevious(V[] array, V target, V def, boolean cycleFind) {//解决游标查找函数
		if(!isEmpty(array)){
			int cur = -1;
			for (int i = 0; i < array.length; i++) {
				if(ObjectUtils.equal(target, array[i])){
					cur = i;
					break;
				}
			}
			if(cur != -1){
				if(cur == 0){
					if (cycleFind){
						def = array[array.length -1];
					}	
				}else{
					def = array[cur -1];
				}
			}
		}
		return def;
	}
	public static <V> V findNext(V[] array, V target, V def, boolean cycleFind) {//解决游标查找函数
		if(!isEmpty(array)){
			int cur = -1;
			for (int i = 0; i < array.length; i++) {
				if(ObjectUtils.equal(target, array[i])){
					cur = i;
					break;
				}
			}
			if(cur != -1){
				if(cur == array.length -1){
					if(cycleFind){
						def = array[0];
					}		
				}else{
					def = array[cur +1];
				}
			}
		}
		return def;
	}
	
	public static <V> V findPrevious(V[] array, V target, boolean cycleFind) {
		return ArrayUtils.findPrevious(array, target, null, cycleFind);
	}
	public static <V> V findNext(V[] array, V target, boolean cycleFind) {
		return ArrayUtils.findNext(array, target, null, cycleFind);
	}
	
}
