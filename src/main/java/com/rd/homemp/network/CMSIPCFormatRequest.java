/*
 * Requests a disk format through the IPC set-parameter command, declaring zero length and adding
 * no body writer.
 */
package com.rd.homemp.network;

import com.rd.homemp.util.cmd;

public class CMSIPCFormatRequest extends Request {
	public CMSIPCFormatRequest() {
		setCommand(cmd.CMD_CMS_SET_IPC_PARAM);
		setChannel(cmd.IPC_CHANNEL_FORMAT_DISK);
		setLength((short) 0);
	}
}
