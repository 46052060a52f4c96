/*
 * Reads fixed-width text fields by consuming exactly length bytes, decoding them and trimming
 * padding.
 */
package com.rd.homemp.network;

import java.io.DataInput;
import java.io.IOException;

public class StreamUtil {

	public static String readString(DataInput input, final int length)
			throws IOException {
		// Uses GBK when no charset is given.
		return readString(input, length, "GBK");
	}
	
	public static String readString(DataInput input, final int length,
			String charsetName) throws IOException {

		byte[] buff = new byte[length];
		// readFully throws EOFException if fewer than length bytes remain.
		input.readFully(buff);
		return new String(buff, charsetName).trim();
	}
}
