/*
 * Plain stand-in for the Baidu map SDK (not served by any registry), written for this project.
 */
package com.baidu.navisdk.util.common;

import com.google.common.base.Strings;

public class StringUtils {

	private StringUtils() {
	}

	/**
	 * True when the string is null or has no characters.
	 */
	public static boolean isEmpty(String s) {
		return Strings.isNullOrEmpty(s);
	}
}
