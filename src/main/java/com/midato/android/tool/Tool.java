package com.midato.android.tool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Tool {

	/**
	 * Returns the time now in the given SimpleDateFormat pattern, e.g. "yyyy-MM-dd HH:mm:ss".
	 */
	public static String getTime(String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date());
	}
}
