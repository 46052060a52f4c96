/*
 * Holds one discovered device's IP address, an empty string by default, and its type code.
 * DeviceList uses the IP as the key.
 */
package com.rd.homemp.data;

/**
 * 搜索到的设备信息
 */

public class SearchDev {
	private String mDevIP = "";
	private int mDevType;
	public String getmDevIP() {
		return mDevIP;
	}
	public void setmDevIP(String mDevIP) {
		this.mDevIP = mDevIP;
	}
	public int getmDevType() {
		return mDevType;
	}
	public void setmDevType(int mDevType) {
		this.mDevType = mDevType;
	}		
}
