/*
 * Pages through alarm records by sending the count request's body followed by the first record
 * index and the record count, with the header length grown to match. writeObject must write
 * exactly the eight extra bytes that the constructor adds to the length.
 */
package com.rd.homemp.network;

import com.rd.homemp.util.cmd;

import java.io.DataOutput;
import java.io.IOException;

public class CMSGetAllAlarmInfoRequest extends CMSGetAllAlarmCountRequest {
	private int mStartIndex;
	private int mCount;

	/**
	 * The count request's body, then the first record and the number of records: 8 more bytes.
	 */
	public CMSGetAllAlarmInfoRequest() {
		setCommand(cmd.CMD_CMS_GET_ALL_ALARM_INFO);
		setLength((short) (getLength() + 8));
	}

	public void setUserInfo(UserInfo userInfo) {
		setmUserInfo(userInfo);
	}

	public void setEavsAlarmSearchInfo(EAVSAlarmSearchInfo searchInfo) {
		setmEavsAlarmSearchInfo(searchInfo);
	}

	public void setStartIndex(int startIndex) {
		mStartIndex = startIndex;
	}

	public void setCount(int count) {
		mCount = count;
	}

	@Override
	public void writeObject(DataOutput out) throws IOException {
		super.writeObject(out);
		out.writeInt(mStartIndex);
		out.writeInt(mCount);
	}
}
