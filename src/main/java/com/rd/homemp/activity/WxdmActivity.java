/*
 * Pairs a wireless device, either a remote or a detector as given by the WireLessInfo extra, with
 * a slot on the panel of the device described by the DevRegInfo extra. initView fills a spinner
 * with slot labels, 1 to 8 for remotes and 9 to 38 for zones, and the chosen position is kept in
 * index. Pressing OK looks up that slot in the main panel parameters cached by DeviceList, asks
 * before overwriting an occupied slot, then runs an AsyncTask that sends the code through
 * MPNetUtil. The task's result is posted to mHandler, whose success methods write the code into
 * the cached slot and close the screen, while the failure methods only show a toast.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.qianzhi.android.util.ToastUtil;
import com.qianzhi.core.util.DataUtil;
import com.rd.homemp.R;
import com.rd.homemp.data.DeviceList;
import com.rd.homemp.dialog.LoadingDialog;
import com.rd.homemp.network.DevRegInfo;
import com.rd.homemp.network.MPNetUtil;
import com.rd.homemp.network.OptDevInfo;
import com.rd.homemp.network.PlaneZonePara;
import com.rd.homemp.network.RemotePara;
import com.rd.homemp.network.WireLessInfo;
import com.rd.homemp.util.df;
import com.rd.lib.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class WxdmActivity  extends BaseActivity{
    private TextView mTxtTitle;
    private Button mBtnBack;
    private TextView mTxtID;
    private TextView mTxtType;
    private Button mBtnOk;
    private Button mBtnCancel;
    private Spinner mSpinner;
    private LoadingDialog mDialogWait;
    /**
     * Spinner labels, filled once in initView; they stay empty when no WireLessInfo extra was
     * passed.
     */
    private List<String>list =new ArrayList<String> ();
    private ArrayAdapter<String>adapter;
    /**
     * Spinner position last reported by onItemSelected. DoWxdm, the confirm dialog, the network
     * calls and the success toasts all read it when they run, not when OK was pressed.
     */
    private int index;
    private WireLessInfo mWireLessInfo;
    private DevRegInfo mDevRegInfo;
    private TextView tvDevDesc;

    /**
     * Receives the MSG_ codes below from the task's onPostExecute and routes each to its success
     * or failure method.
     */
    private Handler mHandler;

    private static final int MSG_REMOTE_SET_SUCCESS = 1;
    private static final int MSG_REMOTE_SET_FAILURE = 2;
    private static final int MSG_ZONE_SET_SUCCESS = 3;
    private static final int MSG_ZONE_SET_FAILURE = 4;

    /**
     * Last started pairing task, kept so a new request can cancel it.
     */
    private AsyncTask mWxdmTask;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxdm);
        Intent intent = getIntent();
        // Both extras are read without a null check on getExtras, so the caller must supply the
        // bundle.
        mWireLessInfo=(WireLessInfo) intent.getExtras().get(df.BUNDLE_WIRELESS_INFO);
        mDevRegInfo=(DevRegInfo) intent.getExtras().get(df.BUNDLE_DEV_KEY);
        initView();
    }
    /**
     * 功能:初始化
     */
    private void initView() {
        mTxtTitle=(TextView) findViewById(R.id.txt_head_navi);
        mTxtTitle.setText("无线对码");
        mBtnBack=(Button) findViewById(R.id.btn_back);
        mBtnBack.setOnClickListener(mBtnClicker);

        //显示设备信息
        tvDevDesc = (TextView) findViewById(R.id.tv_dev_info_desc);
        tvDevDesc.setText("设备:" + mDevRegInfo.getSzUserID() + "(" + mDevRegInfo.getSzUserName() + ")");

        mTxtID=(TextView) findViewById(R.id.wxdm_id);
        mTxtType=(TextView) findViewById(R.id.wxdm_dev_type);
        mBtnOk=(Button) findViewById(R.id.wxdm_btn_ok);
        mBtnCancel=(Button) findViewById(R.id.wxdm_btn_cancel);
        mBtnOk.setOnClickListener(mBtnClicker);
        mBtnCancel.setOnClickListener(mBtnClicker);


        mSpinner=(Spinner) findViewById(R.id.wxdm_spinner);
        if (mWireLessInfo!=null) {
            if (mWireLessInfo.getType()==df.WXDM_TYPE_REOMTE) {//遥控器
                // Remote slots map directly: spinner position p is remote p, shown as label p+1.
                for (int i = 0; i < 8; i++) {
                    list.add(""+(i+1));
                }
                mTxtType.setText("设备类型: 遥控器");
            }else {
                // Zone labels start at 9. Position 0 shows "9", and every zone lookup adds 9 to
                // index, so position 21 is zone 30.
                for (int i = 8; i < 38; i++) {//防区
                    list.add(""+(i+1));
                }
                mTxtType.setText("设备类型: 红外探测器");
            }
            mTxtID.setText(mWireLessInfo.getWifiLessCode());
        }
        //适配器
        adapter = new ArrayAdapter<String>(WxdmActivity.this, android.R.layout.simple_spinner_item, list);
        //设置下拉样式
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //绑定spinner
        mSpinner.setAdapter(adapter);
        mSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Stores the selection for DoWxdm; showWXDM has no body, so nothing else changes
                // on selection.
                index = position;
                showWXDM(index);
                adapterView.setVisibility(android.view.View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                adapterView.setVisibility(android.view.View.VISIBLE);
            }
        });
        mSpinner.setOnTouchListener(new Spinner.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch to the Spinner's own handling, so it still
                // opens its drop-down.
                return false;
            }
        });
        mSpinner.setOnFocusChangeListener(new Spinner.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });

        mDialogWait = new LoadingDialog(this);

        // Created during onCreate on the main thread, so messages are handled there and the result
        // methods can touch views and finish the activity.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_REMOTE_SET_FAILURE) {
                    remoteSetFailure();
                } else if (msg.what == MSG_REMOTE_SET_SUCCESS) {
                    remoteSetSuccess();
                } else if (msg.what == MSG_ZONE_SET_FAILURE) {
                    zoenSetFailure();
                } else if (msg.what == MSG_ZONE_SET_SUCCESS) {
                    zoneSetSuccess();
                }
            }
        };

    }

    private void showWXDM(int index) {

    }

    private View.OnClickListener mBtnClicker=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancel and back both just close the screen; only OK starts pairing.
            int viewid=v.getId();
            if (viewid==mBtnCancel.getId()) {//取消
                finish();
            }else if (viewid==mBtnOk.getId()) {//保存
                DoWxdm();
            }else if (viewid==mBtnBack.getId()) {//后退
                finish();
            }
        }
    };
    /**
     * 功能:开始对码
     */
    private void DoWxdm() {
        // When the cached record for the slot is null, neither the dialog nor the task runs, so OK
        // does nothing.
        if (mWireLessInfo.getType()==df.WXDM_TYPE_REOMTE) {
            RemotePara remotePara=DeviceList.getInstance().getMainpanelPara().getRemote(index);
            if (remotePara!=null) {
                // An empty remote ID marks a free slot, which is written at once; any other value
                // needs confirmation first.
                if (! remotePara.getmRemoteID().equals("")) {//已经存在
                    //弹出提示对话框
                    showConfirmDialog(this);
                }else {
                    wxdmTask();
                }
            }
        }else {
            // Same offset as the spinner labels, so the zone number matches what the user picked.
            int zone = index + 9;
            PlaneZonePara planeZonePara = DeviceList.getInstance().getMainpanelPara().getPlanezone(zone);
            if (planeZonePara!=null) {
                if (! planeZonePara.getmDectorID().equals("")) {//已经存在
                    //弹出提示对话框
                    showConfirmDialog(this);
                }else {
                    wxdmTask();
                }
            }
        }

    }

    private void showConfirmDialog(Context context) {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("警告");
        String msg="";
        if (mWireLessInfo.getType()==df.WXDM_TYPE_REOMTE) {//遥控器
            // The numbers shown match the spinner labels: index+1 for remotes, index+9 for zones.
            msg=(index+1)+"号已经存在遥控器，是否覆盖?";
        }else {
            msg=(index+9)+"号防区无线设备已经存在，是否覆盖?";
        }
        builder.setMessage(msg);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.create().dismiss();
                // Overwriting goes through the same task as a free slot.
                wxdmTask();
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


    private void wxdmTask() {
        // cancel(true) may interrupt the running request, and a cancelled AsyncTask skips
        // onPostExecute, so only the newest task reports a result.
        if (mWxdmTask != null) {
            mWxdmTask.cancel(true);
        }

        mWxdmTask = new AsyncTask() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mDialogWait.setText("参数设置中...");
                mDialogWait.show();
            }

            @Override
            protected Object doInBackground(Object... arg0) {
                // Starts as failure, so an exception thrown while building or sending the request
                // is reported as a failed save.
                int res = df.RES_FAILURE;
                try {
                    OptDevInfo optDevInfo = new OptDevInfo();
                    // The panel is addressed with the user ID, password and device type stored in
                    // DevRegInfo.
                    optDevInfo.setId(mDevRegInfo.getSzUserID());//用户ID
                    optDevInfo.setPassword(mDevRegInfo.getSzPsw());
                    optDevInfo.setType(mDevRegInfo.getlDevType());

                    if (mWireLessInfo.getType() == df.WXDM_TYPE_REOMTE) {//遥控器
                        res = remoteSet(optDevInfo);
                    } else {
                        res = zoneSet(optDevInfo);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return res;
            }

            @Override
            protected void onPostExecute(Object o) {
                // The wait dialog shown in onPreExecute is closed before any result is handled, on
                // success and failure alike.
                mDialogWait.dismiss();

                // Only 0 counts as success; -1 and any code the device refuses with are failures.
                if (DataUtil.getInt(o) != df.RES_SUCCESS) {
                    if (mWireLessInfo.getType() == df.WXDM_TYPE_REOMTE) {//遥控器
                        // Posting to mHandler runs the result method in a later main-thread
                        // message instead of directly inside onPostExecute.
                        Message msg = new Message();
                        msg.what = MSG_REMOTE_SET_FAILURE;
                        mHandler.sendMessage(msg);
                    } else {//防区
                        Message msg = new Message();
                        msg.what = MSG_ZONE_SET_FAILURE;
                        mHandler.sendMessage(msg);
                    }
                } else {
                    if (mWireLessInfo.getType() == df.WXDM_TYPE_REOMTE) {//遥控器
                        Message msg = new Message();
                        msg.what = MSG_REMOTE_SET_SUCCESS;
                        mHandler.sendMessage(msg);
                    } else {//防区
                        Message msg = new Message();
                        msg.what = MSG_ZONE_SET_SUCCESS;
                        mHandler.sendMessage(msg);
                    }
                }

                super.onPostExecute(o);
            }
        }.execute();
    }


    private int remoteSet(OptDevInfo optDevInfo) {
        // The zero-based index goes to the panel as the remote number, for example position 3 for
        // the slot labelled 4.
        int devType = DeviceList.getInstance().getDeviceType(mDevRegInfo);
        return MPNetUtil.remoteSet(WxdmActivity.this, optDevInfo, devType, index, (byte) 1, mWireLessInfo.getWifiLessCode());
    }

    private void remoteSetSuccess() {
        ToastUtil.show(WxdmActivity.this, "已经成功保存到" + (index + 1) + "号遥控器", 1500);
        // The cache is updated only after the panel accepted the write; if the slot record is
        // null, only the toast and finish happen.
        RemotePara remotePara = DeviceList.getInstance().getMainpanelPara().getRemote(index);
        if(remotePara != null){
            remotePara.setmRemoteID(mWireLessInfo.getWifiLessCode());
            remotePara.setmEnable((byte) 1);
        }

        // The screen closes only on success; callers see the updated cached record.
        finish();
    }

    private void remoteSetFailure() {
        ToastUtil.show(WxdmActivity.this, "遥控器数据保存失败", 1000);
    }

    private int zoneSet(OptDevInfo optDevInfo) {
        int devType = DeviceList.getInstance().getDeviceType(mDevRegInfo);
        // Recomputed from index when the task runs, using the same +9 offset as DoWxdm.
        int zone = index + 9;
        PlaneZonePara planeZonePara = DeviceList.getInstance().getMainpanelPara().getPlanezone(zone);
        // The outgoing zone record keeps the buzz, enable and type values already cached for this
        // zone and only replaces the detector code; the cache takes it in zoneSetSuccess.
        PlaneZonePara newZonePara = new PlaneZonePara();
        newZonePara.setmDectorID(mWireLessInfo.getWifiLessCode());
        newZonePara.setmBuzz(planeZonePara.getmBuzz());
        newZonePara.setmEnable(planeZonePara.getmEnable());
        newZonePara.setmType(planeZonePara.getmType());

        return MPNetUtil.panelZoneSet(WxdmActivity.this, optDevInfo, devType, zone, newZonePara);
    }

    private void zoneSetSuccess() {
        // index + 8 + 1 equals the zone number used in zoneSet, so position 0 reports zone 9.
        ToastUtil.show(WxdmActivity.this, "已经成功保存到" + (index + 8 + 1) + "号防区", 1500);
        int zone = index + 9;
        PlaneZonePara planeZonePara = DeviceList.getInstance().getMainpanelPara().getPlanezone(zone);
        // Only the detector ID changes in the cache; buzz, enable and type already hold the values
        // zoneSet sent.
        planeZonePara.setmDectorID(mWireLessInfo.getWifiLessCode());
        finish();
    }

    /**
     * The activity stays open after a failure, so the user can press OK again to retry.
     */
    private void zoenSetFailure() {
        ToastUtil.show(WxdmActivity.this, "无线探测器数据保存失败", 1000);
    }



}
