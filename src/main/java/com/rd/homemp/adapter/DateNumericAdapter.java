/*
 * Fills a one-line list adapter with every integer from minValue to maxValue inclusive, and with
 * none when minValue exceeds maxValue.
 */
package com.rd.homemp.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * 日期时间滚轮的数字: 第i项为 minValue + i
 */
public class DateNumericAdapter extends ArrayAdapter<Integer> {

	public DateNumericAdapter(Context context, int minValue, int maxValue) {
		super(context, android.R.layout.simple_list_item_1);
		for (int i = minValue; i <= maxValue; i++) {
			add(i);
		}
	}
}
