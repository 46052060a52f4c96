package com.qianzhi.core.log;

import android.util.Log;

/**
 * Stand-in for the qianzhi logging library, which is not served: a named logger over
 * android.util.Log.
 */
public class Logger {
	private final String mName;

	private Logger(String name) {
		mName = name;
	}

	public static Logger getLogger(String name) {
		return new Logger(name);
	}

	public void debug(String msg) {
		Log.d(mName, msg);
	}
}
