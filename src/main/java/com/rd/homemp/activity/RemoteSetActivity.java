/*
 * Lets the user pick one of eight remote-control slots on a device passed in the launching intent,
 * shows that slot's cached ID and enabled flag, and sends edited values to the device. Selecting a
 * spinner item stores its position in remoteIndex and fills the ID field and checkbox from the
 * main panel parameters held by DeviceList. Pressing OK copies the field and checkbox into
 * seqRemoteID and isEnable. DoAnsyTask then sends them on a background thread through
 * MPNetUtil.remoteSet while a wait dialog shows. On success the same cached slot is updated, so
 * selecting that slot again shows the new values.
 */
package com.rd.homemp.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.qianzhi.android.util.ToastUtil;
import com.qianzhi.core.util.DataUtil;
import com.qianzhi.core.util.StringUtil;
import com.rd.homemp.R;
import com.rd.homemp.data.DeviceList;
import com.rd.homemp.dialog.LoadingDialog;
import com.rd.homemp.network.DevRegInfo;
import com.rd.homemp.network.MPNetUtil;
import com.rd.homemp.network.OptDevInfo;
import com.rd.homemp.network.RemotePara;
import com.rd.homemp.util.df;
import com.rd.lib.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class RemoteSetActivity extends BaseActivity {
	TextView tvTitle,tvDevInfo;
	Button btnBack,btnOK,btnWXDM;
	private Spinner spinRemoteIndex;
	private CheckBox chkEnable;
	private EditText edRemoteID;
	private List<String> list = new ArrayList<String>();
	private int remoteIndex;
	private byte isEnable;
	private CharSequence seqRemoteID;
	private ArrayAdapter<String> adapter;
	private LoadingDialog m_dialogWait;
	DevRegInfo mDevRegInfo;
	RemotePara mRemotePara;
	
	// 异步任务
	private AsyncTask setTask;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remote_set);
		// 获取设备信息
		Intent intent = getIntent();
		// The activity needs a DevRegInfo under df.BUNDLE_DEV_KEY in the intent extras, because
		// initView reads its user ID and name immediately and the background task later reads its
		// ID, password and type.
		mDevRegInfo=(DevRegInfo)intent.getExtras().getSerializable(df.BUNDLE_DEV_KEY);
		
		initView();

	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.txt_head_navi);
		tvTitle.setText("遥控器设置");

		tvDevInfo = (TextView) findViewById(R.id.tv_dev_info_desc);
		tvDevInfo.setText("设备:" + mDevRegInfo.getSzUserID() + "("+mDevRegInfo.getSzUserName()+")");
		
		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mClickListener);
		
		btnOK=(Button)findViewById(R.id.btn_remoteset_remoteset);
		btnOK.setOnClickListener(mClickListener);
		
		btnWXDM = (Button) findViewById(R.id.btn_remote_set_wxdm);
		btnWXDM.setOnClickListener(mClickListener);
		btnWXDM.setVisibility(View.INVISIBLE);//隐藏此按钮

		spinRemoteIndex = (Spinner) findViewById(R.id.spin_remoteset_remoteindex);
		list.add("1");
		list.add("2");
		list.add("3");
		list.add("4");
		list.add("5");
		list.add("6");
		list.add("7");
		list.add("8");

		// 适配器
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);
		// 设置样式
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 加载适配器
		spinRemoteIndex.setAdapter(adapter);
		// Position arg2 runs 0 to 7 for the labels "1" to "8", so the slot index used in the cache
		// and sent to the device is one less than the label shown; for example, label 3 gives
		// remoteIndex 2.
		spinRemoteIndex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			//选择项发生变化时会引发的事件
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				remoteIndex=arg2;
				showRemote(remoteIndex);
				arg0.setVisibility(View.VISIBLE);
			}

			//什么都不选时会引发的事件
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				arg0.setVisibility(View.VISIBLE);

			}

		});
		//下面的touch和focus事件是当主条目得到的焦点发生变化时会引发该事件
		spinRemoteIndex.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		spinRemoteIndex.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		
		chkEnable=(CheckBox)findViewById(R.id.chk_remoteset_enable);
		edRemoteID=(EditText)findViewById(R.id.ed_remoteset_remoteid);
		
		m_dialogWait = new LoadingDialog(this);

	}
	
	/**
	 * When the cache has no entry for the slot, the field and checkbox are left as they were and
	 * keep the previous slot's values. An enable value of 1 checks the box and any other value
	 * clears it.
	 */
	private void showRemote(int remoteIndex){
		RemotePara remotePara=DeviceList.getInstance().getMainpanelPara().getRemote(remoteIndex);
		if (remotePara!=null) {
	        edRemoteID.setText(remotePara.getmRemoteID());
	        chkEnable.setChecked(remotePara.getmEnable()==1?true:false);
		}
	}
	
	private void DoAnsyTask(){
		mRemotePara=new RemotePara();
		mRemotePara.setmEnable(isEnable);
		mRemotePara.setmRemoteID(StringUtil.getString(seqRemoteID));
		
		// Cancelling means the earlier task's onPostExecute does not run, so only the latest
		// request can show a toast or write to the cache.
		if (setTask != null) {
			setTask.cancel(true);
		}
		setTask=new AsyncTask() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				m_dialogWait.setText("数据发送中 请稍候");
				m_dialogWait.show();
			}

			@Override
			protected Object doInBackground(Object... arg0) {
				// Any exception leaves setRet at 1, which onPostExecute compares against
				// df.RES_SUCCESS like any other code returned by remoteSet.
				int setRet=1;
				try {
					OptDevInfo optDevInfo=new OptDevInfo();
					optDevInfo.setId(mDevRegInfo.getSzUserID());
					optDevInfo.setPassword(mDevRegInfo.getSzPsw());
					optDevInfo.setType(mDevRegInfo.getlDevType());
					// Login ID, password and type come from the intent's DevRegInfo, while the
					// slot, flag and ID are read from the activity's fields on the background
					// thread.
					setRet=MPNetUtil.remoteSet(RemoteSetActivity.this, optDevInfo,DeviceList.getInstance().getDeviceType(mDevRegInfo), remoteIndex, isEnable, StringUtil.getString(seqRemoteID));
				} catch (Exception e) {
					e.printStackTrace();
					setRet=1;
				}
				return setRet;
			}
			@Override
			protected void onPostExecute(Object result) {
				m_dialogWait.dismiss();
				int setRet = DataUtil.getInt(result);
				if (setRet == df.RES_SUCCESS) {
					ToastUtil.show(RemoteSetActivity.this,"设置成功");
					//更新缓存数据
					RemotePara remotePara=DeviceList.getInstance().getMainpanelPara().getRemote(remoteIndex);
					remotePara.setmEnable(isEnable);
					remotePara.setmRemoteID(StringUtil.getString(seqRemoteID));
				}else{
					ToastUtil.show(RemoteSetActivity.this,"设置失败");
				}
				super.onPostExecute(result);
			}
		};
		setTask.execute();
	}
	

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int nId = v.getId();
			if (nId == btnBack.getId()) {
				finish();
			} else if (nId == btnOK.getId()) {
				seqRemoteID=edRemoteID.getText();
				// The checkbox is stored as 1 or 0, the same encoding that showRemote reads back
				// from the cache.
				isEnable=(byte) (chkEnable.isChecked()?1:0);
				DoAnsyTask();
			}else if (nId== btnWXDM.getId()) {
			}

		}
	};

	@Override
	protected void onDestroy() {
		// Cancelling keeps a late result from touching the dialog after the screen is gone, so
		// the dialog is dismissed here.
		m_dialogWait.dismiss();
		if (setTask != null) {
			setTask.cancel(true);
		}
		super.onDestroy();
	}
	

}
