/*
 * Screen for editing a camera's recording schedule and formatting its SD card. The device arrives
 * in the launching Intent, and disk sizes and the stored schedule are read from the shared
 * DeviceList singleton. Choosing timed or alarm recording in the spinner loads that schedule's
 * first time section into four hour/minute wheels. The set button writes the wheel values back
 * into the shared schedule and sends it to the device on a background task. The format button asks
 * for confirmation before sending a format request, and both requests share one loading dialog.
 */
package com.rd.homemp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.jwkj.wheel.widget.WheelView;
import com.qianzhi.android.util.ToastUtil;
import com.qianzhi.core.util.DataUtil;
import com.rd.homemp.R;
import com.rd.homemp.adapter.DateNumericAdapter;
import com.rd.homemp.data.DeviceList;
import com.rd.homemp.dialog.LoadingDialog;
import com.rd.homemp.network.DevRegInfo;
import com.rd.homemp.network.MPNetUtil;
import com.rd.homemp.network.OptDevInfo;
import com.rd.homemp.network.RecScheduleInfo;
import com.rd.homemp.network.TIMETBLSECTION;
import com.rd.homemp.util.df;
import com.rd.lib.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class IPCRecSetActivity extends BaseActivity {

	private TextView mTxtTitle;
	private Button mBtnBack;
	/**
	 * Device being configured; its ID, password and type are copied into every network request.
	 */
	private DevRegInfo mDevRegInfo;
	private TextView tvDevDesc;
	private ArrayAdapter<String> adapterType;
	private List<String> listType = new ArrayList<String>();
	private Spinner mSpinner;
	private TextView mTxtCapacity, mTxtFreeSize;
	private Button mBtnSet, mBtnFormat;
	/**
	 * Selected spinner position: 0 means the timed schedule and 1 the alarm schedule, matching the
	 * order in which listType is filled.
	 */
	private int mIndex = 0;
	/**
	 * Shared by the set and format tasks; each shows it in onPreExecute and dismisses it in
	 * onPostExecute.
	 */
	LoadingDialog mDialogWait;

	// start time
	WheelView date_start_hour;
	WheelView date_start_min;

	// end time
	WheelView date_end_hour;
	WheelView date_end_min;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ipc_recset);
		Intent intent = this.getIntent();
		// Assumes the launcher put a DevRegInfo under df.BUNDLE_DEV_KEY; if the extras are
		// missing, getExtras() returns null and this line throws.
		mDevRegInfo = (DevRegInfo) intent.getExtras().get(df.BUNDLE_DEV_KEY);
		initView();
	}

	private void initView() {
		mTxtTitle = (TextView) findViewById(R.id.txt_head_navi);
		mTxtTitle.setText("录像设置");

		mBtnBack = (Button) findViewById(R.id.btn_back);
		mBtnBack.setOnClickListener(mBtnClicker);

		tvDevDesc = (TextView) findViewById(R.id.tv_dev_info_desc);
		tvDevDesc.setText("设备:" + mDevRegInfo.getSzUserID() + "("
				+ mDevRegInfo.getSzUserName() + ")");

		// The wheels start at the current time, but Android reports the spinner's initial
		// selection too, so showRecInfo normally replaces these values with the stored schedule.
		Calendar calendar = Calendar.getInstance();
		int curHour = calendar.get(Calendar.HOUR_OF_DAY);
		date_start_hour = (WheelView) findViewById(R.id.date_start_hour);
		// setRecTask multiplies the item index by 60, so the index is taken to be the hour value
		// itself; this holds only because the range starts at 0.
		date_start_hour.setViewAdapter(new DateNumericAdapter(this, 0, 23));
		date_start_hour.setCurrentItem(curHour);
		date_start_hour.setCyclic(true);

		int curMinute = calendar.get(Calendar.MINUTE);
		date_start_min = (WheelView) findViewById(R.id.date_start_min);
		date_start_min.setViewAdapter(new DateNumericAdapter(this, 0, 59));
		date_start_min.setCurrentItem(curMinute);
		date_start_min.setCyclic(true);

		date_end_hour = (WheelView) findViewById(R.id.date_end_hour);
		date_end_hour.setViewAdapter(new DateNumericAdapter(this, 0, 23));
		date_end_hour.setCurrentItem(curHour);
		date_end_hour.setCyclic(true);

		date_end_min = (WheelView) findViewById(R.id.date_end_min);
		date_end_min.setViewAdapter(new DateNumericAdapter(this, 0, 59));
		date_end_min.setCurrentItem(curMinute);
		date_end_min.setCyclic(true);

		mDialogWait = new LoadingDialog(this);
		mTxtCapacity = (TextView) findViewById(R.id.tv_total_ipc_rec_set);
		mTxtFreeSize = (TextView) findViewById(R.id.tv_last_ipc_rec_set);

		// Disk info must already be loaded into DeviceList before this screen opens; the values
		// are shown unconverted with an MB suffix.
		mTxtCapacity.setText(DeviceList.getInstance().getmDiskInfo()
				.getmCapacity()
				+ "MB");
		mTxtFreeSize.setText(DeviceList.getInstance().getmDiskInfo()
				.getmFreeSize()
				+ "MB");

		// The order matters: position 0 is timed and position 1 is alarm, which is how showRecInfo
		// and setRecTask choose a table.
		listType.add("定时录像");
		listType.add("报警录像");
		adapterType = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, listType);
		adapterType
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		mSpinner = (Spinner) findViewById(R.id.spinner_ipc_rec_set);
		mSpinner.setAdapter(adapterType);
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// mIndex is stored before the wheels are refreshed so that a later set targets the
				// same table being shown.
				mIndex = arg2;
				showRecInfo(arg2);
				arg0.setVisibility(View.VISIBLE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				arg0.setVisibility(View.VISIBLE);
			}
		});
		mSpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return false;
			}
		});
		mSpinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		mBtnSet = (Button) findViewById(R.id.btn_rec_set);
		mBtnFormat = (Button) findViewById(R.id.btn_format_ipc_rec_set);
		mBtnSet.setOnClickListener(mBtnClicker);
		mBtnFormat.setOnClickListener(mBtnClicker);
	}

	/**
	 * Times are stored as minutes since midnight, for example 510 → 510 / 60 = 8 and 510 % 60 =
	 * 30, which gives 08:30. Only section [0] of each table is read, so the arrays must be
	 * non-empty.
	 */
	private void showRecInfo(int index) {
		RecScheduleInfo recInfo = DeviceList.getInstance().getmRecInfo();
		int starthour, startmin, endhour, endmin;

		// Any index other than 0 falls through to the alarm table.
		if (index == 0) {
			starthour = recInfo.getmTimeTbArray()[0].getmStartTime() / 60;
			startmin = recInfo.getmTimeTbArray()[0].getmStartTime() % 60;
			endhour = recInfo.getmTimeTbArray()[0].getmEndTime() / 60;
			endmin = recInfo.getmTimeTbArray()[0].getmEndTime() % 60;
		} else {
			starthour = recInfo.getmAlarmTbArray()[0].getmStartTime() / 60;
			startmin = recInfo.getmAlarmTbArray()[0].getmStartTime() % 60;
			endhour = recInfo.getmAlarmTbArray()[0].getmEndTime() / 60;
			endmin = recInfo.getmAlarmTbArray()[0].getmEndTime() % 60;
		}
		date_start_hour.setCurrentItem(starthour);
		date_start_min.setCurrentItem(startmin);
		date_end_hour.setCurrentItem(endhour);
		date_end_min.setCurrentItem(endmin);
	}

	/**
	 * Converts the wheels back to minutes since midnight; for example 23:59 → 23*60+59 = 1439,
	 * which fits in a short. The end time is not checked against the start time.
	 */
	private void setRecTask() {
		RecScheduleInfo recScheduleInfo = DeviceList.getInstance()
				.getmRecInfo();
		TIMETBLSECTION tb = new TIMETBLSECTION();
		int starttime = date_start_hour.getCurrentItem() * 60
				+ date_start_min.getCurrentItem();
		int endtime = date_end_hour.getCurrentItem() * 60
				+ date_end_min.getCurrentItem();
		tb.setmStartTime((short) starttime);
		tb.setmEndTime((short) endtime);
		// The new section is written into the shared DeviceList schedule before sending, so the
		// local copy keeps the new values even if the request fails.
		if (mIndex == 0)
			recScheduleInfo.setTimeTb(tb);
		else
			recScheduleInfo.setAlarmTb(tb);

		new AsyncTask<Object, Object, Object>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialogWait.setText("数据发送中...");
				mDialogWait.show();
			}

			@Override
			protected Object doInBackground(Object... arg0) {
				// Stays RES_FAILURE if building the request or the network call throws.
				int res = df.RES_FAILURE;
				try {
					OptDevInfo optDevInfo = new OptDevInfo();
					optDevInfo.setId(mDevRegInfo.getSzUserID());
					optDevInfo.setPassword(mDevRegInfo.getSzPsw());
					optDevInfo.setType(mDevRegInfo.getlDevType());
					res = MPNetUtil.ipcSetRecInfo(IPCRecSetActivity.this,
							optDevInfo, recScheduleInfo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return res;
			}

			@Override
			protected void onPostExecute(Object result) {
				mDialogWait.dismiss();
				int res = DataUtil.getInt(result);
				// Any result other than RES_FAILURE counts as success.
				if (res != df.RES_FAILURE) {
					ToastUtil.show(IPCRecSetActivity.this, "设置成功", 1000);
				} else {
					ToastUtil.show(IPCRecSetActivity.this, "设置失败", 1000);
				}
				super.onPostExecute(result);
			}

		}.execute();
	}

	/**
	 * Only the positive button leads to DoFormat; the negative button just closes the dialog.
	 */
	private void FormatDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("警告");
		builder.setMessage("格式化会造成SD卡内容丢失，是否继续?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				builder.create().dismiss();
				DoFormat();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				builder.create().dismiss();
			}
		});

		builder.create().show();
	}

	private void DoFormat() {
		new AsyncTask<Object, Object, Object>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialogWait.setText("格式化SD卡中...");
				mDialogWait.show();
			}

			@Override
			protected Object doInBackground(Object... arg0) {
				// As in setRecTask, an exception leaves the result at RES_FAILURE, which the user
				// sees as a failure toast.
				int res = df.RES_FAILURE;
				try {
					OptDevInfo optDevInfo = new OptDevInfo();
					optDevInfo.setId(mDevRegInfo.getSzUserID());
					optDevInfo.setPassword(mDevRegInfo.getSzPsw());
					optDevInfo.setType(mDevRegInfo.getlDevType());
					res = MPNetUtil.ipcFormatSdcard(IPCRecSetActivity.this,
							optDevInfo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return res;
			}

			@Override
			protected void onPostExecute(Object result) {
				mDialogWait.dismiss();
				int res = DataUtil.getInt(result);
				if (res != df.RES_FAILURE) {
					ToastUtil.show(IPCRecSetActivity.this, "格式化成功", 1000);
				} else {
					ToastUtil.show(IPCRecSetActivity.this, "格式化失败", 1000);
				}
				super.onPostExecute(result);
			}

		}.execute();
	}

	/**
	 * One listener handles back, format and set, and dispatches by comparing the clicked view's id
	 * with each button's id. It is assigned when the activity is constructed, so it already exists
	 * when initView attaches it.
	 */
	private View.OnClickListener mBtnClicker = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();

			if (id == mBtnBack.getId()) {
				finish();
			} else if (id == mBtnFormat.getId()) {
				FormatDialog();
			} else if (id == mBtnSet.getId()) {
				setRecTask();
			}
		}
	};
}
