/*
 * Asks for wireless information through the IPC get-parameter command, with zero length and no
 * body.
 */
package com.rd.homemp.network;

import com.rd.homemp.util.cmd;

public class CMSIPCWXDMRequest extends Request {
	public CMSIPCWXDMRequest() {
		setCommand(cmd.CMD_CMS_GET_IPC_PARAM);
		setChannel(cmd.IPC_CHANNEL_WXDM);
		setLength((short) 0);
	}
}
