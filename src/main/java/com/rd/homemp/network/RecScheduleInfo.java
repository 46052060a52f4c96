/*
 * Holds a recording schedule as four tables of four time sections each, followed by a weekday
 * byte, a trigger-type byte and six reserved bytes. writeObject and readObject walk the tables in
 * the same order, making a record of 16 × 8 + 8 = 136 bytes. Reads overwrite the existing section
 * objects in place, which is why the constructor fills all sixteen slots.
 */
package com.rd.homemp.network;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class RecScheduleInfo {

	private TIMETBLSECTION[] mTimeTbArray = new TIMETBLSECTION[4];
	private TIMETBLSECTION[] mMdTbArray = new TIMETBLSECTION[4];
	private TIMETBLSECTION[] mAlarmTbArray = new TIMETBLSECTION[4];
	private TIMETBLSECTION[] mAorMTbArray = new TIMETBLSECTION[4];
	private byte mWeedDay;
	private byte mTrigeType;
	private byte[] mReserved = new byte[6];

	/**
	 * Returns the live array, so edits to its elements show up in the next writeObject.
	 */
	public TIMETBLSECTION[] getmTimeTbArray() {
		return mTimeTbArray;
	}


	public TIMETBLSECTION[] getmAlarmTbArray() {
		return mAlarmTbArray;
	}
    
	public RecScheduleInfo() {
		for (int i = 0; i < 4; i++) {
			mTimeTbArray[i] = new TIMETBLSECTION();
			mMdTbArray[i] = new TIMETBLSECTION();
			mAlarmTbArray[i] = new TIMETBLSECTION();
			mAorMTbArray[i] = new TIMETBLSECTION();
		}
	}

	/**
	 * Replaces only section 0; sections 1 to 3 keep their current objects.
	 */
	public void setTimeTb(TIMETBLSECTION timeTbArr) {
		mTimeTbArray[0] = timeTbArr;
	}

	public void setAlarmTb(TIMETBLSECTION alarmTbArr) {
		mAlarmTbArray[0] = alarmTbArr;
	}

	public void writeObject(DataOutput out) throws IOException {
		for (int i = 0; i < 4; i++) {
			mTimeTbArray[i].writeObject(out);
		}
		for (int i = 0; i < 4; i++) {
			mMdTbArray[i].writeObject(out);
		}
		for (int i = 0; i < 4; i++) {
			mAlarmTbArray[i].writeObject(out);
		}
		for (int i = 0; i < 4; i++) {
			mAorMTbArray[i].writeObject(out);
		}
		out.write(mWeedDay);
		out.write(mTrigeType);
		out.write(mReserved);

	}

	public void readObject(DataInput in) throws IOException {
		for (int j = 0; j < 4; j++) {
			mTimeTbArray[j].readObject(in);
		}
		for (int j = 0; j < 4; j++) {
			mMdTbArray[j].readObject(in);
		}
		for (int j = 0; j < 4; j++) {
			mAlarmTbArray[j].readObject(in);
		}
		for (int j = 0; j < 4; j++) {
			mAorMTbArray[j].readObject(in);
		}
		mWeedDay = in.readByte();
		mTrigeType = in.readByte();
		in.readFully(mReserved);
	}
}
