/*
 * Holds five text filters for an alarm search and writes them as one fixed 160-byte record. Each
 * string is encoded as ISO-8859-1 and placed at the start of its own zero-filled 32-byte slot, in
 * the order camera ID, user name, alarm code, start date, end date. getSize reports the same
 * total, so a caller can size a buffer or header before writing.
 */
package com.rd.homemp.network;

import java.io.DataOutput;
import java.io.IOException;

public class EAVSAlarmSearchInfo {
	private final static int STR_SIZE_CAME_ID = 32;
	private final static int STR_SIZE_USER_NAME = 32;
	private final static int STR_SIZE_ALARM_CODE = 32;
	private final static int STR_SIZE_ALARM_DATE_S = 32;
	private final static int STR_SIZE_ALARM_DATE_E = 32;
	
	private String mCamId = "";
	private String mUserName = "";
	private String mAlarmCode = "";
	private String mDataStart = "";
	private String mDataEnd = "";
	
	public EAVSAlarmSearchInfo(){
	}
	
	/**
	 * This is the sum of the five slot widths, 5 × 32 = 160. It must be changed whenever a slot
	 * width changes, because writeObject emits exactly these widths.
	 */
	public static int getSize(){
		return STR_SIZE_CAME_ID + STR_SIZE_USER_NAME + STR_SIZE_ALARM_CODE + STR_SIZE_ALARM_DATE_S + STR_SIZE_ALARM_DATE_E;
	}
	
	public String getmCamId() {
		return mCamId;
	}

	public void setmCamId(String mCamId) {
		this.mCamId = mCamId;
	}

	public String getmUserName() {
		return mUserName;
	}

	public void setmUserName(String mUserName) {
		this.mUserName = mUserName;
	}

	public String getmAlarmCode() {
		return mAlarmCode;
	}

	public void setmAlarmCode(String mAlarmCode) {
		this.mAlarmCode = mAlarmCode;
	}

	public String getmDataStart() {
		return mDataStart;
	}

	public void setmDataStart(String mDataStart) {
		this.mDataStart = mDataStart;
	}

	public String getmDataEnd() {
		return mDataEnd;
	}

	public void setmDataEnd(String mDataEnd) {
		this.mDataEnd = mDataEnd;
	}

	public void writeObject(DataOutput out) throws IOException{
		byte[] byteCamId = new byte[STR_SIZE_CAME_ID];
		byte[] byteUserName = new byte[STR_SIZE_USER_NAME];
		byte[] byteAlarmCode = new byte[STR_SIZE_ALARM_CODE];
		byte[] byteDataStart = new byte[STR_SIZE_ALARM_DATE_S];
		byte[] byteDataEnd = new byte[STR_SIZE_ALARM_DATE_E];
		byte[] tmp;
		
		// A null field leaves its slot as all zero bytes, the same as an empty string, and a
		// shorter value is zero-padded. Each value must encode to at most 32 bytes, or arraycopy
		// throws IndexOutOfBoundsException before any slot is written.
		if (mCamId != null){
			tmp = mCamId.getBytes("8859_1");
			System.arraycopy(tmp, 0, byteCamId, 0, tmp.length);
		}
		
		if (mUserName != null){
			tmp = mUserName.getBytes("8859_1");
			System.arraycopy(tmp, 0, byteUserName, 0, tmp.length);
		}
		
		if (mAlarmCode != null){
			tmp = mAlarmCode.getBytes("8859_1");
			System.arraycopy(tmp, 0, byteAlarmCode, 0, tmp.length);
		}
		
		if (mDataStart != null){
			tmp = mDataStart.getBytes("8859_1");
			System.arraycopy(tmp, 0, byteDataStart, 0, tmp.length);
		}
		
		if (mDataEnd != null){
			tmp = mDataEnd.getBytes("8859_1");
			System.arraycopy(tmp, 0, byteDataEnd, 0, tmp.length);
		}
		
		out.write(byteCamId);
		out.write(byteUserName);
		out.write(byteAlarmCode);
		out.write(byteDataStart);
		out.write(byteDataEnd);
		
	}
}
