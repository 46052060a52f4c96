package com.rd.homemp.network;

import java.io.DataOutput;
import java.io.IOException;

public class CMSIPCEmailSetRequest extends Request {

	private EmailInfo mEmailInfo;

	public CMSIPCEmailSetRequest() {
		setCommand('\ua100');
		setChannel((byte) -86);
		setLength((short) 116);
	}

	public void setmEmailInfo(EmailInfo mEmailInfo) {
		this.mEmailInfo = mEmailInfo;
	}

	@Override
	public void writeObject(DataOutput out) throws IOException {
		super.writeObject(out);
		if (mEmailInfo != null) {
			mEmailInfo.writeObject(out);
		}
	}
}
