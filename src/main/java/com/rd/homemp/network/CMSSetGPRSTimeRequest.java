/*
 * Sends a date and time as seven ints, which is why the length is 28 = 7 × 4; a value whose setter
 * is not called goes out as 0.
 */
package com.rd.homemp.network;

import com.rd.homemp.util.cmd;

import java.io.DataOutput;
import java.io.IOException;

public class CMSSetGPRSTimeRequest extends Request {
	private int mYear;
	private int mMon;
	private int mDay;
	private int mHour;
	private int mMin;
	private int mSec;
	private int mWeek;
	
	public CMSSetGPRSTimeRequest() {
		setLength((short)28);
		setCommand(cmd.CMD_S_NTP);
	}

	public void setmYear(int year) {
		this.mYear = year;
	}
	
	public void setmMon(int mon) {
		this.mMon = mon;
	}

	public void setmDay(int day) {
		this.mDay = day;
	}

	public void setmHour(int hour) {
		this.mHour = hour;
	}

	public void setmMin(int min) {
		this.mMin = min;
	}

	public void setmSec(int sec) {
		this.mSec = sec;
	}

	@Override
	public void writeObject(DataOutput out) throws IOException {
		super.writeObject(out);
		// The order runs from seconds up to year and then week, the reverse of the field list; the
		// receiver reads the values by position.
		out.writeInt(mSec);
		out.writeInt(mMin);
		out.writeInt(mHour);
		out.writeInt(mDay);
		out.writeInt(mMon);
		out.writeInt(mYear);
		out.writeInt(mWeek);
	}	
}
