/*
 * Shows the account details of one device, passed in through the intent extras as a serializable
 * DevRegInfo under df.BUNDLE_DEV_KEY. onCreate must read that object before initView runs, since
 * initView fills the ID, name and type views from it. The type label comes from DeviceList, which
 * maps the object to one of three df type constants; any other value keeps a fallback label. The
 * back button ends the activity.
 */
package com.rd.homemp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rd.homemp.R;
import com.rd.homemp.data.DeviceList;
import com.rd.homemp.network.DevRegInfo;
import com.rd.homemp.util.df;
import com.rd.lib.BaseActivity;

public class AccountInfoActivity extends BaseActivity {
	private TextView mTvTitle;
	private Button mBtnBack;
	DevRegInfo mDevRegInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_info);

		Intent intent = getIntent();
		mDevRegInfo = (DevRegInfo) intent.getExtras().getSerializable(
				df.BUNDLE_DEV_KEY);
		initView();
	}

	private void initView() {
		// Fallback label, shown when the device type matches none of the three constants below.
		String title = "未知类型";
		mTvTitle = (TextView) findViewById(R.id.txt_head_navi);
		int devType = DeviceList.getInstance().getDeviceType(mDevRegInfo);
		if (devType == df.SPIN_DEVICE_TYPE_DVR) {
			title = "视频报警主机";
		} else if (devType == df.SPIN_DEVICE_TYPE_IPC) {
			title = "摇头机";
		} else if (devType == df.SPIN_DEVICE_TYPE_GPRS) {
			title = "GPRS报警主机";
		}

		mTvTitle.setText("账号信息");
		mBtnBack = (Button) findViewById(R.id.btn_back);
		mBtnBack.setOnClickListener(mBtnClickListener);

		TextView tvDevID = (TextView) findViewById(R.id.tv_account_info_id);
		tvDevID.setText(mDevRegInfo.getSzUserID());

		TextView tvDevName = (TextView) findViewById(R.id.tv_account_info_name);
		tvDevName.setText(mDevRegInfo.getSzUserName());

		TextView tvType = (TextView) findViewById(R.id.tv_account_info_type);
		tvType.setText(title);

	}

	private View.OnClickListener mBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_back) {
				finish();
			}
		}
	};

}
