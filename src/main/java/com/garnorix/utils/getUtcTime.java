package com.garnorix.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Timestamps for request URLs, as yyyyMMddHHmmss: no space, so they go into a URL as they are.
 */
public class getUtcTime {
	private static final String FORMAT = "yyyyMMddHHmmss";

	public static String getCurrentUtcTime() {
		SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}

	public static String getLocalTime() {
		return new SimpleDateFormat(FORMAT, Locale.US).format(new Date());
	}
}
