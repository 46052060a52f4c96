package com.qianzhi.android.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the qianzhi Android utility library, which is not served: shows a toast, the
 * given milliseconds choosing a short or a long one.
 */
public class ToastUtil {

	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void show(Context context, String text, int ms) {
		Toast.makeText(context, text, ms > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}
