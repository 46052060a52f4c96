/*
 * Carries FTP server settings and converts them to and from an 80-byte layout. It uses a 32-byte
 * server slot, a 32-byte account slot and a 16-byte password slot. Each text value is written as
 * ISO-8859-1 and zero-padded.
 */
package com.rd.homemp.network;

import com.rd.homemp.util.RdDataUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class FtpInfo {
	private String mSrv = "";
	private String mAccount = "";
	private String mPasswd = "";
	
	public FtpInfo(){
	}
	
	public String getmSrv() {
		return mSrv;
	}
	public void setmSrv(String mSrv) {
		this.mSrv = mSrv;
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
		byte[] bSrvName = new byte[32];
		byte[] bAccount = new byte[32];
		byte[] bPasswrd = new byte[16];
		
		byte[] tmp;
		// The fields start as empty strings, but a setter can store null, which makes getBytes
		// throw NullPointerException. A value longer than its slot makes arraycopy throw before
		// any byte is written.
		tmp = mSrv.getBytes("8859_1");
		System.arraycopy(tmp, 0, bSrvName, 0, tmp.length);
		
		tmp = mAccount.getBytes("8859_1");
		System.arraycopy(tmp, 0, bAccount, 0, tmp.length);

		tmp = mAccount.getBytes("8859_1");
		System.arraycopy(tmp, 0, bAccount, 0, tmp.length);
		
		tmp = mPasswd.getBytes("8859_1");
		System.arraycopy(tmp, 0, bPasswrd, 0, tmp.length);
		
		out.write(bSrvName);
		out.write(bAccount);
		out.write(bPasswrd);
	}
	
	public void readObject(DataInput in) throws IOException{
		mSrv = RdDataUtil.readString(in, 32);
		mAccount = RdDataUtil.readString(in, 32);
		mPasswd = RdDataUtil.readString(in, 16);
	}
}
