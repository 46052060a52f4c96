/*
 * Collects a camera's server address, old and new login and Wi-Fi details, packs them into an
 * IPCDirectLinkRequest and multicasts the packet on the local network. configIPC validates on the
 * main thread, where each request setter can reject its value, then hands the finished request to
 * a worker thread. The worker sends the packet repeatedly and reports the outcome through
 * mMsgHandle, whose handler shows the matching toast on the main thread.
 */
package com.rd.homemp.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qianzhi.core.util.StringUtil;
import com.rd.homemp.R;
import com.rd.homemp.network.Header;
import com.rd.homemp.network.IPCDirectLinkRequest;
import com.rd.homemp.util.cmd;
import com.rd.homemp.util.df;
import com.rd.lib.BaseActivity;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

public class IPCDevDirectLink extends BaseActivity {

    /**
     * Message codes from the send thread to mMsgHandle; only these two values are handled.
     */
    private static final int MSG_SEND_DIRECT_LINK_DATA = 0x1000;
    private static final int MSG_SEND_DIRECT_LINK_FAILED = 0x1001;

    private TextView mTitle;
    private Button mBtnBack;

    private EditText mEditCMSIp;
    private EditText mEditOldUser;
    private EditText mEditOldPwd;

    private EditText mEditNewUser;
    private EditText mEditNewPwd;
    private EditText mEditConfirmPwd;

    private EditText mEditSSID;
    private EditText mEditWifiPwd;

    private Button mBtnConfirm;

    /**
     * Created in initView on the main thread, so its handleMessage runs there and can show toasts
     * on behalf of the worker thread.
     */
    private Handler mMsgHandle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ipc_directlink);

        initView();

    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.txt_head_navi);
        mTitle.setText(getString(R.string.title_ipc_directlink));

        mBtnBack = (Button) findViewById(R.id.btn_back);
        mBtnBack.setOnClickListener(mBtnClickListener);

        mEditCMSIp = (EditText) findViewById(R.id.ed_ipc_direct_srvip);
        mEditOldUser = (EditText) findViewById(R.id.ed_ipc_direct_usr);
        mEditOldPwd = (EditText) findViewById(R.id.ed_ipc_direct_oldpwd);

        mEditNewUser = (EditText) findViewById(R.id.ed_ipc_direct_newusr);
        mEditNewPwd = (EditText) findViewById(R.id.ed_ipc_direct_newpwd);
        mEditConfirmPwd = (EditText) findViewById(R.id.ed_ipc_direct_confirmpwd);

        mEditSSID = (EditText) findViewById(R.id.ed_ipc_direct_ssid);
        mEditWifiPwd = (EditText) findViewById(R.id.ed_ipc_direct_wifipwd);

        mBtnConfirm = (Button) findViewById(R.id.btn_ipc_direct_cfg);
        mBtnConfirm.setOnClickListener(mBtnClickListener);


        mMsgHandle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_SEND_DIRECT_LINK_DATA) {
                    Toast.makeText(IPCDevDirectLink.this, getString(R.string.toast_send_direct_link_data_ok), 1000).show();
                } else if (msg.what == MSG_SEND_DIRECT_LINK_FAILED) {
                    Toast.makeText(IPCDevDirectLink.this, "直连数据发送失败", 1000).show();
                }
            }
        };
    }

    private View.OnClickListener mBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    finish();
                    break;
                case R.id.btn_ipc_direct_cfg:
                    configIPC();
                    break;
            }
        }
    };

    private void configIPC() {
        String strCMSIP = StringUtil.getString(mEditCMSIp.getText());
        String strOldUser = StringUtil.getString(mEditOldUser.getText());
        String strOldPwd = StringUtil.getString(mEditOldPwd.getText());

        String strNewUser = StringUtil.getString(mEditNewUser.getText());
        String strNewPwd = StringUtil.getString(mEditNewPwd.getText());
        String strConfirmPwd = StringUtil.getString(mEditConfirmPwd.getText());
        String strSSID = StringUtil.getString(mEditSSID.getText());
        String strWifiPwd = StringUtil.getString(mEditWifiPwd.getText());

        // Checked before any request is built, so a mismatch stops the send with nothing else
        // validated.
        if (!strConfirmPwd.equals(strNewPwd)) {
            Toast.makeText(this, getString(R.string.toast_pwd_not_equal), 2000).show();
            return;
        }

        final IPCDirectLinkRequest ipcDirectLinkRequest = new IPCDirectLinkRequest(this, cmd.CMD_IPC_DirectLink);

        // Each setter reports whether it accepted the value; the first rejection shows the same
        // error toast and abandons the request, so later fields are not checked.
        if (!ipcDirectLinkRequest.setCMSIP(strCMSIP)) {
            Toast.makeText(this, getString(R.string.toast_ipc_direct_link_err), 2000).show();
            return;
        }

        if (!ipcDirectLinkRequest.setOldUser(strOldUser)) {
            Toast.makeText(this, getString(R.string.toast_ipc_direct_link_err), 2000).show();
            return;
        }

        if (!ipcDirectLinkRequest.setOldPwd(strOldPwd)) {
            Toast.makeText(this, getString(R.string.toast_ipc_direct_link_err), 2000).show();
            return;
        }

        if (!ipcDirectLinkRequest.setNewUser(strNewUser)) {
            Toast.makeText(this, getString(R.string.toast_ipc_direct_link_err), 2000).show();
            return;
        }

        if (!ipcDirectLinkRequest.setNewPwd(strNewPwd)) {
            Toast.makeText(this, getString(R.string.toast_ipc_direct_link_err), 2000).show();
            return;
        }

        // The Wi-Fi setters' results are not checked, so these two fields never block the send.
        ipcDirectLinkRequest.setWifiSSID(strSSID);
        ipcDirectLinkRequest.setWifiPwd(strWifiPwd);

        new Thread(new Runnable() {
            @Override
            public void run() {
                MulticastSocket sender = null;
                try {
                    // Only Header.getSize() + 100 bytes are copied, so that length must fit in the
                    // 128-byte buffer and the request bytes must be at least that long; any bytes
                    // after it stay zero.
                    byte[] directLinkData = new byte[128];
                    System.arraycopy(ipcDirectLinkRequest.getBytes(), 0, directLinkData, 0, Header.getSize() + 100);

                    // The socket binds to the same port the packet is addressed to.
                    sender = new MulticastSocket(cmd.CMD_IPC_DirectLink_Port);

                    InetAddress broadcastAddress = InetAddress.getByName(df.BROADCAST_IP_224);
                    sender.joinGroup(broadcastAddress);
                    // In MulticastSocket the argument means disable, so false asks for loopback to
                    // stay on.
                    sender.setLoopbackMode(false);

                    DatagramPacket pack = new DatagramPacket(new byte[0], 0, broadcastAddress, cmd.CMD_IPC_DirectLink_Port);

                    pack.setData(directLinkData);
                    // Two rounds of ten sends, 50 ms apart, repeat the same packet twenty times
                    // over roughly one second; UDP gives no acknowledgement, so repetition is how
                    // this code raises the chance a camera receives it.
                    for (int i = 0; i < 10; i++) {
                        sender.send(pack);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    for (int i = 0; i < 10; i++) {
                        sender.send(pack);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // Success is reported only after all twenty sends; it means the packets left
                    // the socket, not that a camera received them.
                    Message msg = new Message();
                    msg.what = MSG_SEND_DIRECT_LINK_DATA;
                    mMsgHandle.sendMessage(msg);

                } catch (IOException e) {
                    // An IOException from socket creation, the group join or any send ends the
                    // loop and reports failure instead of success.
                    e.printStackTrace();
                    mMsgHandle.sendEmptyMessage(MSG_SEND_DIRECT_LINK_FAILED);
                } finally {
                    // Closing also leaves the group and frees the port for the next press.
                    if (sender != null) {
                        sender.close();
                    }
                }
            }
        }).start();
    }


}
