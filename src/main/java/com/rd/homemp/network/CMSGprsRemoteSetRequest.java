/*
 * Sends one remote's index, identifier and enable flag as a set-system-parameter request on the
 * remote channel. The setters only store values, and writeObject lays them out as a fixed-size
 * body.
 */
package com.rd.homemp.network;

import com.rd.homemp.util.cmd;

import java.io.DataOutput;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * The type Cms gprs remote set request.
 */
public class CMSGprsRemoteSetRequest extends Request {
	private int mRemoteindex;
	private byte mIsEnable;
	private String mRemoteID;

	/**
	 * Instantiates a new Cms gprs remote set request.
	 */
	public CMSGprsRemoteSetRequest() {
		setLength((short) 16);
		setCommand(cmd.CMD_SET_SYSPARAM);
		setChannel(cmd.CMD_CHANNEL_SET_REMOTE);
	}

	/**
	 * Sets m remoteindex.
	 *
	 * @param remoteindex the remoteindex
	 */
	public void setmRemoteindex(int remoteindex) {
		this.mRemoteindex = remoteindex;
	}

	/**
	 * Sets m is enable.
	 *
	 * @param isEnable the is enable
	 */
	public void setmIsEnable(byte isEnable) {
		this.mIsEnable = isEnable;
	}

	/**
	 * Sets m remote id.
	 *
	 * @param remoteID the remote id
	 */
	public void setmRemoteID(String remoteID) {
		this.mRemoteID = remoteID;
	}

	@Override
	public void writeObject(DataOutput out) throws IOException {
		super.writeObject(out);
		// The identifier always takes exactly 11 bytes: shorter IDs are zero-padded and longer
		// ones are cut off, so "ABC" becomes 3 bytes plus 8 zeros.
		byte[] remoteIDBytes = new byte[11];
		try {
			// ISO-8859-1 gives one byte per character, so the character count decides truncation;
			// mRemoteID must be non-null here.
			byte[] tmpRemoteIDBytes = mRemoteID.getBytes("8859_1");
			System.arraycopy(tmpRemoteIDBytes, 0, remoteIDBytes, 0, Math.min(tmpRemoteIDBytes.length, remoteIDBytes.length));
			// Body order is a 4-byte index, the 11 ID bytes and 1 enable byte, 16 bytes in all,
			// matching the length set in the constructor.
			out.writeInt(mRemoteindex);
			out.write(remoteIDBytes);
			out.writeByte(mIsEnable);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}
}
