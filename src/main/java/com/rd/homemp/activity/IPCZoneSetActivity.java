/*
 * Lets the user edit one alarm panel zone at a time and the panel's system options, then sends
 * each to the device on a background task. The device record comes from the launching intent and
 * supplies the id, password and type used on every send. Controls are filled from the panel
 * parameters cached in DeviceList: the system options once at setup, a zone each time the zone
 * spinner changes. After a send reports success, the same cache is updated from the controls, so
 * it keeps tracking what the panel accepted; on failure the cache is left as it was.
 */
package com.rd.homemp.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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
import com.rd.homemp.network.PlaneZonePara;
import com.rd.homemp.network.SysOptionPara;
import com.rd.homemp.util.RdDataUtil;
import com.rd.homemp.util.df;
import com.rd.lib.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class IPCZoneSetActivity extends BaseActivity {
	private Button mBtnBack;
	private TextView mTxtTitle;
	private DevRegInfo mDevRegInfo;
	private TextView tvDevDesc;
	// 防区
	private EditText edID;
	private Spinner spinZone;
	private Spinner spinType;
	private Spinner spinSound;
	private Button btnZoneSet;

	// 系统
	private EditText edEntry;
	private EditText edExit;
	private EditText edMin;
	private CheckBox chkEnable;
	private CheckBox chkBcfTsy;
	private CheckBox chkLinkEmai;
	private CheckBox chkLinkVideo;
	private CheckBox chkLinkRec;
	private CheckBox chkLinkSnap;
	private CheckBox chkLinkFtp;
	private Button btnOption;

	/**
	 * One loading dialog is shared by both send tasks: it is shown before the network call and
	 * dismissed when the result comes back.
	 */
	private LoadingDialog m_dialogWait = null;
	// 防区
	private ArrayAdapter<String> adapterZone;
	private ArrayAdapter<String> adapterType;
	private ArrayAdapter<String> adapterSound;
	private List<String> listZone = new ArrayList<String>();
	private List<String> listType = new ArrayList<String>();
	private List<String> listSound = new ArrayList<String>();
	/**
	 * Positions last chosen in the three spinners; the send methods read these values rather than
	 * asking the spinners again.
	 */
	private int zoneIndex;
	private int typeIndex;
	private int soundIndex;

	private AsyncTask zoneTask;
	private AsyncTask sysTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ipc_zone_set);
		Intent intent = getIntent();
		// The device record must be passed under df.BUNDLE_DEV_KEY; initView reads its id and name
		// at once, so it has to be set before the views are built.
		mDevRegInfo = (DevRegInfo) intent.getExtras().get(df.BUNDLE_DEV_KEY);
		initView();
	}
	private void initView() {
		mTxtTitle = (TextView) findViewById(R.id.txt_head_navi);
		mTxtTitle.setText("防区设置");
		mBtnBack = (Button) findViewById(R.id.btn_back);
		mBtnBack.setOnClickListener(mBtnClicker);
		tvDevDesc = (TextView) findViewById(R.id.tv_dev_info_desc);
		tvDevDesc.setText("设备:" + mDevRegInfo.getSzUserID() + "("
				+ mDevRegInfo.getSzUserName() + ")");
		// 防区
		edID = (EditText) findViewById(R.id.ed_zoneset_wlid);
		spinZone = (Spinner) findViewById(R.id.spin_zoneset_zoneindex);
		spinType = (Spinner) findViewById(R.id.spin_zoneset_zonetype);
		spinSound = (Spinner) findViewById(R.id.spin_zoneset_soundtype);
		btnZoneSet = (Button) findViewById(R.id.btn_zone_set);
		edEntry = (EditText) findViewById(R.id.ed_zone_entry);
		edExit = (EditText) findViewById(R.id.ed_zone_exit);
		edMin = (EditText) findViewById(R.id.ed_zone_min);
		chkEnable = (CheckBox) findViewById(R.id.chk_zone_jj);
		chkBcfTsy = (CheckBox) findViewById(R.id.chk_zone_bcf);
		btnOption = (Button) findViewById(R.id.btn_zone_sys);
		// 联动
		chkLinkEmai = (CheckBox) findViewById(R.id.chk_zoneset_email);
		chkLinkRec = (CheckBox) findViewById(R.id.chk_zoneset_rec);
		chkLinkSnap = (CheckBox) findViewById(R.id.chk_zoneset_snap);
		chkLinkVideo = (CheckBox) findViewById(R.id.chk_zoneset_video);
		chkLinkFtp = (CheckBox) findViewById(R.id.chk_zoneset_ftp);

		int i = 0;
		// Zone labels run from 1 to 38, so spinner position p stands for panel zone p+1; showZone
		// and DoZoneAnsyTask both add this offset back.
		for (i = 0; i < 38; i++) {
			listZone.add((i + 1) + "");
		}

		// Order matters: a zone's type byte is used directly as the position in this list, so
		// entry 0 is type 0 and so on up to type 9.
		listType.add("停用");
		listType.add("延时");
		listType.add("周界");
		listType.add("盗警");
		listType.add("24小时有声盗窃");
		listType.add("紧急");
		listType.add("火警");
		listType.add("内部防区");
		listType.add("无声盗窃");
		listType.add("医疗");

		// Position 0 is sent as buzz value 2 and position 1 as value 1; showZone maps them back
		// the same way.
		listSound.add("静音");
		listSound.add("持续音");

		adapterZone = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, listZone);
		adapterZone.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);
		spinZone.setAdapter(adapterZone);
		spinZone.setOnItemSelectedListener(
				new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						zoneIndex = arg2;

						// the first 8 zones are wired and have no detector ID
						if (zoneIndex < 8) {
							edID.setEnabled(false);
						} else {
							edID.setEnabled(true);
						}

						if (zoneIndex == 40) {
						} else {
							// Refreshes the detector id, type, sound and link checkboxes from the
							// cached settings of the newly chosen zone.
							showZone(zoneIndex);
						}
						arg0.setVisibility(View.VISIBLE);
					}

					public void onNothingSelected(AdapterView<?> arg0) {
						arg0.setVisibility(View.VISIBLE);
					}
				});

		// Returning false leaves the touch unconsumed, so the spinner still opens its drop-down as
		// usual.
		spinZone.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		spinZone.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});

		adapterType = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, listType);
		adapterType.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);
		spinType.setAdapter(adapterType);
		spinType.setOnItemSelectedListener(
				new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						typeIndex = arg2;
						arg0.setVisibility(View.VISIBLE);
					}

					public void onNothingSelected(AdapterView<?> arg0) {
						arg0.setVisibility(View.VISIBLE);
					}
				});

		spinType.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		spinType.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});

		adapterSound = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, listSound);
		adapterSound.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);
		spinSound.setAdapter(adapterSound);
		spinSound.setOnItemSelectedListener(
				new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						soundIndex = arg2;

						arg0.setVisibility(View.VISIBLE);
					}

					public void onNothingSelected(AdapterView<?> arg0) {
						arg0.setVisibility(View.VISIBLE);
					}
				});

		spinSound.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		spinSound.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});

		m_dialogWait = new LoadingDialog(this);
		m_dialogWait.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog)
			{
			}
		});
		// Both action buttons use the same listener as the back button; ShowSysoption then fills
		// the system fields from the cache once.
		btnZoneSet.setOnClickListener(mBtnClicker);
		btnOption.setOnClickListener(mBtnClicker);
		ShowSysoption();
	}
	/**
	 * Loads the cached settings of zone nIndex+1 into the controls; if the cache has no such zone,
	 * every control keeps its previous value.
	 */
	private void showZone(int nIndex) {
		PlaneZonePara zone = null;
		byte nType = 0;
		zone = DeviceList.getInstance().getMainpanelPara()
				.getPlanezone(nIndex + 1);
		if (zone != null) {
			nType = zone.getmType();
			edID.setText(zone.getmDectorID());
			// Types 9 and above all show the last list entry; for example, type 12 selects
			// position 9.
			spinType.setSelection(nType >= 9 ? 9 : nType);
			// Buzz value 2 selects the first sound entry; any other value selects the second.
			spinSound.setSelection(zone.getmBuzz() == 2 ? 0 : 1);
			chkLinkEmai.setChecked(zone.getAlarmLink(df.RD_ALARM_LINK_BIT_EMAIL));
			chkLinkVideo.setChecked(zone.getAlarmLink(df.RD_ALARM_LINK_BIT_VIDEO));
			chkLinkRec.setChecked(zone.getAlarmLink(df.RD_ALARM_LINK_BIT_REC));
			chkLinkSnap.setChecked(zone.getAlarmLink(df.RD_ALARM_LINK_BIT_SNAP));
			chkLinkFtp.setChecked(zone.getAlarmLink(df.RD_ALARM_LINK_BIT_FTP));
		}
	}
	/**
	 * Copies the cached entry delay, exit delay, ring time and two sound flags into their fields;
	 * it runs once when the view is built, not on each zone change.
	 */
	private void ShowSysoption() {
		edEntry.setText("" + DeviceList.getInstance().getMainpanelPara()
				.getSysOption().getmEntryDelay());
		edExit.setText("" + DeviceList.getInstance().getMainpanelPara()
				.getSysOption().getmExitDelay());
		edMin.setText("" + DeviceList.getInstance().getMainpanelPara()
				.getSysOption().getmRingTime());
		// This checkbox mirrors the panel-level M0buzz flag, not a field of the system option.
		chkEnable.setChecked(DeviceList.getInstance().getMainpanelPara()
				.getM0buzz() == 1);
		chkBcfTsy.setChecked(DeviceList.getInstance().getMainpanelPara()
				.getSysOption().getmArmDisSound() == 1);
	}
	private View.OnClickListener mBtnClicker = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();

			// Buttons are matched by view id; the back button closes the screen without sending
			// anything.
			if (id == mBtnBack.getId()) {
				finish();
			} else if (v.getId() == btnZoneSet.getId()) {
				DoZoneAnsyTask();
			} else if (v.getId() == btnOption.getId()) {
				DoSysAnsyTask();
			}

		}
	};

	/**
	 * Builds a new zone from the current controls and sends it as panel zone zoneIndex+1; nothing
	 * is read back from the cache here.
	 */
	private void DoZoneAnsyTask() {
		final PlaneZonePara zone = new PlaneZonePara();
		zone.setmDectorID(StringUtil.getString(edID.getText()));
		zone.setmBuzz((byte) (soundIndex == 0 ? 2 : 1));
		zone.setmType((byte) typeIndex);
		zone.setAlarmLink(df.RD_ALARM_LINK_BIT_SNAP, chkLinkSnap.isChecked());
		zone.setAlarmLink(df.RD_ALARM_LINK_BIT_VIDEO, chkLinkVideo.isChecked());
		zone.setAlarmLink(df.RD_ALARM_LINK_BIT_EMAIL, chkLinkEmai.isChecked());
		zone.setAlarmLink(df.RD_ALARM_LINK_BIT_REC, chkLinkRec.isChecked());
		zone.setAlarmLink(df.RD_ALARM_LINK_BIT_FTP, chkLinkFtp.isChecked());
		// zones are numbered from 1 on the panel
		final int nZone = zoneIndex + 1;

		// With 38 spinner entries, nZone runs from 1 to 38, so every listed zone passes this
		// check.
		if (nZone < 39) {
			zoneTask = new AsyncTask() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					m_dialogWait.setText("数据发送中 请稍候");
					m_dialogWait.show();
				}

				// Runs off the main thread; any exception turns into 1, the same value nRet starts
				// with, and the result is boxed into an Object that onPostExecute turns back into
				// an int with DataUtil.getInt.
				protected Object doInBackground(Object... arg0) {
					int nRet = 1;
					try {
						OptDevInfo optDevInfo = new OptDevInfo();
						optDevInfo.setId(mDevRegInfo.getSzUserID());
						optDevInfo.setPassword(mDevRegInfo.getSzPsw());
						optDevInfo.setType(mDevRegInfo.getlDevType());
						nRet = MPNetUtil.panelZoneSet(IPCZoneSetActivity.this,
								optDevInfo,
								DeviceList.getInstance()
										.getDeviceType(mDevRegInfo),
								nZone, zone);
					} catch (Exception e) {
						e.printStackTrace();
						nRet = 1;
					}
					return nRet;
				}

				@Override
				protected void onPostExecute(Object result) {
					Log.i("test", "llLoading invisible");
					m_dialogWait.dismiss();
					int nstate = DataUtil.getInt(result);
					// Only a success result touches the cache; the cached zone is updated field by
					// field from the controls as they stand now, rather than being replaced by the
					// object that was sent.
					if (nstate == df.RES_SUCCESS) {
						ToastUtil.show(IPCZoneSetActivity.this, "设置成功");
						PlaneZonePara planZ = DeviceList.getInstance()
								.getMainpanelPara().getPlanezone(nZone);
						planZ.setmDectorID(StringUtil
								.getString(edID.getText()));
						planZ.setmBuzz((byte) (soundIndex == 0 ? 2 : 1));
						planZ.setmType((byte) typeIndex);
						planZ.setAlarmLink(df.RD_ALARM_LINK_BIT_SNAP, chkLinkSnap.isChecked());
						planZ.setAlarmLink(df.RD_ALARM_LINK_BIT_VIDEO, chkLinkVideo.isChecked());
						planZ.setAlarmLink(df.RD_ALARM_LINK_BIT_EMAIL, chkLinkEmai.isChecked());
						planZ.setAlarmLink(df.RD_ALARM_LINK_BIT_REC, chkLinkRec.isChecked());
						planZ.setAlarmLink(df.RD_ALARM_LINK_BIT_FTP, chkLinkFtp.isChecked());
					} else {
						ToastUtil.show(IPCZoneSetActivity.this, "设置失败");
					}
					super.onPostExecute(result);
				}
			};
			zoneTask.execute();
		}
	}

	/**
	 * Checks in order for an empty entry delay, an empty exit delay and an empty ring time, then
	 * checks the ranges, and shows a toast for the first problem found; a send starts only when
	 * all checks pass.
	 */
	private void DoSysAnsyTask() {
		final SysOptionPara sysOption = new SysOptionPara();

		if (StringUtil.getString(edEntry.getText()).equals("")) {
			ToastUtil.show(IPCZoneSetActivity.this, "进入延时未设置");
		} else if (StringUtil.getString(edExit.getText()).equals("")) {
			ToastUtil.show(IPCZoneSetActivity.this, "退出延时未设置");
		} else if (StringUtil.getString(edMin.getText()).equals("")) {
			ToastUtil.show(IPCZoneSetActivity.this, "警号时间未设置");
		} else {
			// Entry and exit delays must be 1 to 60 and the ring time 0 to 10; all of these fit in
			// a signed byte, so an entry delay of 30 is sent as byte 30.
			int nEntry = RdDataUtil.number(edEntry.getText());
			if ((nEntry >= 1) && (nEntry <= 60)) {

				int nExit = RdDataUtil.number(edExit.getText());

				if ((nExit >= 1) && (nExit <= 60)) {
					int nringtime = RdDataUtil.number(edMin.getText());
					if ((nringtime >= 0) && (nringtime <= 10)) {
						sysOption.setmArmDisSound((byte) (chkBcfTsy
								.isChecked() == true ? 1 : 0));
						// The same checkbox feeds the comm test field, the separate buzz0Sound
						// argument and, after a success, the cached M0buzz.
						sysOption.setmCommTestTime((byte) (chkEnable
								.isChecked() == true ? 1 : 0));

						final int buzz0Sound = chkEnable.isChecked() == true ? 1 : 0;
						// The values to send are parsed again with Integer.parseInt from the field
						// text, rather than reusing the numbers checked above.
						sysOption.setmEntryDelay((byte) Integer
								.parseInt(StringUtil.getString(edEntry
										.getText())));
						sysOption.setmExitDelay((byte) Integer
								.parseInt(StringUtil.getString(edExit.getText())));
						sysOption.setmRingTime((byte) Integer
								.parseInt(StringUtil.getString(edMin.getText())));

						sysTask = new AsyncTask() {
							@Override
							protected void onPreExecute() {
								super.onPreExecute();
								m_dialogWait.setText("数据发送中 请稍候");
								m_dialogWait.show();
							}

							protected Object doInBackground(Object... arg0) {
								int nRet = 1;
								try {
									OptDevInfo optDevInfo = new OptDevInfo();
									optDevInfo.setId(mDevRegInfo.getSzUserID());
									optDevInfo.setPassword(mDevRegInfo
											.getSzPsw());
									optDevInfo.setType(mDevRegInfo
											.getlDevType());
									nRet = MPNetUtil.sysOptionSet(IPCZoneSetActivity.this,
											optDevInfo,
											DeviceList
													.getInstance()
													.getDeviceType(mDevRegInfo),
											buzz0Sound, sysOption);
								} catch (Exception e) {
									e.printStackTrace();
									nRet = 1;
								}
								return nRet;
							}

							@Override
							protected void onPostExecute(Object result) {
								// The dialog is dismissed before the result is checked, so it
								// closes on failure as well.
								m_dialogWait.dismiss();
								int nstate = DataUtil.getInt(result);

								// On success, the sent option object replaces the cached one and
								// M0buzz is set from the checkbox, so ShowSysoption would show the
								// same state the next time it runs.
								if (nstate == df.RES_SUCCESS) {
									ToastUtil.show(IPCZoneSetActivity.this, "设置成功");
									DeviceList
											.getInstance()
											.getMainpanelPara()
											.setmSysOption(sysOption);
									DeviceList
											.getInstance()
											.getMainpanelPara()
											.setM0buzz(
													(byte) (chkEnable
															.isChecked() == false ? 0
															: 1));

								} else {
									ToastUtil.show(IPCZoneSetActivity.this, "设置失败");
								}
								super.onPostExecute(result);
							}
						};
						sysTask.execute();
					} else {
						ToastUtil.show(IPCZoneSetActivity.this,
								"警号时间为0~10分钟，0代表警号一直鸣叫");
					}
				} else {
					ToastUtil.show(IPCZoneSetActivity.this, "退出延时为1~60s");
				}
			} else {
				ToastUtil.show(IPCZoneSetActivity.this, "进入延时为1~60s");
			}
		}
	}
}
