/*
 * Groups an IPC's center-network, email and FTP settings. readObject fills the three held objects
 * from one DataInput in that fixed order, so the order must match the incoming byte layout. A
 * setter replaces the instance that a later read will fill.
 */
package com.rd.homemp.network;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class IPCNetworkPara {
	private IPCCenterNetwork mCenterNetwork = new IPCCenterNetwork();
	private EmailInfo mEmailInfo = new EmailInfo();
	private FtpInfo mFtpInfo = new FtpInfo();

	public IPCCenterNetwork getmCenterNetwork() {
		return mCenterNetwork;
	}
	public void setmCenterNetwork(IPCCenterNetwork mCenterNetwork) {
		this.mCenterNetwork = mCenterNetwork;
	}
	public EmailInfo getmEmailInfo() {
		return mEmailInfo;
	}
	public void setmEmailInfo(EmailInfo mEmailInfo) {
		this.mEmailInfo = mEmailInfo;
	}
	public FtpInfo getmFtpInfo() {
		return mFtpInfo;
	}
	public void setmFtpInfo(FtpInfo mFtpInfo) {
		this.mFtpInfo = mFtpInfo;
	}

	public void writeObject(DataOutput dout) throws IOException {
		//不实现
	}
	
	public void readObject(DataInput din) throws IOException {
		mCenterNetwork.readObject(din);
		mEmailInfo.readObject(din);
		mFtpInfo.readObject(din);
	}
	
	
}
