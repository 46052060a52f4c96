/*
 * Asks for main-panel information through the IPC get-parameter command, with zero length and no
 * body.
 */
package com.rd.homemp.network;

import com.rd.homemp.util.cmd;

public class CMSIPCGetMainPanelRequest extends Request {
	public CMSIPCGetMainPanelRequest() {
		setCommand(cmd.CMD_CMS_GET_IPC_PARAM);
		setChannel(cmd.IPC_CHANNEL_MAINPANEL_INFO);
		setLength((short) 0);
	}
}
