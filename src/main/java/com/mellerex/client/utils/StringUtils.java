/*
 * Blank test for strings that needs no library.
 */
package com.mellerex.client.utils;

/**
 * 字符串判断工具
 */
public class StringUtils {

	/**
	 * null、空字符串或只有空白字符时为true
	 */
	public static boolean isBlank(String str) {
		// Whitespace only, such as "  ", trims to length 0 and counts as blank.
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}
}
