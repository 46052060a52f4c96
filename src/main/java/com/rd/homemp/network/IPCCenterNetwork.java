/*
 * Holds an IPC center's server IP as four raw bytes, plus account and password strings.
 * writeObject and readObject use a 36-byte layout in this order: the IP bytes, a 16-byte account
 * slot and a 16-byte password slot.
 */
package com.rd.homemp.network;

import com.rd.homemp.util.RdDataUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class IPCCenterNetwork {
	private byte[] mSrvByte = new byte[4];
	private String mAccount;
	private String mPasswd;
	
	public String getmSrv() {
		return RdDataUtil.byteToShort(mSrvByte[0]) + "." +		
				RdDataUtil.byteToShort(mSrvByte[1]) + "." +
				RdDataUtil.byteToShort(mSrvByte[2]) + "." +
				RdDataUtil.byteToShort(mSrvByte[3]);
	}
	
	/**
	 * Needs exactly four dot-separated parts, each a number 0 to 255. split drops trailing empty
	 * parts, so "1.2.3.4." is accepted.
	 */
	public boolean setmSrv(String srvip) {
		boolean isSuccess = false;		
		String[] tmp = srvip.split("\\.");
		
		// On failure mSrvByte is left unchanged and false is returned. A null srvip has already
		// thrown NullPointerException at split.
		if (!RdDataUtil.isIp(tmp))
				return isSuccess;
			
		for (int i = 0; i < tmp.length; i++) {
				// The byte cast keeps the low 8 bits, so a part of 192 is stored as -64. getmSrv
				// passes each byte through RdDataUtil.byteToShort to print it.
				mSrvByte[i] = (byte) Integer.parseInt(tmp[i]);
		}			
			
		isSuccess = true;		
		return isSuccess;
	}
	public String getmAccount() {
		return mAccount;
	}
	public void setmAccount(String mAccount) {
		this.mAccount = mAccount;
	}
	public String getmPasswd() {
		return mPasswd;
	}
	public void setmPasswd(String mPasswd) {
		this.mPasswd = mPasswd;
	}
	
	public void writeObject(DataOutput out) throws IOException{
		byte[] bAccount = new byte[16];
		byte[] bPasswrd = new byte[16];
		byte[] tmp ;
		
		// mAccount and mPasswd start as null, so they must be set or read first, or getBytes
		// throws NullPointerException.
		tmp = mAccount.getBytes("8859_1");
		System.arraycopy(tmp, 0, bAccount, 0, tmp.length);
		
		tmp = mAccount.getBytes("8859_1");
		System.arraycopy(tmp, 0, bAccount, 0, tmp.length);
		
		tmp = mPasswd.getBytes("8859_1");
		System.arraycopy(tmp, 0, bPasswrd, 0, tmp.length);
		
		out.write(mSrvByte);
		out.write(bAccount);
		out.write(bPasswrd);
	}
	
	public void readObject(DataInput in) throws IOException{
		in.readFully(mSrvByte);
		mAccount = RdDataUtil.readString(in, 16);
		mPasswd = RdDataUtil.readString(in, 16);
	}
}
