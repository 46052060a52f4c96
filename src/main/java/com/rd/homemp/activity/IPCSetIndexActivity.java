/*
 * Shows the settings menu for a single device, which is read from the launching intent, and sends
 * each menu tap to one handler. Some entries open a child screen straight away and pass the same
 * device in a bundle. Others first query the device on a background AsyncTask behind one shared
 * loading dialog. Depending on the result, they then open a screen, show a dialog or show a
 * failure toast. The zone, recording and WiFi entries act only when DeviceList classifies the
 * device as an IPC.
 */
package com.rd.homemp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qianzhi.android.util.ToastUtil;
import com.qianzhi.core.util.DataUtil;
import com.rd.homemp.R;
import com.rd.homemp.data.DeviceList;
import com.rd.homemp.dialog.LoadingDialog;
import com.rd.homemp.network.DevRegInfo;
import com.rd.homemp.network.MPNetUtil;
import com.rd.homemp.network.OptDevInfo;
import com.rd.homemp.network.VerInfo;
import com.rd.homemp.network.WireLessInfo;
import com.rd.homemp.util.ViewUtil;
import com.rd.homemp.util.df;
import com.rd.lib.BaseActivity;

public class IPCSetIndexActivity extends BaseActivity
{
	/**
	 * Every network request and every child screen takes the user ID, password and type from this
	 * device.
	 */
	private DevRegInfo devRegInfo;
	
	private TextView txtHeader;
	private Button btnReturn;
	private TextView tvDevDesc;
	
	/**
	 * One dialog is shared by all tasks: each task sets its text and shows it in onPreExecute,
	 * then dismisses it in onPostExecute.
	 */
	private LoadingDialog mDialogWait;
	
	private AsyncTask getSysParaTask;//获取系统参数
	/**
	 * Reassigned on every tap without cancelling the previous task, so a second tap starts another
	 * request instead of replacing the first.
	 */
	private AsyncTask getVersionTask;
	/**
	 * Kept so that a new pairing request can cancel the one still running.
	 */
	private AsyncTask mWxdmTask;
	
	/**
	 * Handles the back button and every menu row by view id; an id with no case is ignored.
	 */
	View.OnClickListener m_clickListener=new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			switch(v.getId())
			{
			case R.id.btn_back:
				finish();
			break;
			case R.id.ipc_net_set:
				getIPCNetwork();
				break;
			case R.id.ipc_remote_set:
				showRemoteSet();
				break;
			case R.id.ipc_zone_set:
				showZoneSet();
				break;
			case R.id.ipc_wifi_set:
				showIPCWiFiSet();
				break;
			case R.id.ipc_rec_set:
				showRecSet();
				break;
			case R.id.ipc_time_set:
				showTimeSet();
				break;
			case R.id.ipc_wxdm_set:
				showWXDM();
				break;
			case R.id.ipc_check_version:
				getVersion();
				break;
			}
		}	
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ipc_set_index);
		
		Intent intent=getIntent();
		// The intent must carry extras holding the device under df.BUNDLE_DEV_KEY, because
		// initView reads devRegInfo straight away.
		devRegInfo=(DevRegInfo)intent.getExtras().getSerializable(df.BUNDLE_DEV_KEY);
		
		initView();
	}
	
	private void initView()
	{
		txtHeader=(TextView)findViewById(R.id.txt_head_navi);
		btnReturn=(Button)findViewById(R.id.btn_back);
		txtHeader.setText("设备设置");
		tvDevDesc=(TextView)findViewById(R.id.tv_dev_info_desc);
		// Header text reads "设备:" followed by the user ID and the user name in parentheses.
		tvDevDesc.setText("设备:"+devRegInfo.getSzUserID()+"("+devRegInfo.getSzUserName()+")");
		btnReturn.setOnClickListener(m_clickListener);
		ViewUtil.setViewListener(this, R.id.ipc_net_set, m_clickListener);
		ViewUtil.setViewListener(this, R.id.ipc_remote_set, m_clickListener);
		ViewUtil.setViewListener(this, R.id.ipc_zone_set, m_clickListener);
		ViewUtil.setViewListener(this, R.id.ipc_wifi_set, m_clickListener);
		ViewUtil.setViewListener(this, R.id.ipc_rec_set, m_clickListener);
		ViewUtil.setViewListener(this, R.id.ipc_time_set, m_clickListener);
		ViewUtil.setViewListener(this, R.id.ipc_check_version, m_clickListener);
		ViewUtil.setViewListener(this, R.id.ipc_wxdm_set, m_clickListener);
		
		// Created here, before any click can start a task that uses it.
		mDialogWait=new LoadingDialog(this);
	}
	
	private void showTimeSet()
	{
			Bundle bundle = new Bundle();
			bundle.putSerializable(df.BUNDLE_DEV_KEY, devRegInfo);
			Intent intent = new Intent(this, IPCTimeSetActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
	}
	
	
	private void showRemoteSet()
	{
		
			Bundle bundle = new Bundle();
			bundle.putSerializable(df.BUNDLE_DEV_KEY, devRegInfo);
			Intent intent = new Intent(this, RemoteSetActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
	}
	
	private void showZoneSet()
	{
		// For any device type other than IPC the tap does nothing and gives no message.
		if(DeviceList.getInstance().getDeviceType(devRegInfo)==df.SPIN_DEVICE_TYPE_IPC)
		{
			Bundle bundle = new Bundle();
			bundle.putSerializable(df.BUNDLE_DEV_KEY, devRegInfo);
			Intent intent = new Intent(this, IPCZoneSetActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	
	private void showRecSet()
	{
		if(DeviceList.getInstance().getDeviceType(devRegInfo)==df.SPIN_DEVICE_TYPE_IPC)
		{
			// The recording info is fetched before the screen opens, but only the device is put
			// into the intent.
			new AsyncTask(){
				@Override
				protected void onPreExecute() 
				{
					super.onPreExecute();
					mDialogWait.setText("获取数据中...");
					mDialogWait.show();
					
				}
				@Override
				protected Object doInBackground(Object... params) {
					// Starts as failure, so an exception thrown by the request still returns
					// RES_FAILURE.
					int res=df.RES_FAILURE;
					try
					{
						OptDevInfo optDevInfo=new OptDevInfo();
						optDevInfo.setId(devRegInfo.getSzUserID());
						optDevInfo.setPassword(devRegInfo.getSzPsw());
						optDevInfo.setType(devRegInfo.getlDevType());
						res=MPNetUtil.ipcGetRecInfo(IPCSetIndexActivity.this, optDevInfo);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					return res;
				}
				@Override
				protected void onPostExecute(Object result)
				{
					mDialogWait.dismiss();
					// Any code other than RES_FAILURE counts as success here, whereas
					// getIPCNetwork requires exactly RES_SUCCESS.
					if(DataUtil.getInt(result)!=df.RES_FAILURE)
					{
						Bundle bundle = new Bundle();
						bundle.putSerializable(df.BUNDLE_DEV_KEY, devRegInfo);
						Intent intent = new Intent(IPCSetIndexActivity.this, IPCRecSetActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
					else
					{
						//显示设置失败
						ToastUtil.show(IPCSetIndexActivity.this, "设置失败", 1000);
					}

					super.onPostExecute(result);
				}
			}.execute();
			
		}
	}
	
	private void showIPCNetSet()
	{
		if(DeviceList.getInstance().getDeviceType(devRegInfo)==df.SPIN_DEVICE_TYPE_IPC)
		{
			Bundle bundle = new Bundle();
			bundle.putSerializable(df.BUNDLE_DEV_KEY, devRegInfo);
			Intent intent = new Intent(this, IPCUsrSetAcitvity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	
	private void showIPCWiFiSet()
	{
		if(DeviceList.getInstance().getDeviceType(devRegInfo)==df.SPIN_DEVICE_TYPE_IPC)
		{
			Bundle bundle = new Bundle();
			bundle.putSerializable(df.BUNDLE_DEV_KEY, devRegInfo);
			Intent intent = new Intent(this, IPCNetSetActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	
	private void showWXDM()
	{
		if(mWxdmTask!=null)
		{
			// With cancel(true) the old task gets onCancelled instead of onPostExecute, so only
			// the newest task dismisses the dialog and opens the pairing screen.
			mWxdmTask.cancel(true);
		}
		mWxdmTask=new AsyncTask(){
			@Override
			protected void onPreExecute() 
			{
				super.onPreExecute();
				// Pairing waits until the user triggers the wireless device, so the dialog prompts
				// for that.
				mDialogWait.setText("请触发无线设备...");
				mDialogWait.show();
				
			}
			@Override
			protected Object doInBackground(Object... params) {
				WireLessInfo wireLessInfo=null;
				try
				{
					OptDevInfo optDevInfo=new OptDevInfo();
					optDevInfo.setId(devRegInfo.getSzUserID());
					optDevInfo.setPassword(devRegInfo.getSzPsw());
					optDevInfo.setType(devRegInfo.getlDevType());
					// A null result, whether from an exception or from the call itself, leads to
					// the failure toast.
					wireLessInfo=MPNetUtil.getIPCWxdm(IPCSetIndexActivity.this, optDevInfo);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				return wireLessInfo;
			}
			@Override
			protected void onPostExecute(Object result)
			{
				mDialogWait.dismiss();
				WireLessInfo wireLessInfo=(WireLessInfo)result;
				if(wireLessInfo==null)
				{
					//显示无线对码失败
					ToastUtil.show(IPCSetIndexActivity.this, "无线对码失败", 500);
				}
				else
				{
					Bundle bundle = new Bundle();
					bundle.putSerializable(df.BUNDLE_DEV_KEY, devRegInfo);
					// The pairing screen receives both the device and the wireless info returned
					// by the request.
					bundle.putSerializable(df.BUNDLE_WIRELESS_INFO, wireLessInfo);
					Intent intent = new Intent(IPCSetIndexActivity.this, WxdmActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}

				super.onPostExecute(result);
			}
		}.execute();
	}
	
	private void getIPCNetwork()
	{
		new AsyncTask(){
			@Override
			protected void onPreExecute() 
			{
				super.onPreExecute();
				mDialogWait.setText("获取网络信息中...");
				mDialogWait.show();
				
			}
			@Override
			protected Object doInBackground(Object... params) {
				// Defaults to failure, as in showRecSet, so an exception ends in the toast.
				int res=df.RES_FAILURE;
				try
				{
					OptDevInfo optDevInfo=new OptDevInfo();
					optDevInfo.setId(devRegInfo.getSzUserID());
					optDevInfo.setType(devRegInfo.getlDevType());
					optDevInfo.setPassword(devRegInfo.getSzPsw());
					res=MPNetUtil.ipcGetNetworkPara(IPCSetIndexActivity.this, optDevInfo);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				return res;
			}
			@Override
			protected void onPostExecute(Object result)
			{
				mDialogWait.dismiss();
				int res=DataUtil.getInt(result);
				// Only an exact RES_SUCCESS opens the screen; any other code shows the toast.
				if(res==df.RES_SUCCESS)
				{
					//跳转到网络信息界面
					showNetPara();
				}
				else
				{
					ToastUtil.show(IPCSetIndexActivity.this, "获取网络信息失败", 500);
				}

				super.onPostExecute(result);
			}
		}.execute();
		
	}
	
	/**
	 * Opens the same screen as showIPCNetSet but without the IPC type check, because the type
	 * check is skipped on this path after a successful network query.
	 */
	public void showNetPara()
	{
		Bundle bundle = new Bundle();
		bundle.putSerializable(df.BUNDLE_DEV_KEY, devRegInfo);
		Intent intent = new Intent(this, IPCUsrSetAcitvity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	
	private void getVersion()
	{
		getVersionTask=new AsyncTask(){
			@Override
			protected void onPreExecute() 
			{
				super.onPreExecute();
				mDialogWait.setText("获取版本信息中...");
				mDialogWait.show();
				
			}
			@Override
			protected Object doInBackground(Object... params) {
				// Remains null if the request throws, and onPostExecute treats null as failure.
				VerInfo verInfo=null;
				try
				{
					OptDevInfo optDevInfo=new OptDevInfo();
					optDevInfo.setId(devRegInfo.getSzUserID());
					optDevInfo.setType(devRegInfo.getlDevType());
					optDevInfo.setPassword(devRegInfo.getSzPsw());
					verInfo=MPNetUtil.getVersion(IPCSetIndexActivity.this, optDevInfo);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				return verInfo;
			}
			@Override
			protected void onPostExecute(Object result)
			{
				mDialogWait.dismiss();
				VerInfo verInfo=(VerInfo)result;
				if(verInfo!=null)
				{
					//弹出版本信息对话框
					showVersion(verInfo);
				}
				else
				{
					ToastUtil.show(IPCSetIndexActivity.this, "获取版本信息失败", 500);
				}

				super.onPostExecute(result);
			}
		}.execute();		
	}
	
	
	private void showVersion(VerInfo verInfo)
	{
		AlertDialog.Builder builder =new AlertDialog.Builder(this);
        builder.setTitle("版本信息");
        // The message shows five fields, one per line, separated by \r\n: uboot, kernel, program
        // version, release date and video channel.
        builder.setMessage("uboot:"+verInfo.getuBootVersion()+"\r\n内核版本: "+verInfo.getKernelVersion()
        		+"\r\n程序版本: "+verInfo.getAppVersion()+"\r\n发布日期: "+verInfo.getPublishDate()
        		+"\r\n视频通道: "+verInfo.getVideoChn());
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                builder.show().dismiss();
            }
        });
        
        
        // Builds a new dialog from the builder's title, message and button, then shows it.
        builder.create().show();
	}
}
