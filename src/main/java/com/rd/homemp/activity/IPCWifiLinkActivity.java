/*
 * Shows a WiFi setup screen with a title, a next button that only shows a short toast, and a back
 * button that closes the activity; both buttons share one click listener.
 */
package com.rd.homemp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qianzhi.android.util.ToastUtil;
import com.rd.homemp.R;
import com.rd.lib.BaseActivity;

public class IPCWifiLinkActivity extends BaseActivity {
	private Button mBtnNext;
	private Button mBtnPre;
	private TextView mTxtTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ipc_wifi_link);
		initView();
	}

	private void initView() {
		mTxtTitle = (TextView) findViewById(R.id.txt_head_navi);
		mTxtTitle.setText("WiFi设置");
		mBtnNext = (Button) findViewById(R.id.btn_search_dev_next);
		mBtnNext.setOnClickListener(mBtnClickListenter);
		mBtnPre = (Button) findViewById(R.id.btn_back);
		mBtnPre.setOnClickListener(mBtnClickListenter);
	}

	private View.OnClickListener mBtnClickListenter = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();

			// Buttons are told apart by comparing view ids, so each button needs its own id in the
			// layout; clicks from any other view are ignored.
			if (mBtnNext.getId() == id) {
				ToastUtil.show(IPCWifiLinkActivity.this, "wifi设置成功",
						1000);
			} else if (mBtnPre.getId() == id) {
				finish();
			}
		}
	};

}
