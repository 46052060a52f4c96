/*
 * Edits three groups of a device's network settings, each sent to the device on its own: a center
 * server with account and password, mail settings, and an FTP server with account and password.
 * initView fills the text fields from the copies held by DeviceList's IPC network object and skips
 * any group that is null. Each group's button reads its fields into a new value object and sends
 * it from an AsyncTask through MPNetUtil, using the device identity from the DevRegInfo in the
 * Intent. Only the center change asks for confirmation first. All three tasks share one loading
 * dialog.
 */
package com.rd.homemp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.qianzhi.android.util.ToastUtil;
import com.qianzhi.core.util.DataUtil;
import com.qianzhi.core.util.StringUtil;
import com.rd.homemp.R;
import com.rd.homemp.data.DeviceList;
import com.rd.homemp.dialog.LoadingDialog;
import com.rd.homemp.network.DevRegInfo;
import com.rd.homemp.network.EmailInfo;
import com.rd.homemp.network.FtpInfo;
import com.rd.homemp.network.IPCCenterNetwork;
import com.rd.homemp.network.MPNetUtil;
import com.rd.homemp.network.OptDevInfo;
import com.rd.homemp.util.df;
import com.rd.lib.BaseActivity;

public class IPCUsrSetAcitvity extends BaseActivity{
    /**
     * Read from the Intent extras under df.BUNDLE_DEV_KEY. Each send builds its OptDevInfo from
     * this object's id, password and device type.
     */
    DevRegInfo mDevRegInfo;
    TextView tvTitle;
    TextView tvDevInfo;
    Button btnBack;
    Button mBtnUsr;
    Button mBtnFtp;
    Button mBtnEmail;
    /**
     * Center-server fields, filled by updateCenterInfo and read by DoCenterSet.
     */
    EditText edCenterIP;
    EditText edUsr;
    EditText edPwd;
    
    /**
     * Mail fields: the send field maps to the account and the receive field to the address, in
     * both directions.
     */
    EditText edSmtpSrv;
    EditText edSmtpSend;
    EditText edSmtpRecv;
    EditText edSmtpPwd;
    
    EditText edFtpAddr;
    EditText edFtpAccount;
    EditText edFtpPwd;
    
    /**
     * One dialog shared by all three send tasks; each task's onPreExecute resets its text before
     * showing it.
     */
    LoadingDialog mDialogWait;
	@Override
	public void onCreate(Bundle savedInstanceState ){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ipc_net_set);
		Intent intent = getIntent();
		mDevRegInfo = (DevRegInfo)intent.getExtras().getSerializable(df.BUNDLE_DEV_KEY);
		initView();
	}
	
	private void initView(){
        tvTitle = (TextView)findViewById(R.id.txt_head_navi);
        tvTitle.setText("网络设置");
        
        tvDevInfo = (TextView)findViewById(R.id.tv_dev_info_desc);
        tvDevInfo.setText("设备:"+mDevRegInfo.getSzUserID()+"("+mDevRegInfo.getSzUserName()+")");
        
        btnBack = (Button)findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mClickListener);
        
        edCenterIP = (EditText)findViewById(R.id.ed_ipc_netset_srvip);
        edUsr = (EditText)findViewById(R.id.ed_ipc_netset_usr);
        edPwd = (EditText)findViewById(R.id.ed_ipc_netset_pwd);
        
        edSmtpSrv = (EditText)findViewById(R.id.ed_ipc_netset_smtp_srv);
        edSmtpSend = (EditText)findViewById(R.id.ed_ipc_netset_smtp_send);
        edSmtpRecv = (EditText)findViewById(R.id.ed_ipc_netset_smtp_recv);
        edSmtpPwd = (EditText)findViewById(R.id.ed_ipc_netset_smtp_pwd);
        
        edFtpAddr = (EditText)findViewById(R.id.ed_ipc_netset_ftp_ip);
        edFtpAccount = (EditText)findViewById(R.id.ed_ipc_netset_ftp_usr);
        edFtpPwd = (EditText)findViewById(R.id.ed_ipc_netset_ftp_pwd);
               
        mBtnUsr = (Button)findViewById(R.id.btn_ipc_netset_usr);
        mBtnEmail = (Button)findViewById(R.id.btn_ipc_netset_smtp);
        mBtnFtp = (Button)findViewById(R.id.btn_ipc_netset_ftp);
        mDialogWait = new LoadingDialog (this);
        
        mBtnEmail.setOnClickListener(mClickListener);
        mBtnFtp.setOnClickListener(mClickListener);
        mBtnUsr.setOnClickListener(mClickListener);
        
        // The shown values come from the DeviceList singleton, not from the device.
        // getmIPCNetwork() must be non-null. Each of its three groups may be null, which leaves
        // that group's fields empty.
        IPCCenterNetwork ipcCenterNetwork = DeviceList.getInstance().getmIPCNetwork().getmCenterNetwork();
        if (ipcCenterNetwork != null)
        {
        	updateCenterInfo(ipcCenterNetwork);
        }
        
        EmailInfo emailInfo = DeviceList.getInstance().getmIPCNetwork().getmEmailInfo();
        if (emailInfo != null)
        {
        	updateEmailInfo(emailInfo);
        }
        
        FtpInfo ftpInfo= DeviceList.getInstance().getmIPCNetwork().getmFtpInfo();
        if (ftpInfo != null){
        	updateFtpInfo(ftpInfo);
        }
	}
	
	/**
	 * Copies server, account and password into the center fields; the caller has already checked
	 * that the object is non-null.
	 */
	private void updateCenterInfo(IPCCenterNetwork ipcCenterNetwork)
	{
		edCenterIP.setText(ipcCenterNetwork.getmSrv());
		edUsr.setText(ipcCenterNetwork.getmAccount());
		edPwd.setText(ipcCenterNetwork.getmPasswd());
	}
	
	/**
	 * Stored account goes to the sender field and address to the receiver field, the reverse of
	 * the mapping in DoEmailSet.
	 */
	private void updateEmailInfo(EmailInfo emailInfo)
	{
		edSmtpSrv.setText(emailInfo.getmSrvName());
		edSmtpSend.setText(emailInfo.getmAccount());
		edSmtpRecv.setText(emailInfo.getmAddr());
		edSmtpPwd.setText(emailInfo.getmPassword());
	}
	
    private void updateFtpInfo(FtpInfo ftpInfo)
    {
    	edFtpAddr.setText(ftpInfo.getmSrv());
    	edFtpAccount.setText(ftpInfo.getmAccount());
    	edFtpPwd.setText(ftpInfo.getmPasswd());
    }
	
    /**
     * The center button opens a warning dialog first, while the FTP and mail buttons send at once.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == btnBack.getId())
            {
                finish();
            }
            else if (id == mBtnUsr.getId())
            {
                showConfirmDialog(IPCUsrSetAcitvity.this);
            }
            else if (id == mBtnFtp.getId())
            {
                DoFtpSet();
            }
            else if (id == mBtnEmail.getId())
            {
                DoEmailSet();
            }
        }
    };
	 private void showConfirmDialog(Context context) {
	     final AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setTitle("警告");
	        builder.setMessage("修改网络设置会造成设备暂时中断连接!");

	        // The positive button is the only path from this dialog to DoCenterSet; the negative
	        // one sends nothing.
	        builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
	        {
	            @Override
	            public void onClick(DialogInterface dialog, int which)
	            {
	                builder.create().dismiss();
	                DoCenterSet();
	            }
	        });

	        builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
	        {
	            @Override
	            public void onClick(DialogInterface dialog, int which)
	            {
	                builder.create().dismiss();
	            }
	        });
	        builder.create().show(); 
	 }
		/**
		 * Checks the server field before any network work. If setmSrv returns false, an error
		 * toast is shown and no task starts. Account and password are taken as entered, with no
		 * check.
		 */
		private void DoCenterSet(){
		     // Declared final so the anonymous task can read it from its background thread.
		     final IPCCenterNetwork ipcCenterNetwork = new IPCCenterNetwork();
		     if (!ipcCenterNetwork.setmSrv(StringUtil.getString(edCenterIP.getText()))){
			     ToastUtil.show(IPCUsrSetAcitvity.this, "服务器IP非法", 500);
			     return;
		     }
		     ipcCenterNetwork.setmAccount(StringUtil.getString(edUsr.getText()));
		     ipcCenterNetwork.setmPasswd(StringUtil.getString(edPwd.getText()));
		     
		     new AsyncTask() {
		     	
		     	@Override
		     	protected void onPreExecute() {
		     		super.onPreExecute();
		     		mDialogWait.setText("数据发送中...");
		     		mDialogWait.show();
		     	}
		     	@Override
		     	protected Object doInBackground(Object...objects) {
		     		// Failure is the default, so an exception leaves res at df.RES_FAILURE.
		     		int res = df.RES_FAILURE;
		     		
		     		try{
		     			OptDevInfo optDevInfo = new OptDevInfo();
		     			optDevInfo.setId(mDevRegInfo.getSzUserID());
		     			optDevInfo.setPassword(mDevRegInfo.getSzPsw());
		     			optDevInfo.setType(mDevRegInfo.getlDevType());
		     			
		     			res = MPNetUtil.ipcSetCenter(IPCUsrSetAcitvity.this, optDevInfo, ipcCenterNetwork);
		     		}catch (Exception e) {
		     			e.printStackTrace();
					}
		     		return res;
		     	}
		     	
		     	@Override
		     	protected void onPostExecute(Object result) {
		     		mDialogWait.dismiss();
		     		// Any result other than df.RES_FAILURE counts as success. The time screen, by
		     		// contrast, requires df.RES_SUCCESS.
		     		if (DataUtil.getInt(result) != df.RES_FAILURE)
		     		{
		         		ToastUtil.show(IPCUsrSetAcitvity.this, "设置成功", 500);
		     		}
		     		else
		     		{
		         		ToastUtil.show(IPCUsrSetAcitvity.this, "设置失败", 500);
		     		}
		     		super.onPostExecute(result);
		     	}
		 	}.execute();
		}
		/**
		 * No field is validated. The four values go to ipcSetEmail as entered, with the sender
		 * text as the account and the receiver text as the address.
		 */
		private void DoEmailSet(){
		     final EmailInfo emailInfo = new EmailInfo();
		     emailInfo.setmAccount(StringUtil.getString(edSmtpSend.getText()));
		     emailInfo.setmAddr(StringUtil.getString(edSmtpRecv.getText()));
		     emailInfo.setmSrvName(StringUtil.getString(edSmtpSrv.getText()));
		     emailInfo.setmPassword(StringUtil.getString(edSmtpPwd.getText()));
		     new AsyncTask() {
		     	
		     	@Override
		     	protected void onPreExecute() {
		     		super.onPreExecute();
		     		mDialogWait.setText("数据发送中...");
		     		mDialogWait.show();
		     	}
		     	@Override
		     	protected Object doInBackground(Object...objects) {
		     		int res = df.RES_FAILURE;
		     		
		     		try{
		     			OptDevInfo optDevInfo = new OptDevInfo();
		     			optDevInfo.setId(mDevRegInfo.getSzUserID());
		     			optDevInfo.setPassword(mDevRegInfo.getSzPsw());
		     			optDevInfo.setType(mDevRegInfo.getlDevType());
		     			
		     			// Only the mail group is sent; the center and FTP settings are not part of
		     			// this call.
		     			res = MPNetUtil.ipcSetEmail(IPCUsrSetAcitvity.this, optDevInfo, emailInfo);
		     		}catch (Exception e) {
		     			e.printStackTrace();
					}
		     		return res;
		     	}
		     	
		     	@Override
		     	protected void onPostExecute(Object result) {
		     		mDialogWait.dismiss();
		     		// As in DoCenterSet, any value other than df.RES_FAILURE is shown as success.
		     		if (DataUtil.getInt(result) != df.RES_FAILURE)
		     		{
		         		ToastUtil.show(IPCUsrSetAcitvity.this, "设置成功", 500);
		     		}
		     		else
		     		{
		         		ToastUtil.show(IPCUsrSetAcitvity.this, "设置失败", 500);
		     		}
		     		super.onPostExecute(result);
		     	}
		 	}.execute();
		}
		/**
		 * Like DoEmailSet, this sends the three FTP fields without validating them, unlike the
		 * server check in DoCenterSet.
		 */
		private void DoFtpSet(){
			
			final FtpInfo ftpInfo = new FtpInfo();
			ftpInfo.setmAccount(StringUtil.getString(edFtpAccount.getText()));
			ftpInfo.setmSrv(StringUtil.getString(edFtpAddr.getText()));
			ftpInfo.setmPasswd(StringUtil.getString(edFtpPwd.getText()));
			new AsyncTask() {
		     	
		     	@Override
		     	protected void onPreExecute() {
		     		super.onPreExecute();
		     		mDialogWait.setText("数据发送中...");
		     		mDialogWait.show();
		     	}
		     	@Override
		     	protected Object doInBackground(Object...objects) {
		     		int res = df.RES_FAILURE;
		     		
		     		try{
		     			OptDevInfo optDevInfo = new OptDevInfo();
		     			optDevInfo.setId(mDevRegInfo.getSzUserID());
		     			optDevInfo.setPassword(mDevRegInfo.getSzPsw());
		     			optDevInfo.setType(mDevRegInfo.getlDevType());
		     			
		     			// Only the FTP group is sent. The exception handler keeps res at
		     			// df.RES_FAILURE, so onPostExecute shows the failure toast.
		     			res = MPNetUtil.ipcSetFtp(IPCUsrSetAcitvity.this, optDevInfo, ftpInfo);
		     		}catch (Exception e) {
		     			e.printStackTrace();
					}
		     		return res;
		     	}
		     	
		     	@Override
		     	protected void onPostExecute(Object result) {
		     		mDialogWait.dismiss();
		     		// Same success rule as the other two sends: only df.RES_FAILURE is reported as
		     		// failure.
		     		if (DataUtil.getInt(result) != df.RES_FAILURE)
		     		{
		         		ToastUtil.show(IPCUsrSetAcitvity.this, "设置成功", 500);
		     		}
		     		else
		     		{
		         		ToastUtil.show(IPCUsrSetAcitvity.this, "设置失败", 500);
		     		}
		     		super.onPostExecute(result);
		     	}
		 	}.execute();
		}
}
