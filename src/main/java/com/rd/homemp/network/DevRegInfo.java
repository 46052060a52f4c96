package com.rd.homemp.network;

import com.rd.homemp.util.RdDataUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.Serializable;

/**
 * <p>
 * 注册设备信息
 * </p>
 */
public class DevRegInfo implements Serializable{
	/**
	 * A fixed serialVersionUID keeps saved serialized instances readable after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * These are the byte widths of the fixed string fields that readObject reads.
	 */
	private static int STR_SIZE_USER_ID = 32;
	private static int STR_SIZE_PSW = 32;
	private static int STR_SIZE_NAME = 64;
	/**
	 * 16 * 32 gives a single 512-byte field.
	 */
	private static int STR_SIZE_CHANNELNAME = 16 * 32;
	
	private String szUserID; // 用户名
	private String szPsw; // 密码
	private String szUserName; // 设备名
	private String szChannelName; // 通道名称
	private int lDevType; // 设备类型
	private int nIsOnline; // 在线状态
	private String szAreaName; // 区域名
	private int nAreaIndex; // 区域
	/**
	 * readObject never reads this value, so it stays 4 unless setnBcfStatus is called.
	 */
	private int nBcfStatus = 4;

	/**
	 * @return the szUserID
	 */
	public String getSzUserID() {
		return szUserID;
	}

	/**
	 * @param szUserID
	 *            the szUserID to set
	 */
	public void setSzUserID(String szUserID) {
		this.szUserID = szUserID;
	}

	/**
	 * @return the szPsw
	 */
	public String getSzPsw() {
		return szPsw;
	}

	/**
	 * @param szPsw
	 *            the szPsw to set
	 */
	public void setSzPsw(String szPsw) {
		this.szPsw = szPsw;
	}

	/**
	 * @return the szUserName
	 */
	public String getSzUserName() {
		return szUserName;
	}

	/**
	 * @param szUserName
	 *            the szUserName to set
	 */
	public void setSzUserName(String szUserName) {
		this.szUserName = szUserName;
	}

	/**
	 * @return the szChannelName
	 */
	public String getSzChannelName() {
		return szChannelName;
	}

	/**
	 * @param szChannelName
	 *            the szChannelName to set
	 */
	public void setSzChannelName(String szChannelName) {
		this.szChannelName = szChannelName;
	}

	/**
	 * @return the szAreaName
	 */
	public String getSzAreaName() {
		return szAreaName;
	}

	/**
	 * @param szAreaName
	 *            the szAreaName to set
	 */
	public void setSzAreaName(String szAreaName) {
		this.szAreaName = szAreaName;
	}

	/**
	 * @return the lDevType
	 */
	public int getlDevType() {
		return lDevType;
	}

	/**
	 * @param lDevType
	 *            the lDevType to set
	 */
	public void setlDevType(int lDevType) {
		this.lDevType = lDevType;
	}

	/**
	 * @return the nIsOnline
	 */
	public int getnIsOnline() {
		return nIsOnline;
	}

	/**
	 * @param nIsOnline
	 *            the nIsOnline to set
	 */
	public void setnIsOnline(int nIsOnline) {
		this.nIsOnline = nIsOnline;
	}

	/**
	 * @return the nAreaIndex
	 */
	public int getnAreaIndex() {
		return nAreaIndex;
	}

	/**
	 * @param nAreaIndex
	 *            the nAreaIndex to set
	 */
	public void setnAreaIndex(int nAreaIndex) {
		this.nAreaIndex = nAreaIndex;
	}

	/**
	 * @return the nBcfStatus
	 */
	public int getnBcfStatus() {
		return nBcfStatus;
	}

	/**
	 * @param nBcfStatus the nBcfStatus to set
	 */
	public void setnBcfStatus(int nBcfStatus) {
		this.nBcfStatus = nBcfStatus;
	}

	public void writeObject(DataOutput out) throws IOException {

	}

	/**
	 * The field order and widths must match the sender. If each string consumes its given width,
	 * the record is 32 + 32 + 64 + 512 + 4 + 4 + 64 + 4 = 716 bytes.
	 */
	public void readObject(DataInput in) throws IOException {
		szUserID = RdDataUtil.readString(in, STR_SIZE_USER_ID);
		szPsw = RdDataUtil.readString(in, STR_SIZE_PSW);
		szUserName = RdDataUtil.readString(in, STR_SIZE_NAME);
		szChannelName = RdDataUtil.readString(in, STR_SIZE_CHANNELNAME);
		lDevType = in.readInt();
		nIsOnline = in.readInt();
		szAreaName = RdDataUtil.readString(in, STR_SIZE_NAME);
		nAreaIndex = in.readInt();
	}
}
