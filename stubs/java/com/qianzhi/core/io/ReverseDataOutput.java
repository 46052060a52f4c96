package com.qianzhi.core.io;

import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Stand-in for the qianzhi I/O library, which is not served: a DataOutput whose multi-byte
 * numbers are written little-endian, straight through to the stream it wraps. Byte arrays and
 * single bytes pass through unchanged.
 */
public class ReverseDataOutput implements DataOutput {
	private final DataOutputStream out;

	public ReverseDataOutput(DataOutputStream out) {
		this.out = out;
	}

	public void write(int b) throws IOException {
		out.write(b);
	}

	public void write(byte[] b) throws IOException {
		out.write(b);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
	}

	public void writeBoolean(boolean v) throws IOException {
		out.writeBoolean(v);
	}

	public void writeByte(int v) throws IOException {
		out.writeByte(v);
	}

	public void writeShort(int v) throws IOException {
		out.writeShort(Short.reverseBytes((short) v));
	}

	public void writeChar(int v) throws IOException {
		writeShort(v);
	}

	public void writeInt(int v) throws IOException {
		out.writeInt(Integer.reverseBytes(v));
	}

	public void writeLong(long v) throws IOException {
		out.writeLong(Long.reverseBytes(v));
	}

	public void writeFloat(float v) throws IOException {
		writeInt(Float.floatToIntBits(v));
	}

	public void writeDouble(double v) throws IOException {
		writeLong(Double.doubleToLongBits(v));
	}

	public void writeBytes(String s) throws IOException {
		out.writeBytes(s);
	}

	public void writeChars(String s) throws IOException {
		for (int i = 0; i < s.length(); i++) {
			writeChar(s.charAt(i));
		}
	}

	public void writeUTF(String s) throws IOException {
		out.writeUTF(s);
	}
}
