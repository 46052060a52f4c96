package com.rd.homemp.network;

public class CMSIPCGetNetRequest extends Request {
	public CMSIPCGetNetRequest() {
		setCommand('\u9100');
		setChannel((byte) -87);
		setLength((short) 0);
	}

}
