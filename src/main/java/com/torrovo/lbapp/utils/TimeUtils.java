/*
 * Formats a Date as a yyyy-MM-dd string in the default time zone; a null date throws.
 */
package com.torrovo.lbapp.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

	public static String getCalender(Date date) {
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date.getTime());
	}

}
