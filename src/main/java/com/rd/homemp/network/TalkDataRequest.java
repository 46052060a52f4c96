/*
 * Wraps a caller's byte array in a command 0x9008 message and writes the header followed by the
 * payload.
 */
package com.rd.homemp.network;

import java.io.DataOutput;
import java.io.IOException;

public class TalkDataRequest extends Request {

	private byte[] data;
	public TalkDataRequest() {
		setCommand((char) 0x9008);
		setLength((short) 0);
	}

	/**
	 * Keeps the array reference itself. The length is cast to short, so it must fit in a short and
	 * not exceed data.length.
	 */
	public void setData(byte[] data, int length) {
		this.data = data;
		setLength((short) length);
	}

	@Override
	public void writeObject(DataOutput out) throws IOException {
		super.writeObject(out);
		// Only the first getLength() bytes of the array are sent.
		out.write(data, 0, getLength());
	}
}
