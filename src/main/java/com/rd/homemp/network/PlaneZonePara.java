/*
 * Describes one alarm zone: a detector ID, enable, buzzer and type bytes, plus two extra bytes
 * whose first byte carries per-bit alarm link flags. writePlaneZone and readObject share a 16-byte
 * layout of an 11-byte zero-padded ID followed by five single bytes. MainpanelPara depends on that
 * width when it reads 40 zones back to back.
 */
package com.rd.homemp.network;

import com.rd.homemp.util.RdDataUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class PlaneZonePara {
	private String mDectorID;
	private byte mEnable;
	private byte mBuzz;
	private byte mType;
	// byte 0 holds the alarm link bits
	private byte[] mReservd = new byte[2];
	
	public void setmDectorID(String mDectorID) {
		this.mDectorID = mDectorID;
	}

	public void setmEnable(byte enable) {
		this.mEnable = enable;
	}

	public void setmBuzz(byte mBuzz) {
		this.mBuzz = mBuzz;
	}

	public void setmType(byte mType) {
		this.mType = mType;
	}

	public String getmDectorID() {
		return mDectorID;
	}

	public byte getmEnable() {
		return mEnable;
	}

	public byte getmBuzz() {
		return mBuzz;
	}

	public byte getmType() {
		return mType;
	}
	
	/**
	 * The bit index is narrowed to a byte before RdDataUtil sees it, and the result is true only
	 * when getBit returns 1.
	 */
	public boolean getAlarmLink(int bit){
		return (RdDataUtil.getBit(mReservd[0], (byte) bit)==1);
	}
	
	/**
	 * Only mReservd[0] changes here; mReservd[1] passes through read and write untouched.
	 */
	public void setAlarmLink(int bit,boolean bEnable){
		if (bEnable){
			mReservd[0] = RdDataUtil.setBit(mReservd[0], (byte) bit);
		}else{
			mReservd[0] = RdDataUtil.clearBit(mReservd[0], (byte) bit);
		}
	}
	
	/**
	 * An ID longer than 11 bytes makes arraycopy throw, and a null ID throws NullPointerException.
	 * On an encoding exception nothing is written, leaving the stream 16 bytes short.
	 */
	public void writePlaneZone(DataOutput out) throws IOException {
		byte tmpBuf[] = new byte[11];
		try {
			byte[] tmp = mDectorID.getBytes("8859_1");
			System.arraycopy(tmp, 0, tmpBuf, 0, tmp.length);
			out.write(tmpBuf); // mDectorID
			out.write(mEnable); // mEnable
			out.write(mBuzz); // mBuzz
			out.write(mType); // mtype
			out.write(mReservd);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public void readObject(DataInput in) throws IOException {
		byte[] buff;
		buff = new byte[11];
		in.readFully(buff);
		// Decoded with the platform default charset, while writePlaneZone encodes ISO-8859-1; trim
		// strips the zero padding.
		mDectorID = new String(buff).trim();
		mEnable = in.readByte();
		mBuzz = in.readByte();
		mType = in.readByte();
		in.readFully(mReservd);
	}
}
