/*
 * Null-tolerant equality and ordering helpers, where null equals only null and sorts before any
 * non-null value.
 */
package com.syvizo.album.acache.utils;

public class ObjectUtils {

    public static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static <V> int compare(V o1, V o2) {
        return o1 == null ? o2 == null ? 0 : -1 : o2 == null ? 1 : ((Comparable<V>) o1).compareTo(o2);
    }
}
