/*
 * Formats an epoch-millisecond time with a caller-given SimpleDateFormat pattern in the default
 * time zone, returning an empty string when formatting throws.
 */
package com.vallalia.travelplan.book.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期格式化类
 */
public final class DateFormatUtils {
	/**
	 * 转换日期格式
	 * 
	 * @param time
	 * @param formatStr
	 * @return
	 */
	public static String formatTime(long time, String formatStr) {
		String result = "";

		// Zero and negative times count as unset and give the empty string.
		if (time > 0) {
			SimpleDateFormat dataFormat = new SimpleDateFormat(formatStr);
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(time);

			try {
				result = dataFormat.format(calendar.getTime());
			} catch (Exception e) {
			}
		}

		return result;
	}
}
