/*
 * Wraps the app's private homemp preferences file for string settings.
 */
package com.rd.homemp.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的设置(用户名、密码、服务器IP)
 */
public class SharedPreferencesUtil {
	private static final String PREFERENCES_NAME = "homemp";
	private SharedPreferences mPreferences;

	private SharedPreferencesUtil(Context context) {
		mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Builds a new wrapper on each call; all of them read the same preferences file.
	 */
	public static SharedPreferencesUtil getInstance(Context context) {
		return new SharedPreferencesUtil(context);
	}

	public String getPreferencesString(String key) {
		return mPreferences.getString(key, "");
	}

	public void savePreferences(String key, String value) {
		// commit writes before returning, so a value saved here can be read back at once.
		mPreferences.edit().putString(key, value).commit();
	}
}
