/*
 * Carries mail server settings and converts them to and from a fixed 116-byte layout. The layout
 * is three 32-byte text slots, a 16-byte password slot and a four-byte mode int. readObject walks
 * the same widths and order that writeObject writes.
 */
package com.rd.homemp.network;

import com.rd.homemp.util.RdDataUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class EmailInfo {
	private String mSrvName = "";
	private String mAddr = "";
	private String mAccount = "";
	private String mPassword = "";
	private int mMode = 0;
	
	public EmailInfo(){
	}
	
	public String getmSrvName() {
		return mSrvName;
	}

	public void setmSrvName(String mSrvName) {
		this.mSrvName = mSrvName;
	}

	public String getmAddr() {
		return mAddr;
	}

	public void setmAddr(String mAddr) {
		this.mAddr = mAddr;
	}

	public String getmAccount() {
		return mAccount;
	}

	public void setmAccount(String mAccount) {
		this.mAccount = mAccount;
	}

	public String getmPassword() {
		return mPassword;
	}

	public void setmPassword(String mPassword) {
		this.mPassword = mPassword;
	}

	public int getmMode() {
		return mMode;
	}

	public void setmMode(int mMode) {
		this.mMode = mMode;
	}

	public void writeObject(DataOutput out) throws IOException{
		byte[] bSrvName = new byte[32];
		byte[] bAddr = new byte[32];
		byte[] bAccount = new byte[32];
		byte[] bPasswrd = new byte[16];
		
		byte[] tmp;
		 
		// There is no null check here, so a field set to null makes getBytes throw
		// NullPointerException. A value longer than its slot makes arraycopy throw, and a shorter
		// value is zero-padded because new arrays start zeroed.
		tmp = mSrvName.getBytes("8859_1");
		System.arraycopy(tmp, 0, bSrvName, 0, tmp.length);
		
		tmp = mAddr.getBytes("8859_1");
		System.arraycopy(tmp, 0, bAddr, 0, tmp.length);
		
		tmp = mAccount.getBytes("8859_1");
		System.arraycopy(tmp, 0, bAccount, 0, tmp.length);
		
		tmp = mPassword.getBytes("8859_1");
		System.arraycopy(tmp, 0, bPasswrd, 0, tmp.length);
		
		out.write(bSrvName);
		out.write(bAddr);
		out.write(bAccount);
		out.write(bPasswrd);
		// The mode is written with DataOutput.writeInt, so it goes out as four big-endian bytes
		// after the password slot.
		out.writeInt(mMode);
	}
	
	public void readObject(DataInput in) throws IOException{
		mSrvName = RdDataUtil.readString(in, 32);
		mAddr = RdDataUtil.readString(in, 32);
		mAccount = RdDataUtil.readString(in, 32);
		mPassword = RdDataUtil.readString(in, 16);
		mMode = in.readInt();
	}
}
