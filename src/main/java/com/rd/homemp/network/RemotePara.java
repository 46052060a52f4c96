/*
 * One remote control entry: an 11-byte zero-padded ID and an enable byte, 12 bytes in each
 * direction.
 */
package com.rd.homemp.network;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class RemotePara {
	private String mRemoteID;
	private byte mEnable;

	public void setmRemoteID(String remoteID) {
		this.mRemoteID = remoteID;
	}

	public void setmEnable(byte enable) {
		this.mEnable = enable;
	}

	public String getmRemoteID() {
		return mRemoteID;
	}

	public byte getmEnable() {
		return mEnable;
	}

	/**
	 * An ID longer than 11 bytes makes arraycopy throw; on an encoding exception nothing is
	 * written.
	 */
	public void writeRemote(DataOutput out) throws IOException {
		byte tmpBuf[] = new byte[11];
		try {
			byte[] tmp = mRemoteID.getBytes("8859_1");
			System.arraycopy(tmp, 0, tmpBuf, 0, tmp.length);
			out.write(tmpBuf);
			out.write(mEnable);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public void readObject(DataInput in) throws IOException {
		byte[] buff;
		buff = new byte[11];
		in.readFully(buff);
		// Decoded with the platform default charset; trim removes the zero padding.
		mRemoteID = new String(buff).trim();
		mEnable = in.readByte();
	}

}
