/*
 * Asks for extended network settings through the IPC get-parameter command, with zero length and
 * no body.
 */
package com.rd.homemp.network;

import com.rd.homemp.util.cmd;

public class CMSIPCGetNetRequest extends Request {
	public CMSIPCGetNetRequest() {
		setCommand(cmd.CMD_CMS_GET_IPC_PARAM);
		setChannel(cmd.IPC_CHANNEL_NETWORK_EX);
		setLength((short) 0);
	}

}
