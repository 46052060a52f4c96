/*
 * Asks for the device time with a set-system-parameter request on the get-time channel.
 */
package com.rd.homemp.network;

import com.rd.homemp.util.cmd;

import java.io.DataOutput;
import java.io.IOException;

public class CMSGprsTimeGetRequset extends Request {
	public CMSGprsTimeGetRequset() {
		setCommand(cmd.CMD_SET_SYSPARAM);
		setLength((short) 4);
		setChannel(cmd.CMD_CHANNEL_GET_TIME);
	}

	@Override
	public void writeObject(DataOutput out) throws IOException {
		super.writeObject(out);
		// A single zero int fills the 4-byte length declared in the constructor.
		out.writeInt(0);
	}
}
