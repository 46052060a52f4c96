package com.rd.homemp.network;

import java.io.DataOutput;
import java.io.IOException;

public class CMSIPCSetFtpResquest extends Request {

	private FtpInfo mFtpInfo;

	public CMSIPCSetFtpResquest() {
		setCommand('\ua100');
		setChannel((byte) -85);
		setLength((short) 80);
	}

	public void setmFtpInfo(FtpInfo mFtpInfo) {
		this.mFtpInfo = mFtpInfo;
	}

	@Override
	public void writeObject(DataOutput out) throws IOException {
		super.writeObject(out);
		if (mFtpInfo != null) {
			mFtpInfo.writeObject(out);
		}
	}

}
