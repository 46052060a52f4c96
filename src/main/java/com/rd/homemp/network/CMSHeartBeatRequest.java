/*
 * Builds the keep-alive request, which carries the same credential layout as the login request.
 * Setters only replace fields. writeObject packs the three strings into fixed 32-byte slots and
 * then appends the two ints, giving a 104-byte body.
 */
package com.rd.homemp.network;

import com.rd.homemp.util.cmd;

import java.io.DataOutput;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * The type Cms heart beat request.
 */
public class CMSHeartBeatRequest extends Request{

	private String zsUserId = "";
	private String userName = "demo_user";
	private String password = "PASSWORD_PLACEHOLDER";
	/**
	 * Defaults to 5 here, while the login request defaults its type to 0.
	 */
	private int nType = 5;
	private int nOperateType = 0;


	/**
	 * Instantiates a new Cms heart beat request.
	 */
	public CMSHeartBeatRequest() {
		setLength((short) 104);
		setCommand(cmd.CMD_CMS_HEART_BEAT);
	}

	/**
	 * Gets zs user id.
	 *
	 * @return the zs user id
	 */
	public String getZsUserId() {
		return zsUserId;
	}

	/**
	 * Sets zs user id.
	 *
	 * @param zsUserId the zs user id
	 */
	public void setZsUserId(String zsUserId) {
		this.zsUserId = zsUserId;
	}

	/**
	 * Gets user name.
	 *
	 * @return the user name
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * Sets user name.
	 *
	 * @param userName the user name
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Gets password.
	 *
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * Sets password.
	 *
	 * @param password the password
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Gets n type.
	 *
	 * @return the n type
	 */
	public int getnType() {
		return nType;
	}

	/**
	 * Sets n type.
	 *
	 * @param nType the n type
	 */
	public void setnType(int nType) {
		this.nType = nType;
	}

	/**
	 * Gets n operate type.
	 *
	 * @return the n operate type
	 */
	public int getnOperateType() {
		return nOperateType;
	}

	/**
	 * Sets n operate type.
	 *
	 * @param nOperateType the n operate type
	 */
	public void setnOperateType(int nOperateType) {
		this.nOperateType = nOperateType;
	}

	@Override
	public void writeObject(DataOutput out) throws IOException {
		super.writeObject(out);
		// Fresh arrays start as zeros, so any string shorter than 32 bytes is zero-padded; a
		// 5-character name fills 5 bytes and leaves 27 zeros.
		byte[] zsuserId = new byte[32];
		byte[] username = new byte[32];
		byte[] passwd = new byte[32];
		try {
			// Each string must be non-null and encode to at most 32 ISO-8859-1 bytes, or
			// System.arraycopy throws IndexOutOfBoundsException.
			byte[] zsuserIdBytes = zsUserId.getBytes("8859_1");
			System.arraycopy(zsuserIdBytes, 0, zsuserId, 0, zsuserIdBytes.length);

			byte[] userNameBytes = userName.getBytes("8859_1");
			System.arraycopy(userNameBytes, 0, username, 0, userNameBytes.length);

			byte[] passwdBytes = password.getBytes("8859_1");
			System.arraycopy(passwdBytes, 0, passwd, 0, passwdBytes.length);

			// The user name is written before the user ID, the reverse of the encoding order
			// above; 3 × 32 + 4 + 4 gives the 104 bytes set as the length.
			out.write(username);
			out.write(zsuserId);
			out.write(passwd);
			out.writeInt(nType);
			out.writeInt(nOperateType);
		} catch (UnsupportedEncodingException e) {
			// If the charset is unavailable, nothing is written after the base fields.
			e.printStackTrace();
		}
	}
}
