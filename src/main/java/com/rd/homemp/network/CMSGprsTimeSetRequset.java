/*
 * Sends a clock value as an NTP-command request, with each time component stored by a setter and
 * written as an int.
 */
package com.rd.homemp.network;

import com.rd.homemp.util.cmd;

import java.io.DataOutput;
import java.io.IOException;

public class CMSGprsTimeSetRequset extends Request {
	private int mSec;
	private int mMin;
	private int mHour;
	private int mDay;
	private int mMon;
	private int mYear;
	/**
	 * It has no setter here and keeps its default of 0.
	 */
	private int mWeek;
	public CMSGprsTimeSetRequset() {
		setLength((short) 28);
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
		// Fields go out seconds first, then minute, hour, day, month, year and week; seven 4-byte
		// ints make the 28 bytes set as the length.
		out.writeInt(mSec);
		out.writeInt(mMin);
		out.writeInt(mHour);
		out.writeInt(mDay);
		out.writeInt(mMon);
		out.writeInt(mYear);
		out.writeInt(mWeek);
	}
}
