package com.rd.homemp.network;

public class CMSIPCGetRecRequest extends Request {
	public CMSIPCGetRecRequest() {
		setCommand('\u9100');
		setChannel((byte) -89);
		setLength((short) 0);
	}
}
