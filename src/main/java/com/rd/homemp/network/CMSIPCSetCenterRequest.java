/*
 * Sends center-network settings as an IPC set-parameter request on the center channel.
 */
package com.rd.homemp.network;

import com.rd.homemp.util.cmd;

import java.io.DataOutput;
import java.io.IOException;

public class CMSIPCSetCenterRequest extends Request {

	private IPCCenterNetwork mIpcCenter;

	public CMSIPCSetCenterRequest() {
		setCommand(cmd.CMD_CMS_SET_IPC_PARAM);
		setChannel(cmd.IPC_CHANNEL_CENTER);
		setLength((short) 36);
	}

	public void setmIpcCenter(IPCCenterNetwork mIpcCenter) {
		this.mIpcCenter = mIpcCenter;
	}

	@Override
	public void writeObject(DataOutput out) throws IOException {
		super.writeObject(out);
		// If no IPCCenterNetwork was set, only the base fields are written.
		if (mIpcCenter != null) {
			mIpcCenter.writeObject(out);
		}
	}
}
