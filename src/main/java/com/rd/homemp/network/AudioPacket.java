/*
 * Audio packet whose body is an 8-byte timestamp followed by a payload. The payload size is taken
 * from the length held by the Packet base class.
 */
package com.rd.homemp.network;

import java.io.DataInput;
import java.io.IOException;

public class AudioPacket extends Packet {

	long timestamp;

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * getLength() must already hold the header's length before this runs. readFully then blocks
	 * until that many payload bytes arrive, or throws EOFException if the stream ends first.
	 */
	public void readData(DataInput dataInput) throws IOException {
		timestamp = dataInput.readLong();
		byte[] data = new byte[getLength()];
		dataInput.readFully(data);
		setData(data);
	}

	@Override
	public String toString() {
		return "AudioPacket" + "{" +
				"length=" + getLength() +
				"," + "timestamp=" + timestamp + "}" +
				" " + super.toString();
	}
}
