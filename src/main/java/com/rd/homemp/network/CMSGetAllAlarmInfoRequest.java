package com.rd.homemp.network;

import java.io.DataOutput;
import java.io.IOException;

public class CMSGetAllAlarmInfoRequest extends CMSGetAllAlarmCountRequest {
	private int mStartIndex;
	private int mCount;

	/**
	 * The count request's body, then the first record and the number of records: 8 more bytes.
	 */
	public CMSGetAllAlarmInfoRequest() {
		setCommand('\u1090');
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
