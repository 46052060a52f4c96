/*
 * Reads the wireless reply: a status int, then the WireLessInfo block.
 */
package com.rd.homemp.network;

import java.io.DataInput;
import java.io.IOException;

public class CMSIPCWXDMResponse extends Response {

	private int status;
	private WireLessInfo wireLessInfo = new WireLessInfo();

	public int getStatus() {
		return status;
	}

	public WireLessInfo getWireLessInfo() {
		return wireLessInfo;
	}

	@Override
	public void readObject(DataInput in) throws IOException {
		super.readObject(in);
		status = in.readInt();
		// Fills the existing instance returned by getWireLessInfo.
		wireLessInfo.readObject(in);
	}

}
