/*
 * Sends the camera a new clock time as six single-byte fields after the common header, in the
 * order writeObject writes them. Each field stays zero until its setter is called.
 */
package com.rd.homemp.network;

import com.rd.homemp.util.cmd;

import java.io.DataOutput;
import java.io.IOException;

public class CMSSetIPCTimeRequest extends Request {
	private byte year;
	private byte month;
	private byte day;
	private byte hour;
	private byte minute;
	private byte second;

	public CMSSetIPCTimeRequest() {
		// 6 is the body size: one byte each, year (since 2000) down to second.
		setLength((short) 6);
		setCommand(cmd.CMD_CMS_SET_IPC_TIME);
	}

	public void setYear(byte year) {
		this.year = year;
	}

	public void setMonth(byte month) {
		this.month = month;
	}

	public void setDay(byte day) {
		this.day = day;
	}

	public void setHour(byte hour) {
		this.hour = hour;
	}

	public void setMinute(byte minute) {
		this.minute = minute;
	}

	public void setSecond(byte second) {
		this.second = second;
	}

	@Override
	public void writeObject(DataOutput out) throws IOException {
		super.writeObject(out);
		// writeByte keeps only the low eight bits, and this order must match the six bytes the
		// length declares.
		out.writeByte(year);
		out.writeByte(month);
		out.writeByte(day);
		out.writeByte(hour);
		out.writeByte(minute);
		out.writeByte(second);
	}
}
