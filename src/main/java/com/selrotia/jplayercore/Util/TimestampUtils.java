/*
 * Converts a "yyyy-MM-dd HH:mm:ss" string, read in the device's default time zone, to Unix
 * seconds; text that cannot be parsed yields 0.
 */
package com.selrotia.jplayercore.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class TimestampUtils {

	// "yyyy-MM-dd HH:mm:ss" 转为秒
	public static long getStringToDate(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
