/*
 * Sends central and local network settings as a set-system-parameter request on the network
 * channel. writeObject appends the NetworkPara center and local-IP blocks and then a reserved
 * tail.
 */
package com.rd.homemp.network;

import com.rd.homemp.util.cmd;

import java.io.DataOutput;
import java.io.IOException;

/**
 * The type Cms gprs net set request.
 */
public class CMSGprsNetSetRequest extends Request {
	/**
	 * The M network.
	 */
	private NetworkPara mNetwork = new NetworkPara();
	/**
	 * The M reserved.
	 */
	private byte[] mReserved = new byte[4];

	/**
	 * Instantiates a new Cms gprs net set request.
	 */
	public CMSGprsNetSetRequest() {
		setCommand(cmd.CMD_SET_SYSPARAM);
		setLength((short) 88);
		setChannel(cmd.CMD_CHANNEL_SET_NET);
	}

	/**
	 * Sets m network.
	 *
	 * @param network the network
	 */
	public void setmNetwork(NetworkPara network) {
		// Replaces the default NetworkPara and keeps the caller's reference, so it must be
		// non-null before writeObject runs.
		this.mNetwork = network;
	}

	@Override
	public void writeObject(DataOutput out) throws IOException {
		super.writeObject(out);
		mNetwork.writeCenterNet(out);
		mNetwork.writeLocalIP(out);
		// mReserved is never changed here, so this always appends four zero bytes.
		out.write(mReserved);
	}

}
