/*
 * Small screen helpers: the display width in pixels, and a click listener attached to a view found
 * by id in an activity.
 */
package com.rd.homemp.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * 界面工具类
 */
public class ViewUtil {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static void setViewListener(Activity activity, int id, View.OnClickListener listener) {
		activity.findViewById(id).setOnClickListener(listener);
	}
}
