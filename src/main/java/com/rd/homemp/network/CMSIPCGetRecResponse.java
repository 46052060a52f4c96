/*
 * Reads the recording reply as a status int, then disk information, then the recording schedule.
 */
package com.rd.homemp.network;

import java.io.DataInput;
import java.io.IOException;

public class CMSIPCGetRecResponse extends Response {
	private int status;
	private DiskInfo mDiskInfo = new DiskInfo();
	private RecScheduleInfo mRecInfo = new RecScheduleInfo();

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public DiskInfo getmDiskInfo() {
		return mDiskInfo;
	}

	public void setmDiskInfo(DiskInfo mDiskInfo) {
		this.mDiskInfo = mDiskInfo;
	}

	public RecScheduleInfo getmRecInfo() {
		return mRecInfo;
	}

	public void setmRecInfo(RecScheduleInfo mRecInfo) {
		this.mRecInfo = mRecInfo;
	}

	@Override
	public void readObject(DataInput in) throws IOException {
		super.readObject(in);
		// The read order must match the sender: status first, then DiskInfo, then RecScheduleInfo.
		// Each block is parsed into the current instance, which a setter may have replaced.
		status = in.readInt();
		mDiskInfo.readObject(in);
		mRecInfo.readObject(in);
	}
}
