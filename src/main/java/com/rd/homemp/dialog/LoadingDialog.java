/*
 * Shows a waiting dialog in the loadingDialogStyle theme with a single text line. The text given
 * to setText is copied into the TextView only in onCreate, so it must be set before the dialog is
 * first shown.
 */
package com.rd.homemp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rd.homemp.R;

/**
 * 等待对话框
 */
public class LoadingDialog extends Dialog {
	private String m_strText = null;
	private TextView tv_text = null;

	public LoadingDialog(Context context) {
		super(context, R.style.loadingDialogStyle);
	}

	private LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_wait);
		tv_text = (TextView) this.findViewById(R.id.tv_text);
		tv_text.setText(m_strText);
		LinearLayout layout = (LinearLayout) this
				.findViewById(R.id.Layout_dialog_wait);
		// An alpha of 210 out of 255 makes the layout's background partly transparent.
		layout.getBackground().setAlpha(210);
	}

	public void setText(String text) {
		m_strText = text;
	}

}
