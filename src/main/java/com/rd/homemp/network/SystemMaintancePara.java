/*
 * Keeps 16 opaque maintenance bytes: readObject fills them and writeLocalIP writes the same 16
 * bytes back.
 */
package com.rd.homemp.network;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class SystemMaintancePara {
	private byte[] mPara = new byte[16];

	public void writeLocalIP(DataOutput out) throws IOException {
		out.write(mPara);
	}

	public void readObject(DataInput input) throws IOException {
		input.readFully(mPara);
	}
}
