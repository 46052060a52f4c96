package com.rd.homemp.network;

public class CMSIPCFormatRequest extends Request {
	public CMSIPCFormatRequest() {
		setCommand('\ua100');
		setChannel((byte) -88);
		setLength((short) 0);
	}
}
