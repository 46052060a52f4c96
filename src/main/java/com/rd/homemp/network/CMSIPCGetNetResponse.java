/*
 * Reads the network reply: a status int, then the IPCNetworkPara block.
 */
package com.rd.homemp.network;

import java.io.DataInput;
import java.io.IOException;

public class CMSIPCGetNetResponse extends Response {

	private int status;
	private IPCNetworkPara mNetwork = new IPCNetworkPara();

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public IPCNetworkPara getmNetwork() {
		return mNetwork;
	}

	/**
	 * A replacement set before readObject is the object that gets filled, and it must be non-null.
	 */
	public void setmNetwork(IPCNetworkPara mNetwork) {
		this.mNetwork = mNetwork;
	}

	@Override
	public void readObject(DataInput in) throws IOException {
		super.readObject(in);
		status = in.readInt();
		// The block is parsed into whatever mNetwork holds at this moment.
		mNetwork.readObject(in);
	}

}
