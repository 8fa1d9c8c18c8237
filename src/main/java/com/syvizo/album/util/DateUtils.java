/*
 * Formats dates with SimpleDateFormat in the default locale and turns a millisecond timestamp into
 * a relative Chinese label. A new formatter is built on each call.
 */
package com.syvizo.album.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	public static String convertDate2String(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	public static String getCurrentStringDate(String pattern) {
		return convertDate2String(new Date(), pattern);
	}

	/**
	 * 距今多久: 刚刚, N分钟前, N小时前, N天前; a month or more (or a future time) gives the date.
	 */
	public static String getDeltaTime(long millis) {
		// For example, 90 minutes ago gives a delta of 5400000 ms, which divided by 3600000
		// truncates to 1, giving "1小时前".
		long delta = System.currentTimeMillis() - millis;
		long minute = 60 * 1000L, hour = 60 * minute, day = 24 * hour;
		// 29 days gives "29天前", while exactly 30 days falls to the date form.
		if (delta < 0 || delta >= 30 * day) {
			return convertDate2String(new Date(millis), "yyyy-MM-dd");
		} else if (delta < minute) {
			return "刚刚";
		} else if (delta < hour) {
			return delta / minute + "分钟前";
		} else if (delta < day) {
			return delta / hour + "小时前";
		}
		return delta / day + "天前";
	}
}
