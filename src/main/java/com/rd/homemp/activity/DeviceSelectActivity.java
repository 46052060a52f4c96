/*
 * Lets the user pick IPC or GPRS from a two-entry spinner and then moves on to that type's
 * direct-link screen. The chosen spinner index is kept in mDevType, and the Next button hands it
 * to startDirectLink, which opens the next screen and closes this one.
 */
package com.rd.homemp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.rd.homemp.R;
import com.rd.homemp.util.df;
import com.rd.lib.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class DeviceSelectActivity extends BaseActivity
{
	private TextView mTitle;

	private Button mBtnBack, mBtnNext;

	private ArrayAdapter<String> mAdapter;

	/**
	 * The entry order sets the spinner index, and that index is used directly as the device type.
	 */
	private List<String> list = new ArrayList<String>();

	// 0 IPC，其他为 GPRS
	private int mDevType = df.SPIN_DEVICE_TYPE_IPC;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deviceselect);
		initView();
	}

	private void initView()
	{
		mTitle = (TextView) findViewById(R.id.txt_head_navi);
		mTitle.setText(R.string.title_device_select);

		mBtnBack = (Button) findViewById(R.id.btn_back);
		mBtnNext = (Button) findViewById(R.id.btn_devsel_next);

		mBtnBack.setOnClickListener(mBtnClickListener);
		mBtnNext.setOnClickListener(mBtnClickListener);

		list.add(getString(R.string.spin_device_ipc));
		list.add(getString(R.string.spin_device_gprs));

		Spinner spinDevType = (Spinner) findViewById(R.id.spin_devsel_devtype);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
		// 为适配器设置下拉列表下拉时的菜单样式。
		mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 将适配器添加到下拉列表上
		spinDevType.setAdapter(mAdapter);
		spinDevType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				// The position is stored unchanged as the device type, so the IPC entry must stay
				// first to match the IPC constant that startDirectLink tests.
				mDevType = arg2;
				showHelpContent(mDevType);
				arg0.setVisibility(View.VISIBLE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
				arg0.setVisibility(View.VISIBLE);

			}
		});

		spinDevType.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{

				// Returning false leaves the touch to the spinner's own handling, so the dropdown
				// still opens.
				return false;
			}
		});

		spinDevType.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{

			}
		});
	}

	private View.OnClickListener mBtnClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			int id = v.getId();
			switch (id)
			{
			case R.id.btn_back:
				DeviceSelectActivity.this.finish();
				break;
			case R.id.btn_devsel_next:
				startDirectLink(mDevType);
				break;
			default:
				break;
			}
		}
	};

	/*** 配置帮助内容，需要跟据设备类型配置 */
	private void showHelpContent(int devType)
	{

	}

	/*** 进入直连界面 */
	private void startDirectLink(int devType)
	{
		// Only the IPC type goes to the IPC search; any other value opens the GPRS direct link.
		if (devType == df.SPIN_DEVICE_TYPE_IPC)
		{
			startActivity(new Intent(this, SearchIPCActivity.class));
			// This screen is finished after the next one starts, so Back from that screen skips
			// over the device picker.
			finish();
		}
		else
		{
			startActivity(new Intent(this, GPRSDevDirectLink.class));
            finish();
		}

	}

}
