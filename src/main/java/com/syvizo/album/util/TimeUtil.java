package com.syvizo.album.util;

import java.util.Date;

public class TimeUtil {

	public static String convertDate2String(Date date, String pattern) {
		return DateUtils.convertDate2String(date, pattern);
	}
}
