/*
 * Sends WiFi settings as an IPC set-parameter request on the net-param channel.
 */
package com.rd.homemp.network;

import com.rd.homemp.util.cmd;

import java.io.DataOutput;
import java.io.IOException;

public class CMSIPCSetWifiRequest extends Request {

	private WiFiItemInfo wiFiItemInfo;
	private int netInterface;

	public CMSIPCSetWifiRequest() {
		setCommand(cmd.CMD_CMS_SET_IPC_PARAM);
		setChannel(cmd.IPC_CHANNEL_NET_PARAM);
		setLength((short) 40);
	}

	/**
	 * Stores the interface and the item together.
	 */
	public void setWiFiItemInfo(int netInterface, WiFiItemInfo wiFiItemInfo) {
		this.wiFiItemInfo = wiFiItemInfo;
		this.netInterface = netInterface;
	}

	@Override
	public void writeObject(DataOutput out) throws IOException {
		super.writeObject(out);
		// wiFiItemInfo has no default instance, so setWiFiItemInfo must run with a non-null item
		// before writing.
		wiFiItemInfo.writeObject(out);
	}
}
