package com.rd.homemp.network;

import java.io.DataOutput;
import java.io.IOException;

public class CMSIPCSetRecRequest extends Request {
	private RecScheduleInfo mRecInfo = new RecScheduleInfo();

	public CMSIPCSetRecRequest() {
		setCommand('\ua100');
		setChannel((byte) -89);
		setLength((short) 136);
	}

	public void setmRecInfo(RecScheduleInfo recInfo) {
		mRecInfo = recInfo;
	}

	@Override
	public void writeObject(DataOutput out) throws IOException {
		super.writeObject(out);
		mRecInfo.writeObject(out);
	}
}
