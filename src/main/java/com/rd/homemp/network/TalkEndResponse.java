/*
 * Reads the header, then a 4-byte status only when the header length is 4; otherwise the status
 * stays 0.
 */
package com.rd.homemp.network;

import java.io.DataInput;
import java.io.IOException;

public class TalkEndResponse extends Response {

	private int status;

	public int getStatus() {
		return status;
	}

	@Override
	public void readObject(DataInput input) throws IOException {
		super.readObject(input);
		if (getLength() == 4) {
			status = input.readInt();
		}
	}
}
