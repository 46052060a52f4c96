/*
 * One schedule time section, moved as 8 bytes. Start and end are 16-bit shorts, then come the
 * valid and reserved bytes and the 16-bit valid-channel value. readObject reads the fields in the
 * same order writeObject writes them.
 */
package com.rd.homemp.network;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class TIMETBLSECTION {

	private short mStartTime; // 时片记录开始时间
	private short mEndTime; // 时片记录结束时间
	private byte mValid;
	private byte mReserved;
	private short mValidChannel;

	public short getmStartTime() {
		return mStartTime;
	}

	public void setmStartTime(short mStartTime) {
		this.mStartTime = mStartTime;
	}

	public short getmEndTime() {
		return mEndTime;
	}

	public void setmEndTime(short mEndTime) {
		this.mEndTime = mEndTime;
	}

	public byte getmValid() {
		return mValid;
	}

	public void setmValid(byte mValid) {
		this.mValid = mValid;
	}

	public byte getmReserved() {
		return mReserved;
	}

	public void setmReserved(byte mReserved) {
		this.mReserved = mReserved;
	}

	public short getmValidChannel() {
		return mValidChannel;
	}

	public void setmValidChannel(short mValidChannel) {
		this.mValidChannel = mValidChannel;
	}
    
	/**
	 * DataOutput writes shorts high byte first, so a start of 0x0102 goes out as 01 02.
	 */
	public void writeObject(DataOutput out) throws IOException {
		out.writeShort(mStartTime);
		out.writeShort(mEndTime);
		out.write(mValid);
		out.write(mReserved);
		out.writeShort(mValidChannel);
	}

	public void readObject(DataInput input) throws IOException {
		mStartTime = input.readShort();
		mEndTime = input.readShort();
		mValid = input.readByte();
		mReserved = input.readByte();
		mValidChannel = input.readShort();
	}
}
