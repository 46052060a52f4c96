package com.qianzhi.core.util;

/**
 * Stand-in for the qianzhi utility library, which is not served: the text of an Editable,
 * CharSequence or String, never null.
 */
public class StringUtil {

	public static String getString(Object value) {
		return value == null ? "" : value.toString();
	}
}
