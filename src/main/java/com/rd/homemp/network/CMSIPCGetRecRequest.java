/*
 * Asks for recording information through the IPC get-parameter command on the record channel, with
 * no body.
 */
package com.rd.homemp.network;

import com.rd.homemp.util.cmd;

public class CMSIPCGetRecRequest extends Request {
	public CMSIPCGetRecRequest() {
		setCommand(cmd.CMD_CMS_GET_IPC_PARAM);
		setChannel(cmd.IPC_CHANNEL_REC_INFO);
		setLength((short) 0);
	}
}
