package com.rd.homemp.network;

import java.io.DataOutput;
import java.io.IOException;

public class CMSIPCSetWifiRequest extends Request {

	private WiFiItemInfo wiFiItemInfo;
	private int netInterface;

	public CMSIPCSetWifiRequest() {
		setCommand('\ua100');
		setChannel((byte) -95);
		setLength((short) 40);
	}

	public void setWiFiItemInfo(int netInterface, WiFiItemInfo wiFiItemInfo) {
		this.wiFiItemInfo = wiFiItemInfo;
		this.netInterface = netInterface;
	}

	@Override
	public void writeObject(DataOutput out) throws IOException {
		super.writeObject(out);
		wiFiItemInfo.writeObject(out);
	}
}
