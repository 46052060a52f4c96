/*
 * Lets the user edit one alarm zone or the system options of a GPRS alarm panel and pushes them to
 * the device. Values come from the GprsSysParaUtil singleton's cached main panel: ShowSysoption
 * fills the option fields once in onCreate, and each zone spinner selection calls showZone. The
 * two send buttons first check DeviceList for the device being online, then run an AsyncTask that
 * sends the data through MPNetUtil off the main thread, sharing one loading dialog. Only a
 * successful reply writes the sent values back into the singleton, so the cache keeps matching
 * what the device accepted.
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
import com.rd.homemp.network.GprsSysParaUtil;
import com.rd.homemp.network.MPNetUtil;
import com.rd.homemp.network.OptDevInfo;
import com.rd.homemp.network.PlaneZonePara;
import com.rd.homemp.network.SysOptionPara;
import com.rd.homemp.util.RdDataUtil;
import com.rd.homemp.util.df;
import com.rd.lib.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * GPRS防区设置
 *
 */
public class GPRSZoneSetActivity extends BaseActivity {

    /**
     * Device taken from the launching intent under df.BUNDLE_DEV_KEY; its user ID labels the
     * screen and gates both send buttons, and its ID, password and type are copied into every
     * OptDevInfo sent.
     */
    private DevRegInfo devRegInfo;
    private TextView txtHeader;
    private Button btnReturn;

    private TextView tvDevDesc;

    private EditText edID;
    private Spinner spinZone, spinType, spinSound;
    private Button btnZoneSet;

    private EditText edEntry, edExit, edMin;
    private CheckBox chkEnable, chkBcfTsy;
    private Button btnOption;

    /**
     * Shared by both send tasks: shown in onPreExecute and dismissed in onPostExecute.
     */
    private LoadingDialog m_dialogWait = null;

    /**
     * Backing lists for the three spinners; a spinner position is also the value sent and the
     * value showZone selects by, so reordering these entries changes what is sent and shown.
     */
    private List<String> listZone = new ArrayList<String>();
    private List<String> listType = new ArrayList<String>();
    private List<String> listSound = new ArrayList<String>();
    private ArrayAdapter<String> adapterZone, adapterType, adapterSound;

    /**
     * Set only by the spinner listeners and read when sending; zoneIndex runs 1 to 40, with 40
     * meaning the all-zones entry, while typeIndex and soundIndex equal the spinner positions.
     */
    private int zoneIndex, typeIndex, soundIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gprs_zone_set);
        Intent intent = this.getIntent();
        // getExtras() is dereferenced directly, so the activity must be started with a bundle
        // holding a DevRegInfo under this key.
        devRegInfo = (DevRegInfo) intent.getExtras().getSerializable(df.BUNDLE_DEV_KEY);

        txtHeader = (TextView) findViewById(R.id.txt_head_navi);
        txtHeader.setText("防区设置");
        btnReturn = (Button) findViewById(R.id.btn_back);

        tvDevDesc = (TextView) findViewById(R.id.tv_dev_info_desc);
        tvDevDesc.setText("设备:" + devRegInfo.getSzUserID() + "(" + devRegInfo.getSzUserName() + ")");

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

        // Positions 0 to 38 show zones 1 to 39 and position 39 is the all-zones entry, so position
        // + 1 in the listener gives 1 to 39 for real zones and 40 for all zones.
        for (int i = 1; i < 40; i++) {
            listZone.add("" + i);
        }
        listZone.add("所有防区");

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

        listSound.add("静音");
        listSound.add("持续音");

        adapterZone = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item,
                listZone);
        adapterZone
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Setting the adapter makes the spinner report its first item once laid out, so the
        // listener runs showZone(1) and the screen opens on zone 1's cached values.
        spinZone.setAdapter(adapterZone);
        spinZone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Example: picking the entry "9" gives position 8 and zoneIndex 9, which enables
                // the detector ID field; the entry "8" gives zoneIndex 8 and disables it.
                zoneIndex = position + 1;

                if (zoneIndex < 9) {
                    edID.setEnabled(false);
                } else {
                    edID.setEnabled(true);
                }
                // The all-zones entry has no cached zone to show, so the ID is cleared and locked
                // and both other spinners reset to their first entries.
                if (zoneIndex != 40) {
                    showZone(zoneIndex);
                } else {
                    edID.setEnabled(false);
                    edID.setText("");
                    spinType.setSelection(0);
                    spinSound.setSelection(0);
                }
                parent.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                parent.setVisibility(View.VISIBLE);
            }
        });

        spinZone.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the spinner still opens its
                // drop-down.
                return false;
            }
        });

        spinZone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        adapterType = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item,
                listType);
        adapterType
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinType.setAdapter(adapterType);
        spinType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // The position is stored as is and later cast to a byte for setmType, so position
                // 3 sends type 3.
                typeIndex = position;
                parent.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                parent.setVisibility(View.VISIBLE);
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
                android.R.layout.simple_spinner_item,
                listSound);
        adapterSound
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinSound.setAdapter(adapterSound);
        spinSound.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Stored as the buzz value; position 1, the continuous-tone entry, sends 1.
                soundIndex = position;
                parent.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                parent.setVisibility(View.VISIBLE);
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

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == btnReturn.getId()) {
                    finish();
                } else if (v.getId() == btnZoneSet.getId()) {
                    // Both send buttons refuse to start a task while DeviceList reports the device
                    // offline, showing a toast instead.
                    if (DeviceList.getInstance().getOnlineStatus(devRegInfo.getSzUserID()) == df.DEVICE_OFFLINE_STATUS) {
                        ToastUtil.show(GPRSZoneSetActivity.this, "设备不在线，无法对设备进行操作!");
                    } else {
                        DoZoneAnsyTask();
                    }
                } else if (v.getId() == btnOption.getId()) {
                    if (DeviceList.getInstance().getOnlineStatus(devRegInfo.getSzUserID()) == df.DEVICE_OFFLINE_STATUS) {
                        ToastUtil.show(GPRSZoneSetActivity.this, "设备不在线，无法对设备进行操作!");
                    } else {
                        DoSysAnsyTask();
                    }
                }
            }
        };

        btnReturn.setOnClickListener(listener);

        m_dialogWait = new LoadingDialog(this);
        m_dialogWait.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        btnZoneSet.setOnClickListener(listener);
        btnOption.setOnClickListener(listener);

        // Runs after the views are bound; it reads the singleton's main panel without checks, so
        // that panel must already be loaded when this screen opens.
        ShowSysoption();
    }

    /**
     * Reads the cached zone from the singleton's main panel and selects the spinners by its stored
     * type and buzz values, which therefore must be valid positions in listType (0 to 9) and
     * listSound (0 to 1).
     */
    private void showZone(int zoneIndex) {
        edID.setText(GprsSysParaUtil.getInstance().getmMainPlane().getPlanezone(zoneIndex).getmDectorID());
        spinType.setSelection(GprsSysParaUtil.getInstance().getmMainPlane().getPlanezone(zoneIndex).getmType());
        spinSound.setSelection(GprsSysParaUtil.getInstance().getmMainPlane().getPlanezone(zoneIndex).getmBuzz());
    }

    /**
     * Fills the option fields from the cached system options; each checkbox is ticked only when
     * its stored flag is exactly 1.
     */
    private void ShowSysoption() {
        edEntry.setText("" + GprsSysParaUtil.getInstance().getmMainPlane().getSysOption().getmEntryDelay());
        edExit.setText("" + GprsSysParaUtil.getInstance().getmMainPlane().getSysOption().getmExitDelay());
        edMin.setText("" + GprsSysParaUtil.getInstance().getmMainPlane().getSysOption().getmRingTime());
        chkEnable.setChecked((GprsSysParaUtil.getInstance().getmMainPlane().getM0buzz() == 1) ? true : false);
        chkBcfTsy.setChecked((GprsSysParaUtil.getInstance().getmMainPlane().getSysOption().getmArmDisSound() == 1) ? true : false);
    }

    private AsyncTask zoneTask;

    /**
     * The zone parameters are built from the current field and spinner values on the main thread
     * before the task starts, so later edits do not change what is sent.
     */
    private void DoZoneAnsyTask() {
        final PlaneZonePara planeZonePara = new PlaneZonePara();
        planeZonePara.setmDectorID(StringUtil.getString(edID.getText()));
        planeZonePara.setmBuzz((byte) soundIndex);
        planeZonePara.setmType((byte) typeIndex);

        // the "all zones" entry is sent as zone 0xFF
        if (zoneIndex == 40)
            zoneIndex = 0xFF;

        zoneTask = new AsyncTask() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                m_dialogWait.setText("数据发送中 请稍候");
                m_dialogWait.show();
            }

            @Override
            protected Object doInBackground(Object... params) {
                int iRet = 1;
                try {
                    OptDevInfo optDevInfo = new OptDevInfo();
                    optDevInfo.setId(devRegInfo.getSzUserID());
                    optDevInfo.setPassword(devRegInfo.getSzPsw());
                    optDevInfo.setType(devRegInfo.getlDevType());
                    // Any exception is only logged, leaving iRet at its initial value, which
                    // onPostExecute then compares with df.RES_SUCCESS.
                    iRet = MPNetUtil.setGprsZone(GPRSZoneSetActivity.this, optDevInfo,
                            zoneIndex,
                            planeZonePara);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return iRet;
            }

            protected void onPostExecute(Object result) {
                Log.i("test", "llLoading invisible");
                m_dialogWait.dismiss();
                // DataUtil.getInt turns the boxed task result back into an int before the success
                // comparison.
                int res = DataUtil.getInt(result);
                if (res == df.RES_SUCCESS) {
                    ToastUtil.show(GPRSZoneSetActivity.this, "设置成功");
                    // The cache is updated only on success, with the same zoneIndex that was sent,
                    // so the next showZone reflects what the device accepted.
                    GprsSysParaUtil.getInstance().setZone(zoneIndex, planeZonePara);
                } else {
                    ToastUtil.show(GPRSZoneSetActivity.this, "设置失败");
                }
                super.onPostExecute(result);
            }

        }.execute();
    }

    private AsyncTask sysTask;

    /**
     * Each field is first checked for being empty, then parsed and range-checked; any failure
     * shows a toast and returns before a task is created.
     */
    private void DoSysAnsyTask() {
        final SysOptionPara sysOptionPara = new SysOptionPara();

        if (StringUtil.getString(edEntry.getText()).equals("")) {
            ToastUtil.show(this, "进入延时未设置");
        } else if (StringUtil.getString(edExit.getText()).equals("")) {
            ToastUtil.show(this, "退出延时未设置");
        } else if (StringUtil.getString(edMin.getText()).equals("")) {
            ToastUtil.show(this, "警号时间未设置");
        } else {
            // Example: an entry of 30 passes the 1 to 60 check and is later sent as (byte) 30,
            // while 0 or 61 is rejected.
            int nEntry = RdDataUtil.number(edEntry.getText());
            if (nEntry < 1 || nEntry > 60) {
                ToastUtil.show(this, "进入延时为1~60s");
                return;
            }

            int nExit = RdDataUtil.number(edExit.getText());
            if (nExit < 1 || nExit > 60) {
                ToastUtil.show(this, "退出延时为1~60s");
                return;
            }

            // Unlike the delays, 0 is allowed here; the toast states it means the siren sounds
            // without stopping.
            int nringtime = RdDataUtil.number(edMin.getText());
            if (nringtime < 0 || nringtime > 10) {
                ToastUtil.show(this, "警号时间为0~10分钟，0代表警号一直鸣叫");
                return;
            }

            sysOptionPara.setmArmDisSound((byte) (chkBcfTsy.isChecked() ? 1 : 0));
            // The enable checkbox is sent in the comm-test field, and on success the same state is
            // stored as the panel's m0buzz flag that ShowSysoption reads back.
            sysOptionPara.setmCommTestTime((byte) (chkEnable.isChecked() ? 1 : 0));

            // The values are parsed a second time here; the range checks above keep them within 0
            // to 60, so the byte cast leaves them unchanged.
            sysOptionPara.setmEntryDelay((byte) Integer.parseInt(StringUtil.getString(edEntry.getText())));
            sysOptionPara.setmExitDelay((byte) Integer.parseInt(StringUtil.getString(edExit.getText())));
            sysOptionPara.setmRingTime((byte) Integer.parseInt(StringUtil.getString(edMin.getText())));

            sysTask = new AsyncTask() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    m_dialogWait.setText("数据发送中 请稍候");
                    m_dialogWait.show();
                }

                @Override
                protected Object doInBackground(Object... params) {
                    int iRet = df.RES_FAILURE;
                    try {
                        OptDevInfo optDevInfo = new OptDevInfo();
                        optDevInfo.setId(devRegInfo.getSzUserID());
                        optDevInfo.setPassword(devRegInfo.getSzPsw());
                        optDevInfo.setType(devRegInfo.getlDevType());
                        iRet = MPNetUtil.setGprsOption(GPRSZoneSetActivity.this, optDevInfo, sysOptionPara);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return iRet;
                }

                protected void onPostExecute(Object result) {
                    m_dialogWait.dismiss();
                    int res = DataUtil.getInt(result);
                    if (res == df.RES_SUCCESS) {
                        ToastUtil.show(GPRSZoneSetActivity.this, "设置成功");
                        // The whole option set replaces the cached one only on success, keeping
                        // the cache in step with the device.
                        GprsSysParaUtil.getInstance().setSysOption(sysOptionPara);
                        GprsSysParaUtil.getInstance().getmMainPlane().setM0buzz((byte) (chkEnable.isChecked() ? 1 : 0));
                    } else {
                        ToastUtil.show(GPRSZoneSetActivity.this, "设置失败");
                    }
                    super.onPostExecute(result);
                }

            }.execute();

        }
    }


}
