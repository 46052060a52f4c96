/*
 * Packs a CMS server address, old and new login credentials and a Wi-Fi SSID and password into one
 * fixed-size binary request for an IPC. Callers build it with a command code, fill the fields
 * through the setters, then call getBytes, which appends the payload to the header produced by the
 * base class. Any field never set goes out as zero bytes.
 */
package com.rd.homemp.network;

import android.content.Context;
import android.widget.Toast;

import com.qianzhi.core.io.ReverseDataOutput;
import com.rd.homemp.R;
import com.rd.homemp.util.RdDataUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class IPCDirectLinkRequest extends Request{
	/**
	 * The payload is a 4-byte CMS address plus six 16-byte fields: 4 + 6 × 16 = 100, exactly what
	 * getBytes writes.
	 */
	public static final int size =100;
	private Context mContext;
	
	//设置CMS的ip
	private byte[] mCMSIP = new byte[4];
	private byte[] mOldUser = new byte[16];;
	private byte[] mOldPwd = new byte[16];;
	private byte[] mNewUser = new byte[16];;
	private byte[] mNewPwd = new byte[16];;
	
	//设置IPC的wifi的网络连接
	private byte[] mWifiSSID = new byte[16];;
	private byte[] mWifiPwd = new byte[16];;
	
	public IPCDirectLinkRequest(Context context,char command) {
		mContext =context;
		setCommand(command);
	}
	
	/**
	 * Once RdDataUtil.isIp accepts the dotted parts, each part is stored as one byte, e.g. "203"
	 * becomes (byte)203 = -53, which keeps the bit pattern 0xCB. On rejection a toast is shown,
	 * mCMSIP stays unchanged and false is returned.
	 */
	public boolean setCMSIP(String cmsip)
	{
		String[] tmp = cmsip.split("\\.");
		boolean result =false;
		if (!RdDataUtil.isIp(tmp)) {
			Toast.makeText(mContext, mContext.getString(R.string.toast_cms_ip_err), 2000).show();
		}else {
			for (int i = 0; i < tmp.length; i++) {
				mCMSIP[i] = (byte) Integer.parseInt(tmp[i]);
			}
			result =true;
		}
		return result;
	}

	public boolean setOldUser(String oldUser) {
		boolean result =false;
		try {
			// The Latin-1 bytes are copied to the front of the 16-byte slot. More than 16 bytes
			// makes arraycopy throw, and a shorter value leaves any older trailing bytes in place.
			byte[] byteUser = oldUser.getBytes("8859_1");
			System.arraycopy(byteUser, 0, mOldUser, 0, byteUser.length);
			result =true;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	public boolean setOldPwd(String oldPwd) {
		boolean result =false;
		try {
		byte[] bytePwd = oldPwd.getBytes("8859_1");
		System.arraycopy(bytePwd, 0, mOldPwd, 0, bytePwd.length);
		result =true;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	public boolean setNewUser(String newUser) {
		boolean result =false;
		try {
			byte[] byteUser = newUser.getBytes("8859_1");
			System.arraycopy(byteUser, 0, mNewUser, 0, byteUser.length);
			result =true;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
		
	}

	public boolean setNewPwd(String newPwd) {
		boolean result =false;
		try {
		byte[] bytePwd = newPwd.getBytes("8859_1");
		System.arraycopy(bytePwd, 0, mNewPwd, 0, bytePwd.length);
		result =true;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	public boolean setWifiSSID(String ssid) {
		boolean result =false;
		try {
		byte[] byteSSID = ssid.getBytes("8859_1");
		System.arraycopy(byteSSID, 0, mWifiSSID, 0, byteSSID.length);
		result =true;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	public boolean setWifiPwd(String wifiPwd) {
		boolean result =false;
		try {
		byte[] bytepwd = wifiPwd.getBytes("8859_1");
		System.arraycopy(bytepwd, 0, mWifiPwd, 0, bytepwd.length);
		result =true;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public byte[] getBytes() throws IOException {
		byte[] tmp;
		byte[] bytes = new byte[Header.getSize()+size];
		ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
		ReverseDataOutput outputArray = new ReverseDataOutput(new DataOutputStream(byteOutput));
		
		// The payload offsets follow this write order: IP 0, old user 4, old password 20, new user
		// 36, new password 52, SSID 68, Wi-Fi password 84.
		outputArray.write(mCMSIP);
		outputArray.write(mOldUser);
		outputArray.write(mOldPwd);
		outputArray.write(mNewUser);
		outputArray.write(mNewPwd);
		
		outputArray.write(mWifiSSID);
		outputArray.write(mWifiPwd);
		
		tmp = byteOutput.toByteArray();
		System.arraycopy(super.getBytes(),0,bytes,0,Header.getSize());
		System.arraycopy(tmp,0,bytes,Header.getSize(),size);
		return bytes;
	}



	

}
