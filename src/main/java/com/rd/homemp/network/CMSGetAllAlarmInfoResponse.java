/*
 * Parses the alarm page reply and stores each record in DeviceList as soon as it is read. A read
 * that fails partway leaves the earlier records stored, and a count of zero adds none.
 */
package com.rd.homemp.network;

import com.rd.homemp.data.DeviceList;

import java.io.DataInput;
import java.io.IOException;

public class CMSGetAllAlarmInfoResponse extends Response {
	private int status;

	public int getStatus() {
		return status;
	}

	/**
	 * Header, status, count, then count alarms, each put into the shared DeviceList.
	 */
	@Override
	public void readObject(DataInput in) throws IOException {
		super.readObject(in);
		status = in.readInt();
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			EavsAlarmInfo info = new EavsAlarmInfo();
			info.readObject(in);
			DeviceList.getInstance().insertAlarmInfo(info);
		}
	}
}
