/*
 * Shows one registered device, read from the launching intent, with a status header, an ad banner
 * and a menu of operations, and sends arm, disarm and clear-alarm commands to it. Each network
 * call runs in an AsyncTask that shows the shared LoadingDialog before it starts and dismisses it
 * when it ends. The arm/disarm task writes a successful result into the DeviceList singleton, and
 * updateDevStatus then reads the header text back from there. For settings, IPC and GPRS
 * parameters are fetched first, and the matching settings screen opens only if the fetch leaves a
 * result in shared state.
 */
package com.rd.homemp.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qianzhi.android.util.ToastUtil;
import com.qianzhi.core.util.DataUtil;
import com.rd.homemp.R;
import com.rd.homemp.adapter.DeviceOptAdapter;
import com.rd.homemp.data.DeviceList;
import com.rd.homemp.dialog.LoadingDialog;
import com.rd.homemp.network.DevRegInfo;
import com.rd.homemp.network.GprsSysParaUtil;
import com.rd.homemp.network.MPNetUtil;
import com.rd.homemp.network.OptDevInfo;
import com.rd.homemp.util.ViewUtil;
import com.rd.homemp.util.df;
import com.rd.lib.BaseActivity;

public class DeviceOptActivity extends BaseActivity
{
	private TextView mTvTitle;

	private Button mBtnBack, mBtnLeaveDefence, mBtnStayDefence, mBtnCancelDefence, mBtnClear;

	private ListView m_lvIndexList;

	private DeviceOptAdapter mAdapter;

	private DevRegInfo mDevRegInfo;

	private LoadingDialog m_dialogWait = null;

	private AsyncTask bcfTask;

	private AsyncTask getSysParaTask;

	private Gallery mGalryAdv;

    private int[] imageIds = {
            R.drawable.adv_01,
            R.drawable.adv_02,
            R.drawable.adv_03 };

    private TextView mTxtStatus,mTxtAlarmStatus;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_opt);
		Intent intent = getIntent();
		// The launching intent must carry extras holding a DevRegInfo under BUNDLE_DEV_KEY,
		// because every later method reads mDevRegInfo without a null check.
		mDevRegInfo = (DevRegInfo) intent.getExtras().getSerializable(df.BUNDLE_DEV_KEY);
		initView();

	}

	private void initView()
	{
		mTvTitle = (TextView) findViewById(R.id.txt_head_navi);
		// The title prefix is chosen from the device type resolved by DeviceList; any type other
		// than DVR, IPC or GPRS gets the unknown label.
		int devType = DeviceList.getInstance().getDeviceType(mDevRegInfo);
		String title = "";
		// 设备类型：2 DVR，0 IPC，1 GPRS
		if (devType == df.SPIN_DEVICE_TYPE_DVR)
		{
			title = getString(R.string.spin_device_dvr) + ": " + mDevRegInfo.getSzUserID();
		}
		else if (devType == df.SPIN_DEVICE_TYPE_IPC)
		{
			title = getString(R.string.spin_device_ipc) + ": " + mDevRegInfo.getSzUserID();
		}
		else if (devType == df.SPIN_DEVICE_TYPE_GPRS)
		{
			title = getString(R.string.spin_device_gprs) + ": " + mDevRegInfo.getSzUserID();
		}
		else
		{
			title = getString(R.string.spin_device_unknow) + ": " + mDevRegInfo.getSzUserID();
		}
		mTvTitle.setText(title);
		mBtnBack = (Button) findViewById(R.id.btn_back);
		mBtnBack.setOnClickListener(mBtnClickListener);
		m_lvIndexList = (ListView) findViewById(R.id.lv_module);

		mTxtStatus = (TextView) findViewById(R.id.txt_index_status);
		mTxtAlarmStatus = (TextView) findViewById(R.id.txt_index_alarmstatus);


		mBtnLeaveDefence = (Button) findViewById(R.id.btn_leaveDefense);
		mBtnStayDefence = (Button) findViewById(R.id.btn_stayDefense);

		mBtnCancelDefence = (Button) findViewById(R.id.btn_cancelDefense);
		mBtnClear = (Button) findViewById(R.id.btn_clearAlarm);

		mAdapter = new DeviceOptAdapter(DeviceOptActivity.this, mDevRegInfo);
		m_lvIndexList.setAdapter(mAdapter);
		m_lvIndexList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
			{
				// Menu rows are handled by position: 0 opens video, 1 to 3 only show an
				// unsupported toast, 4 to 6 open alarm log, account and settings, and any other
				// position does nothing.
				if (position == 0)
				{
					startVideoPreview();
				}
				else if (position == 1)
				{
					ToastUtil.show(DeviceOptActivity.this, "您的设备类型不支持此操作", 300);
				}
				else if (position == 2)
				{
					ToastUtil.show(DeviceOptActivity.this, "您的设备类型不支持此操作", 300);
				}
				else if (position == 3)
				{
					ToastUtil.show(DeviceOptActivity.this, "您的设备类型不支持此操作", 300);
				}
				else if (position == 4)
				{
					showAlarmLog();
				}
				else if (position == 5)
				{
					showAccountInfo();
				}
				else if (position == 6)
				{
					showDevSet();
				}
			}
		});
		mBtnLeaveDefence.setOnClickListener(mBtnClickListener);
		mBtnStayDefence.setOnClickListener(mBtnClickListener);
		mBtnCancelDefence.setOnClickListener(mBtnClickListener);
		mBtnClear.setOnClickListener(mBtnClickListener);

		// If the dialog is dismissed while an arm/disarm command runs, that task is cancelled, so
		// its result toast and status refresh do not run.
		m_dialogWait = new LoadingDialog(DeviceOptActivity.this);
		m_dialogWait.setOnDismissListener(new DialogInterface.OnDismissListener()
		{

			@Override
			public void onDismiss(DialogInterface dialog)
			{
				if (bcfTask != null)
				{
					bcfTask.cancel(true);
				}
			}
		});

		initAdv();
	}

	private void initAdv()
	{
		mGalryAdv = (Gallery) findViewById(R.id.gary_adv);
		final int width = ViewUtil.getScreenWidth(this);
		// The banner keeps a 480:180 aspect ratio, so a screen 1080 pixels wide gives items 1080 *
		// 180 / 480 = 405 pixels high.
		final int height = width * 180 / 480;

		BaseAdapter garyAdapter = new BaseAdapter()
		{

			@Override
			public int getCount()
			{
				return imageIds.length;
			}

			@Override
			public Object getItem(int position)
			{
				return position;
			}

			@Override
			public long getItemId(int position)
			{
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				// A new ImageView is built for every call instead of reusing convertView, which is
				// enough for three images.
				ImageView imageView = new ImageView(DeviceOptActivity.this);
				imageView.setImageResource(imageIds[position % imageIds.length]);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);// 让图片大小适应Layout
				imageView.setLayoutParams(new Gallery.LayoutParams(width, height));
				return imageView;

			}
		};

		mGalryAdv.setAdapter(garyAdapter);

		// Index 1 starts the banner on the middle of the three images.
		mGalryAdv.setSelection(1);
	}

	private void startVideoPreview()
	{

		// GPRS devices are turned away before either video screen is started.
		if ( DeviceList.getInstance().getDeviceType(mDevRegInfo)==df.SPIN_DEVICE_TYPE_GPRS){
			ToastUtil.show(DeviceOptActivity.this, "您的设备类型不支持此操作");
			return;
		}
		// From API 16 up the VideoPlusActivity player is used; older systems get MonitorActivity
		// and a short notice.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			Bundle bundle = new Bundle();
			bundle.putSerializable(df.BUNDLE_DEV_KEY, mDevRegInfo);
			Intent intent = new Intent(DeviceOptActivity.this, VideoPlusActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		else
		{
			ToastUtil.show(DeviceOptActivity.this, "兼容模式", 100);

			Bundle bundle = new Bundle();
			bundle.putSerializable(df.BUNDLE_DEV_KEY, mDevRegInfo);

			Intent intent = new Intent(DeviceOptActivity.this, MonitorActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);


		}
	}

	private void showAccountInfo()
	{
		Bundle bundle = new Bundle();
		bundle.putSerializable(df.BUNDLE_DEV_KEY, mDevRegInfo);
		Intent intent = new Intent(DeviceOptActivity.this, AccountInfoActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void showAlarmLog()
	{
		Bundle bundle = new Bundle();
		bundle.putSerializable(df.BUNDLE_DEV_KEY, mDevRegInfo);

		Intent intent = new Intent(DeviceOptActivity.this, AlarmLogActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void showDevSet()
	{
		// An offline device is rejected before any type check, so no parameter fetch is tried.
		if (DeviceList.getInstance().getOnlineStatus(mDevRegInfo.getSzUserID()) == df.DEVICE_OFFLINE_STATUS)
		{
			ToastUtil.show(DeviceOptActivity.this, "设备不在线，无法操作", 1000);
			return;
		}
		else if (DeviceList.getInstance().getDeviceType(mDevRegInfo) == df.SPIN_DEVICE_TYPE_IPC)
		{
			// 重置数据
			DeviceList.getInstance().setmIPCNetwork(null);
			// The shared IPC data is cleared so that the settings screen cannot show values left
			// over from a previously opened device.
			DeviceList.getInstance().setmDiskInfo(null);
			DeviceList.getInstance().setMainpanelPara(null);
			DeviceList.getInstance().setmRecInfo(null);
			DeviceList.getInstance().resetWiFiList();

			getSysPara();
		}
		else if (DeviceList.getInstance().getDeviceType(mDevRegInfo) == df.SPIN_DEVICE_TYPE_GPRS)
		{
			// The shared result is reset to failure first, so the fetch task judges success only
			// by what this request writes.
			GprsSysParaUtil.getInstance().setRes(df.RES_FAILURE);
			doGetGprsSysParaTask();
		}
        else
		{
			ToastUtil.show(DeviceOptActivity.this, "您的设备类型不支持此操作");
		}
	}

	private View.OnClickListener mBtnClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			int id = v.getId();
			if (id == R.id.btn_back)
			{
				DeviceOptActivity.this.finish();
			}
			else if (id == mBtnLeaveDefence.getId())
			{
				// Each defence button sends its own df.BCF_* command; the same constants are what
				// updateDevStatus later maps back to status text.
				bcfCtrl(df.BCF_WCBF);
			}
			else if (id == mBtnStayDefence.getId())
			{
				bcfCtrl(df.BCF_ZJBF);
			}
			else if (id == mBtnCancelDefence.getId())
			{
				bcfCtrl(df.BCF_CF);
			}
			else if (id == mBtnClear.getId())
			{
				bcfCtrl(df.BCF_QCJB);
			}
		}
	};

	private void bcfCtrl(final int bcfctrl)
	{
		AsnyBcfStatus(bcfctrl);
	}

	private void AsnyBcfStatus(final int bcfctrl)
	{
		bcfTask = new AsyncTask()
		{

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				m_dialogWait.setText("数据发送中 请稍候");
				m_dialogWait.show();
			}

			@Override
			protected Object doInBackground(Object... params)
			{
				int res = df.RES_FAILURE;
				try
				{
					OptDevInfo optDevInfo = new OptDevInfo();
					optDevInfo.setId(mDevRegInfo.getSzUserID());
					optDevInfo.setPassword(mDevRegInfo.getSzPsw());
					optDevInfo.setType(mDevRegInfo.getlDevType());
					// An exception here leaves res as RES_FAILURE, and the failure toast is shown.
					res = MPNetUtil.setDevBcfState(DeviceOptActivity.this, bcfctrl, DeviceList.getInstance().getDeviceType(mDevRegInfo), optDevInfo);

					// 清除报警 不更新状态
					if (bcfctrl != df.BCF_QCJB)
					{
						// 有结果重置返回结果用以显示使用
						if (res != df.RES_FAILURE)
						{
							// A successful command is stored both on the local DevRegInfo and in
							// DeviceList, because updateDevStatus reads only DeviceList.
							mDevRegInfo.setnBcfStatus(bcfctrl);
							DeviceList.getInstance().updateBcfStatus(mDevRegInfo.getSzUserID(), bcfctrl);
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				return res;
			}

			protected void onPostExecute(Object result)
			{
				m_dialogWait.dismiss();
				int res = DataUtil.getInt(result);
				if (res != df.RES_FAILURE)
				{
					ToastUtil.show(DeviceOptActivity.this, "布撤防操作成功");
				}
				else
				{
					ToastUtil.show(DeviceOptActivity.this, "布撤防操作失败");
				}
				// The header is refreshed after both success and failure, so it always shows what
				// DeviceList holds.
				updateDevStatus(mDevRegInfo.getSzUserID());
				super.onPostExecute(result);
			}

		}.execute();
	}

	private void updateDevStatus(String userid)
	{
		int nbcfStatus=DeviceList.getInstance().getBcfStatus(userid);
		int onlineStatus=DeviceList.getInstance().getOnlineStatus(userid);

		// 0 离线，4 超时
		if (onlineStatus==df.DEVICE_OFFLINE_STATUS||onlineStatus==4){
			mTxtStatus.setText(R.string.yw_dev_status_offline);
			mTxtAlarmStatus.setText(R.string.yw_dev_status_error);
		}
		else
		{
			mTxtStatus.setText(R.string.yw_dev_status_online);
			switch (nbcfStatus){
				case df.BCF_WCBF:
					mTxtAlarmStatus.setText(R.string.yw_dev_status_wcbf);
					break;
				case df.BCF_ZJBF:
					mTxtAlarmStatus.setText(R.string.yw_dev_status_zjbf);
					break;
				case df.BCF_CF:
					mTxtAlarmStatus.setText(R.string.yw_dev_status_cf);
					break;
				// Clearing an alarm leaves the current defence text as it is.
				case df.BCF_QCJB:

					break;
				default:
					mTxtAlarmStatus.setText(R.string.yw_dev_status_error);
					break;
			}
		}

	}

	public void onResume()
	{
		super.onResume();

		// Refreshing on every resume picks up status changes made while another screen was in
		// front.
		updateDevStatus(mDevRegInfo.getSzUserID());
	}

	private void getSysPara()
	{
		// Any fetch still running is cancelled first, so only the newest one can open the settings
		// screen.
		if (getSysParaTask != null)
		{
			getSysParaTask.cancel(true);
		}
		getSysParaTask = new AsyncTask()
		{

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				// 重置主板配置参数
				DeviceList.getInstance().setMainpanelPara(null);
				m_dialogWait.setText("获取参数中...");
				m_dialogWait.show();
			}

			@Override
			protected Object doInBackground(Object... params)
			{
				int res = df.RES_FAILURE;
				try
				{
					OptDevInfo optDevInfo = new OptDevInfo();
					optDevInfo.setId(mDevRegInfo.getSzUserID());
					optDevInfo.setPassword(mDevRegInfo.getSzPsw());
					optDevInfo.setType(mDevRegInfo.getlDevType());
					MPNetUtil.getSysPara(DeviceOptActivity.this, optDevInfo);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					// The returned value is not read; onPostExecute judges success from DeviceList
					// instead.
					return 1;
				}
				return res;
			}

			protected void onPostExecute(Object result)
			{
				m_dialogWait.dismiss();
				// Success means MPNetUtil.getSysPara stored main panel parameters in DeviceList;
				// only an IPC device then moves on to IPCSetIndexActivity.
				if (DeviceList.getInstance().getMainpanelPara() != null)
				{
					ToastUtil.show(DeviceOptActivity.this, "获取参数成功");
					Bundle bundle = new Bundle();
					bundle.putSerializable(df.BUNDLE_DEV_KEY, mDevRegInfo);
					if (DeviceList.getInstance().getDeviceType(mDevRegInfo) == df.SPIN_DEVICE_TYPE_IPC)
					{
						Intent intent = new Intent(DeviceOptActivity.this, IPCSetIndexActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
				else
				{
					ToastUtil.show(DeviceOptActivity.this, "获取参数失败,请重试");
				}
				super.onPostExecute(result);
			}

		}.execute();
	}

//GPRS 方法
	private void doGetGprsSysParaTask()
	{
		// Kept with the IPC fetch, so leaving the screen cancels it; dismissing the dialog does not.
		getSysParaTask = new AsyncTask()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				m_dialogWait.setText("获取参数中...");
				m_dialogWait.show();
			}

			@Override
			protected Object doInBackground(Object... params)
			{
				int res = df.RES_FAILURE;
				try
				{
					OptDevInfo optDevInfo = new OptDevInfo();
					optDevInfo.setId(mDevRegInfo.getSzUserID());
					optDevInfo.setPassword(mDevRegInfo.getSzPsw());
					optDevInfo.setType(mDevRegInfo.getlDevType());
					MPNetUtil.getGprsSysPara(DeviceOptActivity.this, optDevInfo);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				return res;
			}

			protected void onPostExecute(Object result)
			{
				m_dialogWait.dismiss();
				// Success is judged from the result that MPNetUtil.getGprsSysPara leaves in
				// GprsSysParaUtil, which showDevSet reset to failure before this task started.
				if (GprsSysParaUtil.getInstance().getRes() != df.RES_FAILURE)
				{
					ToastUtil.show(DeviceOptActivity.this, "获取参数成功");
					Bundle bundle = new Bundle();
					bundle.putSerializable(df.BUNDLE_DEV_KEY, mDevRegInfo);
					Intent intent = new Intent(DeviceOptActivity.this, GPRSSetIndexActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				else
				{
					ToastUtil.show(DeviceOptActivity.this, "获取参数失败,请重试");
				}
				super.onPostExecute(result);
			}

		};
		getSysParaTask.execute();

	}

	@Override
	protected void onDestroy()
	{
		// Cancelled tasks skip onPostExecute, so no late result touches the dialog or opens a
		// screen after this one is gone. The dialog's dismiss listener cancels the arm/disarm task.
		m_dialogWait.dismiss();
		if (getSysParaTask != null)
		{
			getSysParaTask.cancel(true);
		}
		super.onDestroy();
	}

}
