package com.qianzhi.core.io;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Stand-in for the qianzhi I/O library, which is not served: a DataInput whose multi-byte
 * numbers are little-endian. Byte arrays and single bytes pass through unchanged; it reads
 * nothing ahead, and the end of the stream throws EOFException.
 */
public class ReverseDataInput implements DataInput {
	private final DataInputStream in;

	public ReverseDataInput(DataInputStream in) {
		this.in = in;
	}

	public void readFully(byte[] b) throws IOException {
		in.readFully(b);
	}

	public void readFully(byte[] b, int off, int len) throws IOException {
		in.readFully(b, off, len);
	}

	public int skipBytes(int n) throws IOException {
		return in.skipBytes(n);
	}

	public boolean readBoolean() throws IOException {
		return in.readBoolean();
	}

	public byte readByte() throws IOException {
		return in.readByte();
	}

	public int readUnsignedByte() throws IOException {
		return in.readUnsignedByte();
	}

	public short readShort() throws IOException {
		return Short.reverseBytes(in.readShort());
	}

	public int readUnsignedShort() throws IOException {
		return readChar();
	}

	public char readChar() throws IOException {
		return Character.reverseBytes(in.readChar());
	}

	public int readInt() throws IOException {
		return Integer.reverseBytes(in.readInt());
	}

	public long readLong() throws IOException {
		return Long.reverseBytes(in.readLong());
	}

	public float readFloat() throws IOException {
		return Float.intBitsToFloat(readInt());
	}

	public double readDouble() throws IOException {
		return Double.longBitsToDouble(readLong());
	}

	@SuppressWarnings("deprecation")
	public String readLine() throws IOException {
		return in.readLine();
	}

	public String readUTF() throws IOException {
		return in.readUTF();
	}
}
