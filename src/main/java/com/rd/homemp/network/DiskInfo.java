/*
 * Reads the capacity and then the free size as two 8-byte big-endian longs; the setters change
 * these values locally without any I/O.
 */
package com.rd.homemp.network;

import java.io.DataInput;
import java.io.IOException;

public class DiskInfo {
	private long mCapacity;
	private long mFreeSize;	
	public long getmCapacity() {
		return mCapacity;
	}

	public void setmCapacity(long capacity) {
		this.mCapacity = capacity;
	}

	public long getmFreeSize() {
		return mFreeSize;
	}

	public void setmFreeSize(long freeSize) {
		this.mFreeSize = freeSize;
	}
	
	public void readObject(DataInput in) throws IOException {
		mCapacity = in.readLong();
		mFreeSize = in.readLong();
	}
}
