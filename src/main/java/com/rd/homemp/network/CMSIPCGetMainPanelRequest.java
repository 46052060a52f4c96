package com.rd.homemp.network;

public class CMSIPCGetMainPanelRequest extends Request {
	public CMSIPCGetMainPanelRequest() {
		setCommand('\u9100');
		setChannel((byte) -91);
		setLength((short) 0);
	}
}
