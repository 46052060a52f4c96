/*
 * Reads one int status after the packet header; it is 0 until readObject runs.
 */
package com.rd.homemp.network;

import java.io.DataInput;
import java.io.IOException;

public class CMSSetIPCWiFiResponse extends Response {
	private int status; 
	@Override
	public void readObject(DataInput in) throws IOException {
		super.readObject(in);
		status = in.readInt();
	}
	public int getStatus() {
		return status;
	}
}
