/*
 * Sends a recording schedule as an IPC set-parameter request on the record channel, the same
 * channel the get-record request reads.
 */
package com.rd.homemp.network;

import com.rd.homemp.util.cmd;

import java.io.DataOutput;
import java.io.IOException;

public class CMSIPCSetRecRequest extends Request {
	private RecScheduleInfo mRecInfo = new RecScheduleInfo();

	public CMSIPCSetRecRequest() {
		setCommand(cmd.CMD_CMS_SET_IPC_PARAM);
		setChannel(cmd.IPC_CHANNEL_REC_INFO);
		setLength((short) 136);
	}

	public void setmRecInfo(RecScheduleInfo recInfo) {
		// Replaces the default empty schedule and keeps the caller's reference, which must be
		// non-null.
		mRecInfo = recInfo;
	}

	@Override
	public void writeObject(DataOutput out) throws IOException {
		super.writeObject(out);
		// The schedule block is the whole body after the base fields.
		mRecInfo.writeObject(out);
	}
}
