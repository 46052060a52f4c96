/*
 * Keeps the panel's network settings: server address, user ID, password, local address, mask and
 * gateway. readObject decodes one 88-byte record. writeCenterNet and writeLocalIP each emit only
 * part of the settings, 56 bytes for the center connection and 28 for local addressing, so neither
 * write matches the read layout. Addresses are held as four raw bytes and the getters join them
 * with dots, passing each byte through RdDataUtil.byteToShort.
 */
package com.rd.homemp.network;

import com.rd.homemp.util.RdDataUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class NetworkPara {
	private byte[] mServerIP = new byte[4];
	private String mUserID;
	private String mPwd;
	private int mHeartBeat;
	private byte[] mLocalIP = new byte[4];
	private byte[] mMask = new byte[4];
	private byte[] mGw = new byte[4];
	private byte mSwitch;

	private String mReserved;
	/**
	 * Filled by readObject and written back unchanged by writeLocalIP.
	 */
	private byte[] mReserved2 = new byte[16];

	public void setmServerIP(byte ipadd, byte ipadd1, byte ipadd2, byte ipadd3) {
		 mServerIP[0] = ipadd;
		 mServerIP[1] = ipadd1;
		 mServerIP[2] = ipadd2;
		 mServerIP[3] = ipadd3;
	}

	public void setmUserID(String userID) {
		this.mUserID = userID;
	}

	public void setmPwd(String pwd) {
		this.mPwd = pwd;
	}

	public void setmLocalIP(byte localIP, byte localIP2, byte localIP3,
			byte localIP4) {
		mLocalIP[0] = localIP;
		mLocalIP[1] = localIP2;
		mLocalIP[2] = localIP3;
		mLocalIP[3] = localIP4;
	}

	public void setmMask(byte mask,byte mask2,byte mask3,byte mask4) {
		mMask[0] = mask;
		mMask[1] = mask2;
		mMask[2] = mask3;
		mMask[3] = mask4;
	}

	public void setmGw(byte gw,byte gw2,byte gw3,byte gw4) {
		mGw[0] = gw;
		mGw[1] = gw2;
		mGw[2] = gw3;
		mGw[3] = gw4;
	}

	public String getmUserID() {
		return mUserID;
	}

	public String getmPwd() {
		return mPwd;
	}

	public String getSrvip() {
		return RdDataUtil.byteToShort(mServerIP[0]) + "."+ RdDataUtil.byteToShort(mServerIP[1]) + "."+ RdDataUtil.byteToShort(mServerIP[2]) + "."+ RdDataUtil.byteToShort(mServerIP[3]);
	}
	
	public String getLocalip() {
		return RdDataUtil.byteToShort(mLocalIP[0]) + "."+ RdDataUtil.byteToShort(mLocalIP[1]) + "."+ RdDataUtil.byteToShort(mLocalIP[2]) + "."+ RdDataUtil.byteToShort(mLocalIP[3]);
	}
	
	public String getMask() {
		return RdDataUtil.byteToShort(mMask[0]) + "."+ RdDataUtil.byteToShort(mMask[1]) + "."+ RdDataUtil.byteToShort(mMask[2]) + "."+ RdDataUtil.byteToShort(mMask[3]);
	}
	
	public String getGw() {
		return RdDataUtil.byteToShort(mGw[0]) + "."+ RdDataUtil.byteToShort(mGw[1]) + "."+ RdDataUtil.byteToShort(mGw[2]) + "."+ RdDataUtil.byteToShort(mGw[3]);
	}
	

	/**
	 * Writes the 4-byte server IP, then the user ID and password, each ISO-8859-1 encoded and
	 * zero-padded to 16 bytes, then 20 zero bytes, for 56 bytes in all. A user ID or password
	 * longer than 16 bytes makes System.arraycopy throw IndexOutOfBoundsException, and a null one
	 * throws NullPointerException.
	 */
	public void writeCenterNet(DataOutput out) throws IOException {
		byte UserIDBuf[] = new byte[16];
		byte PwdBuf[] = new byte[16];
		byte reserBuf[] = new byte[20];
		// If the encoding is rejected, the exception is only printed and none of the 56 bytes are
		// written.
		try {
			byte[] tmp = mUserID.getBytes("8859_1");
			System.arraycopy(tmp, 0, UserIDBuf, 0, tmp.length);
			tmp = mPwd.getBytes("8859_1");
			System.arraycopy(tmp, 0, PwdBuf, 0, tmp.length);
			out.write(mServerIP);
			out.write(UserIDBuf);
			out.write(PwdBuf);
			out.write(reserBuf);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Local IP, mask and gateway take 4 bytes each and are followed by the 16 reserved bytes, for
	 * 28 bytes.
	 */
	public void writeLocalIP(DataOutput out) throws IOException {
		out.write(mLocalIP);
		out.write(mMask);
		out.write(mGw);
		out.write(mReserved2);
	}

	/**
	 * Layout: 4 server IP, 16 user ID, 16 password, 4-byte heartbeat int, 16 reserved, 4 local IP,
	 * 4 mask, 4 gateway, 16 reserved, 4 trailing, giving 88 bytes.
	 */
	public void readObject(DataInput in) throws IOException {
		byte[] buff;
		in.readFully(mServerIP);
		buff = new byte[16];
		in.readFully(buff);
		// Decoded as ISO-8859-1, as writeCenterNet encodes them. trim drops the zero padding.
		mUserID = new String(buff, "8859_1").trim();
		in.readFully(buff);
		mPwd = new String(buff, "8859_1").trim();
		mHeartBeat = in.readInt();

		// Reuses the 16-byte buffer only to skip the reserved block; its content is discarded.
		in.readFully(buff); // mReserved
		in.readFully(mLocalIP);
		in.readFully(mMask);
		in.readFully(mGw);
		in.readFully(mReserved2);

		// The final four bytes are read and dropped so the stream ends just past the record.
		in.readInt();

	}
}
