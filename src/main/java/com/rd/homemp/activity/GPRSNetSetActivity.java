/*
 * Shows and changes the network addresses and clock of one device, which is passed in the
 * launching Intent. The address fields are filled from the parameters cached in GprsSysParaUtil.
 * Each of the three action buttons first checks the device's online status in DeviceList, then
 * starts an AsyncTask that calls MPNetUtil with an OptDevInfo built from the device's ID, password
 * and type. All tasks share one LoadingDialog, which is shown in onPreExecute and dismissed in
 * onPostExecute, and each reports its outcome in a toast. A successful network write also replaces
 * the cached parameters.
 */
package com.rd.homemp.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qianzhi.android.util.ToastUtil;
import com.qianzhi.core.util.DataUtil;
import com.qianzhi.core.util.StringUtil;
import com.rd.homemp.R;
import com.rd.homemp.data.DeviceList;
import com.rd.homemp.dialog.LoadingDialog;
import com.rd.homemp.network.DevRegInfo;
import com.rd.homemp.network.GprsSysParaUtil;
import com.rd.homemp.network.MPNetUtil;
import com.rd.homemp.network.NetworkPara;
import com.rd.homemp.network.OptDevInfo;
import com.rd.homemp.network.TimePara;
import com.rd.homemp.util.RdDataUtil;
import com.rd.homemp.util.df;
import com.rd.lib.BaseActivity;

public class GPRSNetSetActivity extends BaseActivity {
	
	private TextView txtHeader;
	private TextView tvDevDesc;
    private DevRegInfo devRegInfo;
    private Button btnReturn;
    
	private EditText edSrvip;
	private EditText edDevip;
	private EditText edMask;
	private EditText edGw;
	private EditText edYear;
	private EditText edMon;
	private EditText edDay;
	private EditText edHour;
	private EditText edMin;
	private EditText edSec;
	
	private Button btnNet;
	private Button btnDs;
	private Button btnRead;
	
	/**
	 * References to started tasks; only netsetTask is used again, to cancel a previous network
	 * task before a new one starts.
	 */
	private AsyncTask timesetTask;
	private AsyncTask timeGetTask;
	private AsyncTask netsetTask;
	
	private LoadingDialog m_dialogWait = null;
	
	/**
	 * The time values are parsed on the UI thread by DoTimesetAnsyTask and kept in these fields so
	 * its background task can read them after the method returns.
	 */
	private int year;
	private int mon;
	private int day;
	private int hour;
	private int min;
	private int sec;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gprs_net_set);

		Intent intent = this.getIntent();
		// The launching Intent must carry a DevRegInfo under df.BUNDLE_DEV_KEY; the header text,
		// the online checks and every request read it.
		devRegInfo = (DevRegInfo) intent.getExtras().getSerializable(df.BUNDLE_DEV_KEY);
		
		txtHeader = (TextView)findViewById(R.id.txt_head_navi);
		txtHeader.setText("网络设置");
		btnReturn = (Button)findViewById(R.id.btn_back);
		
		tvDevDesc = (TextView)findViewById(R.id.tv_dev_info_desc);
		tvDevDesc.setText("设备:" + devRegInfo.getSzUserID() + "(" + devRegInfo.getSzUserName() + ")");
		
		edSrvip = (EditText)findViewById(R.id.ed_net_srvip);
		edDevip = (EditText)findViewById(R.id.ed_net_devip);
		edMask = (EditText)findViewById(R.id.ed_net_mask);
		edGw = (EditText)findViewById(R.id.ed_net_gw);
		edYear = (EditText)findViewById(R.id.ed_net_year);
		edMon = (EditText)findViewById(R.id.ed_net_mon);
		edDay = (EditText)findViewById(R.id.ed_net_day);
		edHour = (EditText)findViewById(R.id.ed_net_hour);
		edMin = (EditText)findViewById(R.id.ed_net_min);
		edSec = (EditText)findViewById(R.id.ed_net_sec);
		
		btnNet = (Button)findViewById(R.id.btn_net_net);
		btnDs = (Button)findViewById(R.id.btn_net_ds);
		btnRead = (Button)findViewById(R.id.btn_net_read);
		
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				// Each action checks DeviceList's cached online status first; an offline device
				// gets a toast and no task is started.
				if(view.getId() == btnNet.getId())
				{
					if(DeviceList.getInstance().getOnlineStatus(devRegInfo.getSzUserID()) == df.DEVICE_OFFLINE_STATUS)
					{
						ToastUtil.show(GPRSNetSetActivity.this, "设备不在线，无法对设备进行操作!");
						return;
					}
					DoNetsetAnsyTask();
				}
				else if(view.getId() == btnDs.getId())
				{
					if(DeviceList.getInstance().getOnlineStatus(devRegInfo.getSzUserID()) == df.DEVICE_OFFLINE_STATUS)
					{
						ToastUtil.show(GPRSNetSetActivity.this, "设备不在线，无法对设备进行操作!");
						return;
					}
					DoTimesetAnsyTask();
				}
				else if(view.getId() == btnRead.getId())
				{
					if(DeviceList.getInstance().getOnlineStatus(devRegInfo.getSzUserID()) == df.DEVICE_OFFLINE_STATUS)
					{
						ToastUtil.show(GPRSNetSetActivity.this, "设备不在线，无法对设备进行操作!");
						return;
					}
					DoTimeGetAnsyTask();
				}
				else if(view.getId() == btnReturn.getId())
				{
					finish();
				}
			}
		};
		
		btnNet.setOnClickListener(listener);
		btnDs.setOnClickListener(listener);
		btnRead.setOnClickListener(listener);
		btnReturn.setOnClickListener(listener);
		
		
		// One dialog is reused by all three tasks; its dismiss listener does nothing.
		m_dialogWait = new LoadingDialog(this);
		m_dialogWait.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
			}
		});
		
		// The address fields start from the cached parameters, not from a device read; the time
		// fields stay empty until the read button fills them.
		showNetPara();
		
	}
	
	private void showNetPara()
	{
		edSrvip.setText(GprsSysParaUtil.getInstance().getmNetPara().getSrvip());
		edDevip.setText(GprsSysParaUtil.getInstance().getmNetPara().getLocalip());
		edMask.setText(GprsSysParaUtil.getInstance().getmNetPara().getMask());
		edGw.setText(GprsSysParaUtil.getInstance().getmNetPara().getGw());
	}
	
	private void showTime()
	{
	}
	
	/**
	 * Checks the four addresses in order and stops at the first bad one with its own toast, so
	 * nothing is sent unless all four pass.
	 */
	private void DoNetsetAnsyTask()
	{
		final NetworkPara networkPara = new NetworkPara();
		
		String[] tmp = StringUtil.getString(edSrvip.getText()).split("\\.");
		if(!RdDataUtil.isIp(tmp))
		{
			Toast.makeText(GPRSNetSetActivity.this, "服务器IP地址非法", 2000).show();
			return;
		}
		
		networkPara.setmServerIP((byte)Integer.parseInt(tmp[0]), (byte)Integer.parseInt(tmp[1]), (byte)Integer.parseInt(tmp[2]), (byte)Integer.parseInt(tmp[3]));
		
		tmp = StringUtil.getString(edDevip.getText()).split("\\.");
		if(!RdDataUtil.isIp(tmp))
		{
			Toast.makeText(GPRSNetSetActivity.this, "设备IP地址非法", 2000).show();
			return;
		}
		networkPara.setmLocalIP((byte)Integer.parseInt(tmp[0]), (byte)Integer.parseInt(tmp[1]), (byte)Integer.parseInt(tmp[2]), (byte)Integer.parseInt(tmp[3]));
		
		tmp = StringUtil.getString(edMask.getText()).split("\\.");
		if(!RdDataUtil.isIp(tmp))
		{
			Toast.makeText(GPRSNetSetActivity.this, "子网掩码地址非法", 2000).show();
			return;
		}
		networkPara.setmMask((byte)Integer.parseInt(tmp[0]), (byte)Integer.parseInt(tmp[1]), (byte)Integer.parseInt(tmp[2]), (byte)Integer.parseInt(tmp[3]));
		
		tmp = StringUtil.getString(edGw.getText()).split("\\.");
		if(!RdDataUtil.isIp(tmp))
		{
			Toast.makeText(GPRSNetSetActivity.this, "默认网关地址非法", 2000).show();
			return;
		}
		networkPara.setmGw((byte)Integer.parseInt(tmp[0]), (byte)Integer.parseInt(tmp[1]), (byte)Integer.parseInt(tmp[2]), (byte)Integer.parseInt(tmp[3]));
		
		// User ID and password are not on this screen; they are copied from the cached parameters
		// so the record sent keeps them.
		networkPara.setmUserID(GprsSysParaUtil.getInstance().getmNetPara().getmUserID());
		networkPara.setmPwd(GprsSysParaUtil.getInstance().getmNetPara().getmPwd());
			
		// cancel(true) may interrupt a previous network request that is still running, so that at
		// most one is in progress from this screen.
		if(netsetTask != null)
			netsetTask.cancel(true);
		
		netsetTask = new AsyncTask() {
			@Override 
	        protected void onPreExecute() {
				super.onPreExecute();
				
				m_dialogWait.setText("数据发送中 请稍候");
	         	m_dialogWait.show();
	        }
			
			@Override
			protected Object doInBackground(Object... params) {
				
				int res = df.RES_FAILURE;
				
				try{
					OptDevInfo optDevInfo = new OptDevInfo();
					optDevInfo.setId(devRegInfo.getSzUserID());
					optDevInfo.setPassword(devRegInfo.getSzPsw());
					optDevInfo.setType(devRegInfo.getlDevType());
					
					// Any exception, including one thrown inside MPNetUtil, ends as
					// df.RES_FAILURE, so onPostExecute always receives an Integer.
					res = MPNetUtil.setGprsNet(GPRSNetSetActivity.this, 
							optDevInfo, networkPara);
				}catch(Exception e)
				{
					e.printStackTrace();
					res = df.RES_FAILURE;
				}		
				
				return res;
			}
			
			 @Override
		    protected void onPostExecute(Object result) {
				 m_dialogWait.dismiss();
				 
				 int res = DataUtil.getInt(result);
				 
				 if(res == df.RES_SUCCESS)
				 {
					 ToastUtil.show(GPRSNetSetActivity.this, "网络设置成功");
					 // The cache is replaced only on success, with the exact object that was sent,
					 // so showNetPara shows these values on a later visit.
					 GprsSysParaUtil.getInstance().setmNetPara(networkPara);
				 }
				 else
				 {		
					 ToastUtil.show(GPRSNetSetActivity.this, "网络设置失败");
				 }
				 
		        super.onPostExecute(result);
		    }
		};
		
		netsetTask.execute();
	}
	
	private void DoTimesetAnsyTask()
	{
		// All six fields must parse as integers before any request is made; a blank or non-numeric
		// field stops here with the failure toast. No range is checked, so a value such as month
		// 13 is passed on as typed.
		try {
			year = Integer.parseInt(StringUtil.getString(edYear.getText()));
			mon = Integer.parseInt(StringUtil.getString(edMon.getText()));
			day = Integer.parseInt(StringUtil.getString(edDay.getText()));
			hour = Integer.parseInt(StringUtil.getString(edHour.getText()));
			min = Integer.parseInt(StringUtil.getString(edMin.getText()));
			sec = Integer.parseInt(StringUtil.getString(edSec.getText()));
		} catch (NumberFormatException e) {
			ToastUtil.show(GPRSNetSetActivity.this, "时间设置失败");
			return;
		}
		
		timesetTask = new AsyncTask() {
			@Override 
	        protected void onPreExecute() {
				super.onPreExecute();
				
				m_dialogWait.setText("数据发送中 请稍候");
	         	m_dialogWait.show();
	        }
			
			@Override
			protected Object doInBackground(Object... params) {
				
				int res = df.RES_FAILURE;
				
				try{	
					OptDevInfo optDevInfo = new OptDevInfo();
					optDevInfo.setId(devRegInfo.getSzUserID());
					optDevInfo.setPassword(devRegInfo.getSzPsw());
					optDevInfo.setType(devRegInfo.getlDevType());
					
					// The six values go to setGprsTime as typed; the reply is reduced to the
					// result code checked in onPostExecute.
					res = MPNetUtil.setGprsTime(GPRSNetSetActivity.this, 
							optDevInfo, year, mon, day, hour, min, sec);
					
				}catch(Exception e)
				{
					e.printStackTrace();
					res = df.RES_FAILURE;
				}
						
				return res;
			}
			
			 @Override
		    protected void onPostExecute(Object result) {
				 m_dialogWait.dismiss();
				 
				 int res = DataUtil.getInt(result);
				 
				 if(res == df.RES_SUCCESS)
				 {
					 ToastUtil.show(GPRSNetSetActivity.this, "时间设置成功");
				 }
				 else
				 {
					 ToastUtil.show(GPRSNetSetActivity.this, "时间设置失败");
				 }
				 
		        super.onPostExecute(result);
		    }
		}.execute();
				
	}
	
	private void DoTimeGetAnsyTask()
	{
		// Reads the device clock and fills the six time fields, so the values can be edited and
		// sent back with the set button.
		timeGetTask = new AsyncTask() {
			@Override 
	        protected void onPreExecute() {
				super.onPreExecute();
				
				m_dialogWait.setText("数据发送中 请稍候");
	         	m_dialogWait.show();
	        }
			
			@Override
			protected Object doInBackground(Object... params) {
				
				TimePara timePara = null;
				
				try{
					OptDevInfo optDevInfo = new OptDevInfo();
					optDevInfo.setId(devRegInfo.getSzUserID());
					optDevInfo.setPassword(devRegInfo.getSzPsw());
					optDevInfo.setType(devRegInfo.getlDevType());
					
					timePara = MPNetUtil.getGprsTime(GPRSNetSetActivity.this, optDevInfo);
				}catch(Exception e)
				{
					e.printStackTrace();
				}
						
				// Null means the call returned nothing or threw; onPostExecute reports that as a
				// failed read and leaves the fields unchanged.
				return timePara;
			}
			
			 @Override
		    protected void onPostExecute(Object result) {
				 m_dialogWait.dismiss();
				 
				 TimePara timePar = (TimePara) result;
				 
				 if(timePar != null)
				 {
					 ToastUtil.show(GPRSNetSetActivity.this, "时间获取成功");
					 // Each value is joined to an empty string to make text, so the fields show
					 // plain numbers without zero padding, for example 5 rather than 05.
					 edYear.setText("" + timePar.getmYear());
					 edMon.setText("" + timePar.getmMon());
					 edDay.setText("" + timePar.getmDay());
					 
					 edHour.setText("" + timePar.getmHour());
					 edMin.setText("" + timePar.getmMin());
					 edSec.setText("" + timePar.getmSec());
				 }
				 else
				 {
					 ToastUtil.show(GPRSNetSetActivity.this, "时间获取失败");
				 }
				 
		        super.onPostExecute(result);
		    }
		}.execute();
				
	}
}
