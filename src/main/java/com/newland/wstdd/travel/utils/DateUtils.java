/*
 * Truncates the current time to the fields a pattern holds.
 */
package com.newland.wstdd.travel.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtils {

	/**
	 * 按格式取当前时间，精度为格式所含的字段
	 */
	public static Date formatNow(String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		try {
			// Formatting and parsing back drops every field missing from the pattern: with
			// "yyyy-MM-dd" the result is today at 00:00 in the default time zone. On a parse
			// failure the untruncated time is returned.
			return format.parse(format.format(new Date()));
		} catch (ParseException e) {
			return new Date();
		}
	}
}
