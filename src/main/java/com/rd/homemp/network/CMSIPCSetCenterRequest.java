package com.rd.homemp.network;

import java.io.DataOutput;
import java.io.IOException;

public class CMSIPCSetCenterRequest extends Request {

	private IPCCenterNetwork mIpcCenter;

	public CMSIPCSetCenterRequest() {
		setCommand('\ua100');
		setChannel((byte) -84);
		setLength((short) 36);
	}

	public void setmIpcCenter(IPCCenterNetwork mIpcCenter) {
		this.mIpcCenter = mIpcCenter;
	}

	@Override
	public void writeObject(DataOutput out) throws IOException {
		super.writeObject(out);
		if (mIpcCenter != null) {
			mIpcCenter.writeObject(out);
		}
	}
}
