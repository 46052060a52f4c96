/*
 * Builds the heartbeat packet: after the header come three 32-byte, zero-padded ISO-8859-1 fields
 * and two ints. The strings start empty and the ints start at 5 and 0, so a request sent without
 * calling any setter carries 96 zero bytes followed by those two values.
 */
package com.rd.homemp.network;

import com.rd.homemp.util.cmd;

import java.io.DataOutput;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class CMSPingRequest extends Request {

	private String zsUserId = "";
	private String userName = "";
	private String password = "";
	private int nType = 5;
	private int nOperateType = 0;
	public CMSPingRequest() {
		// 104 is the payload size: 3 × 32 string bytes plus 2 × 4 int bytes.
		setLength((short)104);
		setCommand(cmd.CMD_CMS_HEART_BEAT);
	}
	public String getZsUserId() {
		return zsUserId;
	}
	public void setZsUserId(String zsUserId) {
		this.zsUserId = zsUserId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public int getnType() {
		return nType;
	}
	public void setnType(int nType) {
		this.nType = nType;
	}
	public int getnOperateType() {
		return nOperateType;
	}
	public void setnOperateType(int nOperateType) {
		this.nOperateType = nOperateType;
	}
	@Override
	public void writeObject(DataOutput out) throws IOException {
		super.writeObject(out);
		byte[] zsuserId = new byte[32];
		byte[] username = new byte[32];
		byte[] passwd = new byte[32];
		try {
			// Each string must encode to at most 32 bytes, or arraycopy throws; a shorter string
			// leaves the rest of its field zero.
			byte[] zsuserIdBytes = zsUserId.getBytes("8859_1");
			System.arraycopy(zsuserIdBytes, 0, zsuserId, 0, zsuserIdBytes.length);
			
			byte[] userNameBytes = userName.getBytes("8859_1");
			System.arraycopy(userNameBytes, 0, username, 0, userNameBytes.length);
			
			byte[] passwdBytes = password.getBytes("8859_1");
			System.arraycopy(passwdBytes, 0, passwd, 0, passwdBytes.length);			
			// The wire order is user name, then zsUserId, then password, which differs from the
			// order in which the buffers are filled above.
			out.write(username);
			out.write(zsuserId);		
			out.write(passwd);
			out.writeInt(nType);
			out.writeInt(nOperateType);			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}	
}
