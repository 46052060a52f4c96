/*
 * Sign-in screen that reads a user ID and password and runs the login and device-list requests on
 * a background AsyncTask while a loading dialog is shown. On success it stores the credentials,
 * starts AlarmListenerService and moves to MainActivity. initView wires three buttons through one
 * shared listener. It also prefills the fields from the preferences that LoginSucess writes, so
 * the last good login reappears on the next visit. A settings button opens a dialog that stores a
 * server IP under the "srvip" preference. mUserID and mPwd are captured on the UI thread before
 * the task starts, and both the task and LoginSucess read them later.
 */
package com.rd.homemp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qianzhi.android.util.NetworkUtil;
import com.qianzhi.android.util.ToastUtil;
import com.qianzhi.core.util.DataUtil;
import com.qianzhi.core.util.StringUtil;
import com.rd.homemp.R;
import com.rd.homemp.alarm.AlarmListenerService;
import com.rd.homemp.data.DeviceList;
import com.rd.homemp.dialog.LoadingDialog;
import com.rd.homemp.network.MPNetUtil;
import com.rd.homemp.util.SharedPreferencesUtil;
import com.rd.homemp.util.df;
import com.rd.lib.BaseActivity;

public class LoginActivity extends BaseActivity{
    private Button mBtnCodeDevice;
    private Button mBtnLogin;
    private Button mBtnIPSet;
    private EditText mEditUserID;
    private EditText mEditPwd;
    /**
     * Created once in initView and shown for every login attempt; during the task its text changes
     * from the login message to the device-list message.
     */
    private LoadingDialog mDialogWait = null;
    /**
     * Snapshot of the typed user ID, taken when Login is pressed; the background task and
     * LoginSucess use this copy rather than the EditText.
     */
    private String mUserID;
    private String mPwd;
    /**
     * Holds the last started login task so onDestroy can cancel it; it stays null until Login is
     * pressed while a network is available.
     */
    private AsyncTask mLoginTask;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }
    
    private void initView(){
        mBtnCodeDevice = (Button) findViewById(R.id.btn_login_directlink);
        mBtnCodeDevice.setOnClickListener(mBtnListener);
        mBtnLogin = (Button) findViewById(R.id.btn_login_login);
        mBtnLogin.setOnClickListener(mBtnListener);
        mBtnIPSet=(Button)findViewById(R.id.btn_login_set);
        mBtnIPSet.setOnClickListener(mBtnListener);
        mEditUserID = (EditText) findViewById(R.id.ed_login_usr);
        mEditPwd = (EditText) findViewById(R.id.ed_login_pwd);
        
        mDialogWait = new LoadingDialog(this);
        mDialogWait.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				Log.d("MPHome LoginActivity", "Stop");
			}
		});
        MPNetUtil.initPreData(this);
        // The "UserID" and "UserPwd" keys are the ones LoginSucess saves, so these fields show the
        // credentials of the last successful login.
        mEditUserID.setText(SharedPreferencesUtil.getInstance(this).getPreferencesString("UserID"));
        mEditPwd.setText(SharedPreferencesUtil.getInstance(this).getPreferencesString("UserPwd"));
    }
    
    /**
     * One listener serves all three buttons and dispatches on the view ID; any other ID is
     * ignored.
     */
    private View.OnClickListener mBtnListener=new View.OnClickListener(){
        public void onClick(View v){
            int id = v.getId();
            switch(id){
                case R.id.btn_login_login:
                    loginAnsyTask();
                    break;
                case R.id.btn_login_directlink:{
                	 startActivity(new Intent(LoginActivity.this,DeviceSelectActivity.class));
                    break;
                }
                case R.id.btn_login_set:
                	syscfgDialog(LoginActivity.this);
                    break;
            }
        }
    };
    
    public void syscfgDialog(Context mycontext){
    	AlertDialog.Builder builder =new AlertDialog.Builder(mycontext);
        // The dialog is shown first so that getWindow returns a live window whose content can then
        // be replaced with the custom layout.
        final AlertDialog dialog=builder.show();
        View view = LayoutInflater.from(mycontext).inflate(R.layout.dialog_syscfg, null);
        Window window = dialog.getWindow();
        window.setContentView(view);
        // Clearing these flags lets the EditText in the custom view take focus and raise the soft
        // keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        //Dialog_head_navi
        TextView tx_navi = (TextView) window.findViewById(R.id.txt_head_navi);
        tx_navi.setText("服务器IP设置");
        EditText ed_srvip = (EditText) window.findViewById(R.id.ed_syscfg_srvip);
        ed_srvip.setText(SharedPreferencesUtil.getInstance(mycontext).getPreferencesString("srvip"));
        // This is the field's editable buffer, so the save handler reads whatever the user has
        // typed by the time Save is clicked.
        final CharSequence seq_srvip = ed_srvip.getText();

        Button btn_save = (Button)window.findViewById(R.id.btn_syscfg_save);
        btn_save.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
            	SharedPreferencesUtil.getInstance(mycontext).savePreferences("srvip", StringUtil.getString(seq_srvip));
                Toast.makeText(mycontext, "保存成功", 2000).show();
                dialog.dismiss();
            }
        });

        Button btn_cancel = (Button)window.findViewById(R.id.btn_syscfg_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                dialog.dismiss();
            }
        });
    }

    /**
     * Runs on the UI thread from onPostExecute; saving the snapshot values here is what lets
     * initView prefill them next time.
     */
    private void LoginSucess(){
    	SharedPreferencesUtil.getInstance(this).savePreferences("UserID", StringUtil.getString(mUserID));
    	SharedPreferencesUtil.getInstance(this).savePreferences("UserPwd", StringUtil.getString(mPwd));
        startService(new Intent(this, AlarmListenerService.class));
        // 跳转界定
        startActivity(new Intent(LoginActivity.this,MainActivity.class));
        // Finishing removes the login screen, so Back from MainActivity does not return to it.
        finish();
    }

    private void LoginFailure(){
        ToastUtil.show(this, getString(R.string.tips_login_failure));
    }
    
    /**
     * Without a network only a toast is shown and no task is created, so mLoginTask keeps its
     * previous value.
     */
    private void loginAnsyTask(){
        if (!NetworkUtil.checkNetwork(this)) {
            ToastUtil.show(this, getString(R.string.tips_net_not_link));
        } else {
            mUserID = StringUtil.getString(mEditUserID.getText());
            mPwd = StringUtil.getString(mEditPwd.getText());
            
            mLoginTask = new AsyncTask() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    mDialogWait.setText(getString(R.string.tips_login_wait));
                    mDialogWait.show();
                }

                @Override
                protected Object doInBackground(Object... objects) {
                    // Starts as failure so that an exception before any assignment still reports a
                    // failed login.
                    int loginResult = df.RES_FAILURE;
                    try {
                        loginResult = MPNetUtil.login(LoginActivity.this, mUserID, mPwd);
                        // Only a result other than RES_FAILURE goes on to fetch devices, and the
                        // device-list result then replaces the login result.
                        if(loginResult != df.RES_FAILURE) {
							mDialogWait.setText(getString(R.string.tips_get_dev_list_wait));
							// A device list that fails fails the login.
							if (DeviceList.getInstance().getLoginUserInfo().getmType() == 6) {
								loginResult = MPNetUtil.getGprsDevList(LoginActivity.this, DeviceList.getInstance().getLoginUserInfo());
							}else if (DeviceList.getInstance().getLoginUserInfo().getmType() == 5) {
								loginResult = MPNetUtil.getDevList(LoginActivity.this, DeviceList.getInstance().getLoginUserInfo());
							}else{
								// For any other user type both lists are fetched: the regular list
								// sets the result, and a failing GPRS list overrides it. For
								// example, if the regular list succeeds but GPRS returns
								// RES_FAILURE, the result is RES_FAILURE and LoginFailure runs.
								loginResult = MPNetUtil.getDevList(LoginActivity.this, DeviceList.getInstance().getLoginUserInfo());
								if (MPNetUtil.getGprsDevList(LoginActivity.this, DeviceList.getInstance().getLoginUserInfo()) == df.RES_FAILURE) {
									loginResult = df.RES_FAILURE;
								}
							}
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        loginResult = df.RES_FAILURE;
                    }
                    return loginResult;
                }

                @Override
                protected void onPostExecute(Object o) {
                    Log.i("test", "llLoading invisible");
                    mDialogWait.dismiss();
                    // Any value other than RES_FAILURE counts as success, so the exact success
                    // code from the last device-list call does not matter.
                    if (DataUtil.getInt(o) != df.RES_FAILURE) {
                        LoginSucess();
                    } else {
                        LoginFailure();
                    }
                    super.onPostExecute(o);
                }
            }.execute();
        }
    }
    
    @Override
    protected void onDestroy() {
    	mDialogWait.dismiss();
    	// Cancelling with true asks for the running task to be interrupted; a cancelled AsyncTask
    	// skips onPostExecute, so LoginSucess cannot start MainActivity after this screen is gone.
    	if(null != mLoginTask) {
    		mLoginTask.cancel(true);
    	}
        super.onDestroy();
    }
    public void onCancel(View view){
        finish();
    }
}
