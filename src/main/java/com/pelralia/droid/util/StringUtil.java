/*
 * Empty-string checks; isNullOrEmpty also counts the exact, case-sensitive text "null" as empty.
 */
package com.pelralia.droid.util;

public final class StringUtil {

	private StringUtil(){}

	public static boolean isEmpty(String s){
		return s == null || s.length() == 0;
	}

	public static boolean isNullOrEmpty(String s){
		return s == null || s.length() == 0 || "null".equals(s);
	}

}
