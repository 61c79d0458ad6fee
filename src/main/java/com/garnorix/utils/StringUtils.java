package com.garnorix.utils;

public class StringUtils {

	/**
	 * The MD5 digest of the text, as lower-case hex.
	 */
	public static String getDigestStr(String text) {
		return AppUtils.md5(text);
	}
}
