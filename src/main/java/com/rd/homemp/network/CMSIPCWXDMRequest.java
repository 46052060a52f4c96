package com.rd.homemp.network;

public class CMSIPCWXDMRequest extends Request {
	public CMSIPCWXDMRequest() {
		setCommand('\u9100');
		setChannel((byte) -94);
		setLength((short) 0);
	}
}
