package com.qianzhi.core.util;

/**
 * Stand-in for the qianzhi utility library, which is not served: reads an AsyncTask's boxed
 * result as an int.
 */
public class DataUtil {

	public static int getInt(Object value) {
		return ((Number) value).intValue();
	}
}
