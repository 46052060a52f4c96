/*
 * Lets the user choose how a device joins the network and send it Wi-Fi credentials. On start it
 * reads the device's DevRegInfo from the launching intent and fetches the device's Wi-Fi list
 * through MPNetUtil on a background task. When the fetch ends, it refreshes the list and the two
 * radio buttons from the DeviceList singleton. Tapping a list entry leads through a warning dialog
 * and then an SSID and password dialog; confirming that runs a second background task that pushes
 * the choice to the device. Both tasks share one loading dialog, and each cancels its own earlier
 * run before starting.
 */
package com.rd.homemp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qianzhi.android.util.ToastUtil;
import com.qianzhi.core.util.DataUtil;
import com.qianzhi.core.util.StringUtil;
import com.rd.homemp.R;
import com.rd.homemp.adapter.WifiAdapter;
import com.rd.homemp.data.DeviceList;
import com.rd.homemp.dialog.LoadingDialog;
import com.rd.homemp.network.DevRegInfo;
import com.rd.homemp.network.MPNetUtil;
import com.rd.homemp.network.OptDevInfo;
import com.rd.homemp.network.WiFiItemInfo;
import com.rd.homemp.util.df;
import com.rd.lib.BaseActivity;

public class IPCNetSetActivity extends BaseActivity {
	TextView tvTitle;
	Button btnBack;
	Button btnOK;
	RelativeLayout net_type_bar;
	RelativeLayout list_wifi_bar;
	LinearLayout net_type_radio;
	LinearLayout list_wifi_content;
	ListView list;
	ProgressBar progressBar_net_type;
	ProgressBar progressBar_list_wifi;
	
	RadioButton radio_one;
	RadioButton radio_two;
	Button btnSearch;
	/**
	 * Kept so a new request can cancel the one still running; a cancelled AsyncTask skips
	 * onPostExecute, so only the latest run reports to the user.
	 */
	AsyncTask mSetWiFiTask;
	AsyncTask mGetWiFiListTask;
	DevRegInfo mDevRegInfo;
	LoadingDialog mDialogWait;
	TextView tvDevInfo;
	WifiAdapter mAdapter;
	private static int MSG_GET_LIST_SUCCESS =0x1234;
	private static int MSG_GET_LIST_FAILURE =0x1235;
	private Handler mHandle;
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        
        setContentView(R.layout.activity_ipc_wifi_set);
        
         Intent intent=getIntent();
         Bundle bundle=intent.getExtras();//得到传过来的bundle
        // Every later network call takes the ID, password and device type from this object, so the
        // launching intent must carry it under df.BUNDLE_DEV_KEY.
        mDevRegInfo=(DevRegInfo)bundle.getSerializable(df.BUNDLE_DEV_KEY); //读出bundle中的数据
        
        initView();
        // The fetch starts only after initView, because its callbacks use mAdapter, mDialogWait
        // and mHandle, which are created there.
        getWiFiList();
	}
	private void initView() {//初始化视图
		tvTitle = (TextView)findViewById(R.id.txt_head_navi);
		tvTitle.setText("WIFI设置");
		
		tvDevInfo=(TextView)findViewById(R.id.tv_dev_info_desc);
		tvDevInfo.setText("设备:"+mDevRegInfo.getSzUserID()+"("+mDevRegInfo.getSzUserName()+")");
		btnBack = (Button)findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mClickListener);
		
		btnOK = (Button)findViewById(R.id.btn_net_set);
		btnOK.setOnClickListener(mClickListener);
		
		net_type_bar = (RelativeLayout) findViewById(R.id.net_type_bar);
		list_wifi_bar = (RelativeLayout) findViewById(R.id.list_wifi_bar);
		net_type_radio = (LinearLayout) findViewById(R.id.net_type_radio);
		list_wifi_content = (LinearLayout) findViewById(R.id.list_wifi_content);
		progressBar_net_type = (ProgressBar) findViewById(R.id.progressBar_net_type);
		progressBar_list_wifi = (ProgressBar) findViewById(R.id.progressBar_list_wifi);

		list = (ListView) findViewById(R.id.list_wifi);
		mAdapter = new WifiAdapter(this);
		list.setAdapter(mAdapter);
		
		radio_one = (RadioButton) findViewById(R.id.radio_one);
		radio_two = (RadioButton) findViewById(R.id.radio_two);
		
		radio_one.setOnClickListener(mClickListener);
		radio_two.setOnClickListener(mClickListener);
		
		mDialogWait = new LoadingDialog(this);

		
		btnSearch = (Button)findViewById(R.id.btn_ipc_net_set_search);
		btnSearch.setOnClickListener(mClickListener);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {//listView的监听事件
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// The row index is used directly as an index into the Wi-Fi items held by the
				// DeviceList singleton, which getWiFiList resets before each fetch.
				WiFiItemInfo item = DeviceList.getInstance().getWiFiItem(position);
				showConfirmDialog(IPCNetSetActivity.this, item.getName());
			}
		});
		// Created on the main thread, so handleMessage runs there; the list task's onPostExecute
		// posts here, and the UI update runs as a later message rather than inside that callback.
		mHandle=new Handler(){
			public void handleMessage(Message msg) {
	            if (msg.what == MSG_GET_LIST_SUCCESS) {
	            	getWiFiListSuccess();
	            }else if(msg.what == MSG_GET_LIST_FAILURE){
	            	getWiFiListFailure();
	            }
			}
		};
		
		
	}
	/**
	 * Only the positive button goes on to the credentials dialog, carrying the tapped SSID with
	 * it.
	 */
	private void showConfirmDialog(Context ctx, final String ssid) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("警告");
		builder.setMessage("修改网络设置会造成设备暂时中断连接!");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) {
				builder.create().dismiss();
				showSSIDInputDialog(IPCNetSetActivity.this, ssid);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() 
        {  
            public void onClick(DialogInterface dialog, int whichButton)  
            {  
                // 点击"取消"按钮之后关闭对话框  
            	builder.create().dismiss();
            }  
        } ); 
		builder.create().show();
	}
	
	private void showSSIDInputDialog(Context context, final String ssid)
	{
		AlertDialog.Builder builder= new AlertDialog.Builder(context);
		// The dialog is shown before its content is set; setContentView on its window then
		// replaces the standard alert layout with the custom input layout.
		final AlertDialog dialog = builder.show();

		View v = LayoutInflater.from(context).inflate(R.layout.activity_wifi_input, null);

		Window window = dialog.getWindow();
		window.setContentView(v);
		// Clearing these flags lets the EditTexts in the custom view take focus and raise the soft
		// keyboard, which SOFT_INPUT_STATE_VISIBLE then asks to show at once.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		window.setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		final EditText edSSID = (EditText) window.findViewById(R.id.ed_wifi_ssid);
		final EditText edPwd = (EditText) window.findViewById(R.id.ed_wifi_pwd);

		// The SSID is prefilled from the tapped row but stays editable, so the name sent may
		// differ from any listed network.
		edSSID.setText(ssid);

		window.findViewById(R.id.btn_wifi_input_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WiFiItemInfo wiFiItemInfo = new WiFiItemInfo();

				wiFiItemInfo.setName(StringUtil.getString(edSSID.getText()));
				wiFiItemInfo.setPwd(StringUtil.getString(edPwd.getText()));

				setWiFiItem(wiFiItemInfo);
				dialog.dismiss();
			}
		});

		window.findViewById(R.id.btn_wifi_input_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * The interface type is read from the radio buttons when the background work runs, not when
	 * the dialog was confirmed.
	 */
	private void setWiFiItem(final WiFiItemInfo wiFiItemInfo) {
		
		if(mSetWiFiTask!=null){
			mSetWiFiTask.cancel(true);
		}
		
		mSetWiFiTask = new AsyncTask<Object, Object, Object>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialogWait.setText("设置WIFI中...");
				mDialogWait.show();
			}
			@Override
			protected Object doInBackground(Object... params) {
				// Starting from RES_FAILURE means an exception thrown before the call below
				// returns leaves failure as the result.
				int res = df.RES_FAILURE;
				try{
					// Worked case: with radio_one checked the type is NET_INTERFACE_ETH0; with
					// radio_two checked, or with neither, it stays NET_INTERFACE_WIFI. The SSID
					// and password are sent in either case.
					int netType = df.NET_INTERFACE_WIFI;
					if (radio_one.isChecked()) {
						netType = df.NET_INTERFACE_ETH0;
					}
					OptDevInfo info = new OptDevInfo();
					info.setId(mDevRegInfo.getSzUserID());
					info.setPassword(mDevRegInfo.getSzPsw());
					info.setType(mDevRegInfo.getlDevType());
					
					res = MPNetUtil.setIPCWifi(IPCNetSetActivity.this, info, netType, wiFiItemInfo);
					// On success the sent SSID is marked df.WIFI_USED in DeviceList before
					// onPostExecute calls notifyDataSetChanged, so the list can show the new
					// selection.
					if (res == df.RES_SUCCESS) {
						DeviceList.getInstance().updateSelectWiFi(wiFiItemInfo.getName(), df.WIFI_USED);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				return res;
			}
			@Override
			protected void onPostExecute(Object result) {
				mDialogWait.dismiss();
				
				// Only 0 counts as success, as for marking the chosen SSID; -1 (also an exception
				// in doInBackground) and any error code the device returns show failure.
				if(DataUtil.getInt(result) == df.RES_SUCCESS){
					setWiFiListSuccess();
				}else{
					setWiFiListFailure();
				}
				super.onPostExecute(result);
			}
		};
		mSetWiFiTask.execute();
	}
	
	private void getWiFiList() {
		// The reset runs before the task starts and happens however the fetch later ends.
		DeviceList.getInstance().resetWiFiList();
		if(mGetWiFiListTask!=null){
			mGetWiFiListTask.cancel(true);
		}
		mGetWiFiListTask = new AsyncTask<Object, Object, Object>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialogWait.setText("获取信息中...");
				mDialogWait.show();
			}
			@Override
			protected Object doInBackground(Object... params) {
				int res = df.RES_FAILURE;
				try{
				OptDevInfo info = new OptDevInfo();
				info.setId(mDevRegInfo.getSzUserID());
				info.setPassword(mDevRegInfo.getSzPsw());
				info.setType(mDevRegInfo.getlDevType());
				res = MPNetUtil.getWifiList(IPCNetSetActivity.this, info);
				}catch(Exception e){
					e.printStackTrace();
				}
				return res;
			}
			@Override
			protected void onPostExecute(Object result) {
				mDialogWait.dismiss();
				// Unlike the set task, which needs exactly RES_SUCCESS, this check counts any
				// result other than RES_FAILURE as a successful fetch; for example, a return of 1
				// shows the success toast.
				if(DataUtil.getInt(result) != df.RES_FAILURE){//获取成功
					Message msg=new Message();
					msg.what=MSG_GET_LIST_SUCCESS;
					mHandle.sendMessage(msg);
					
				}else{//获取失败
					Message msg=new Message();
					msg.what=MSG_GET_LIST_FAILURE;
					mHandle.sendMessage(msg);
					
				}
				super.onPostExecute(result);
			}
		};
		mGetWiFiListTask.execute();
	}
/**
 * 获取WiFi信息成功
 */
	private void getWiFiListSuccess() {
		ToastUtil.show(this, "获取信息成功", 500);
		mAdapter.notifyDataSetChanged();

		if (DeviceList.getInstance().getNetInterface() == df.NET_INTERFACE_ETH0) {
			radio_one.setChecked(true);
			radio_two.setChecked(false);
		} else {
			radio_one.setChecked(false);
			radio_two.setChecked(true);
		}
		
	}
/**
 * 获取WiFi列表失败
 */
	private void getWiFiListFailure() {
		ToastUtil.show(this, "获取信息失败", 500);
		mAdapter.notifyDataSetChanged();
	}
/**
 * 设置WiFi列表成功	
 */
	private void setWiFiListSuccess(){
		ToastUtil.show(this, "设置成功", 500);
		mAdapter.notifyDataSetChanged();

		if (DeviceList.getInstance().getNetInterface() == df.NET_INTERFACE_ETH0) {
			radio_one.setChecked(true);
			radio_two.setChecked(false);
		} else {
			radio_one.setChecked(false);
			radio_two.setChecked(true);
		}
	}
/**
 * 设置WiFi列表失败
 */
	private void setWiFiListFailure(){
		ToastUtil.show(this, "设置失败", 500);
		mAdapter.notifyDataSetChanged();
	}
	
	
	private View.OnClickListener mClickListener=new View.OnClickListener() {
		@Override//重写OnClickListener	
		public void onClick(View v) {
			// Only the back and search buttons act here; clicks on the radio buttons match no
			// branch, so they only toggle the checked state that setWiFiItem reads later.
			int id=v.getId();
			if(id == btnBack.getId()){//点击“返回”按钮
				IPCNetSetActivity.this.finish();
			}
			else if(id == btnOK.getId()){//点击"设置"按钮
				
			}
			else if(id == btnSearch.getId()){//点击“搜索”按钮
				// Search reruns the whole fetch, cancelling any fetch still in progress and
				// showing the loading dialog again.
				getWiFiList();
			}
		}
	};	
	
}
