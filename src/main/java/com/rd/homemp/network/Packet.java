/*
 * Plain holder for a media frame's flag, length and data; the length is stored apart from the
 * array, so it need not equal data.length.
 */
package com.rd.homemp.network;

/**
 * 音视频数据包: 帧标志, 长度, 数据
 */
public class Packet {
	private int flag;
	private int length;
	private byte[] data;

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
