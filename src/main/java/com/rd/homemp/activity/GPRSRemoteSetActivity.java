/*
 * Lets the user pick one of eight remote-control slots on a GPRS device, shows that slot's stored
 * ID and enabled flag, and sends edits to the device. onCreate reads the DevRegInfo extra, builds
 * the spinner, and wires one click listener to both the back and save buttons. Choosing a slot
 * fills the form from the GprsSysParaUtil cache through showRemote. Save checks DeviceList's
 * online status, then DoAnsyTask sends the slot over MPNetUtil in the background behind a loading
 * dialog. Only on success does it write the new RemotePara back into the cache.
 */
package com.rd.homemp.activity;

import android.content.DialogInterface;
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
import com.rd.homemp.network.GprsSysParaUtil;
import com.rd.homemp.network.MPNetUtil;
import com.rd.homemp.network.OptDevInfo;
import com.rd.homemp.network.RemotePara;
import com.rd.homemp.util.df;
import com.rd.lib.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GPRSRemoteSetActivity extends BaseActivity {

	private Spinner spinRemoteIndex;
	private List<String> list = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
	private Button btnReturn;
	private Button btnSave;
	/**
	 * Zero-based slot index taken from the spinner position, so label "1" is index 0 and the range
	 * is 0 to 7; the same index is read from the cache and sent to the device.
	 */
	private int remoteIndex;
	private CheckBox chkEnable;
	private EditText edRemoteID;
	/**
	 * 1 when the checkbox was ticked at save time, else 0; captured in onClick before the task
	 * starts.
	 */
	private byte isEnable;
	private CharSequence seqRemoteID;
	private TextView tvDevDesc;
	/** 设备号传递变量 **/
	private DevRegInfo devRegInfo;
	private TextView txtHeader;
	RemotePara mRemotePara;
	private LoadingDialog m_dialogWait = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gprs_remote_set);
		Intent intent = getIntent();
		// getExtras() must be non-null and hold a DevRegInfo under df.BUNDLE_DEV_KEY, as
		// GPRSSetIndexActivity supplies; otherwise this line or the setText below throws.
		devRegInfo = (DevRegInfo) intent.getExtras().getSerializable(df.BUNDLE_DEV_KEY);

		txtHeader = (TextView) findViewById(R.id.txt_head_navi);
		txtHeader.setText("遥控器设置");

		btnReturn = (Button) findViewById(R.id.btn_back);
		tvDevDesc = (TextView) findViewById(R.id.tv_dev_info_desc);

		tvDevDesc.setText("设备:" + devRegInfo.getSzUserID() + "("
				+ devRegInfo.getSzUserName() + ")");

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == btnReturn.getId()) {
					GPRSRemoteSetActivity.this.finish();
				} else if (v.getId() == R.id.btn_remoteset_remoteset) {
					// Form values are copied into fields here because DoAnsyTask and the
					// background thread read these fields rather than the views.
					seqRemoteID = edRemoteID.getText();
					isEnable = (byte) (chkEnable.isChecked() ? 1 : 0);

					// Only the explicit offline status blocks the send; any other status value
					// goes ahead.
					int status = DeviceList.getInstance().getOnlineStatus(
							devRegInfo.getSzUserID());
					if (status == df.DEVICE_OFFLINE_STATUS) {
						ToastUtil.show(GPRSRemoteSetActivity.this,
								"设备不在线，无法对设备进行操作!");
					} else {
						DoAnsyTask();
					}
				}
			}
		};

		btnReturn.setOnClickListener(listener);
		m_dialogWait = new LoadingDialog(this);
		m_dialogWait.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface v) {
			}
		});

		spinRemoteIndex = (Spinner) findViewById(R.id.spin_remoteset_remoteindex);

		// These labels are for display only; the spinner position, not the label text, becomes
		// remoteIndex.
		list.add("1");
		list.add("2");
		list.add("3");
		list.add("4");
		list.add("5");
		list.add("6");
		list.add("7");
		list.add("8");

		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinRemoteIndex.setAdapter(adapter);

		spinRemoteIndex.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Android reports the initial selection (position 0) once the spinner is laid out,
				// so the form is filled from slot 0 without any user action.
				remoteIndex = position;
				showRemote(remoteIndex);
				parent.setVisibility(View.VISIBLE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				parent.setVisibility(View.VISIBLE);
			}
		});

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
		btnSave = (Button) findViewById(R.id.btn_remoteset_remoteset);
		btnSave.setOnClickListener(listener);

		chkEnable = (CheckBox) findViewById(R.id.chk_remoteset_enable);
		edRemoteID = (EditText) findViewById(R.id.ed_remoteset_remoteid);
	}

	/**
	 * Fills the form from the cached main-panel parameters for the given slot; the box shows as
	 * ticked only when the stored flag is exactly 1.
	 */
	private void showRemote(int index) {
		edRemoteID.setText(GprsSysParaUtil.getInstance().getmMainPlane().getRemote(index).getmRemoteID());
		chkEnable.setChecked((GprsSysParaUtil.getInstance().getmMainPlane().getRemote(index).getmEnable()==1));
	}

	/**
	 * 遥控器信息设置任务
	 */
	private AsyncTask remoteSetTask;

	/**
	 * The RemotePara is built before sending so that the cache later receives the same ID and flag
	 * that went to the device.
	 */
	private void DoAnsyTask() {
		mRemotePara = new RemotePara();
		mRemotePara.setmEnable(isEnable);
		mRemotePara.setmRemoteID(StringUtil.getString(seqRemoteID));

		remoteSetTask = new AsyncTask() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				m_dialogWait.setText("数据发送中 请稍候");
				m_dialogWait.show();
			}

			@Override
			protected Object doInBackground(Object... params) {
				int res;
				try {
					OptDevInfo optDevInfo = new OptDevInfo();
					optDevInfo.setId(devRegInfo.getSzUserID());
					optDevInfo.setPassword(devRegInfo.getSzPsw());
					optDevInfo.setType(devRegInfo.getlDevType());
					// Sends slot remoteIndex, the ID text and the flag with the device's ID,
					// password and type; the returned code decides success in onPostExecute.
					res = MPNetUtil.setGprsRemote(GPRSRemoteSetActivity.this,
							optDevInfo, StringUtil.getString(seqRemoteID),
							remoteIndex, isEnable);
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception becomes result 1 instead of escaping the background thread.
					res = 1;
				}
				return res;
			}

			@Override
			protected void onPostExecute(Object result) {
				m_dialogWait.dismiss();
				// Compared with df.RES_SUCCESS; any other value, including the exception code,
				// shows the failure toast and leaves the cache unchanged.
				int res = DataUtil.getInt(result);
				if (res == df.RES_SUCCESS) {
					ToastUtil.show(GPRSRemoteSetActivity.this, "设置成功");
					// 保存到遥控器参数中
					GprsSysParaUtil.getInstance().setRemote(remoteIndex,
							mRemotePara);
				} else {
					ToastUtil.show(GPRSRemoteSetActivity.this, "设置失败");
				}
				super.onPostExecute(result);
			}
		}.execute();
	}

	@Override
	protected void onDestroy() {
		// A cancelled AsyncTask skips onPostExecute, so the dialog and toasts are not touched
		// after the screen is gone.
		if (remoteSetTask != null) {
			remoteSetTask.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * Public View-taking method that can serve as an XML onClick handler; it just closes the
	 * screen, like the back button.
	 */
	public void onCancel(View view) {
		finish();
	}
}
