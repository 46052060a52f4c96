/*
 * Reads the login reply as a status int followed by a UserInfo record, after the inherited fields.
 */
package com.rd.homemp.network;

import java.io.DataInput;
import java.io.IOException;

/**
 * The type Cms login response.
 */
public class CMSLoginResponse extends Response {

	private int status;
	private UserInfo mUserInfo = new UserInfo();


	/**
	 * Gets status.
	 *
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * Sets status.
	 *
	 * @param status the status
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Gets user info.
	 *
	 * @return the user info
	 */
	public UserInfo getmUserInfo() {
		return mUserInfo;
	}

	/**
	 * Sets user info.
	 *
	 * @param mUserInfo the m user info
	 */
	public void setmUserInfo(UserInfo mUserInfo) {
		// A replacement set before readObject is the object that gets filled, and it must be
		// non-null.
		this.mUserInfo = mUserInfo;
	}

	@Override
	public void readObject(DataInput in) throws IOException {
		super.readObject(in);
		// The status int precedes the user record and must be read first.
		status = in.readInt();
		mUserInfo.readObject(in);
	}

	@Override
	public String toString() {
		// Only the status is shown, and the user record is left out of the text.
		return "CMSLoginResponse{" +
		       "status=" + status +
		       '}';
	}
}
