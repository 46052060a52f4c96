/*
 * Builds a request whose body, after the inherited Request fields, is a user record followed by an
 * online int. The no-argument constructor selects the device-list command, while the UserInfo
 * constructor selects the all-user command.
 */
package com.rd.homemp.network;

import com.rd.homemp.util.cmd;

import java.io.DataOutput;
import java.io.IOException;

public class CMSGprsGetDevRequest extends Request {
	private UserInfo mUserInfo = new UserInfo();
	private int mOnLine;

	public CMSGprsGetDevRequest() {
		setLength((short) 108);
		setCommand(cmd.CMD_CMS_GET_DEV_LIST);
	}

	public CMSGprsGetDevRequest(UserInfo userInfo) {
		setLength((short) 108);
		// Each field is copied into the instance created at the declaration rather than keeping
		// the caller's object, so the same UserInfo is reused by both constructors and by
		// setmUserInfo.
		if (mUserInfo != null) {
			mUserInfo.setmUserID(userInfo.getmUserID());
			mUserInfo.setmUserName(userInfo.getmUserName());
			mUserInfo.setmPwd(userInfo.getmPwd());
			mUserInfo.setmType(userInfo.getmType());
			mUserInfo.setmOperaType(userInfo.getmOperaType());
		}
		setCommand(cmd.CMD_FDBJ_CLIENT_GET_ALLCOMUSER);
	}

	public int getmOnLine() {
		return mOnLine;
	}

	public void setmOnLine(int mOnLine) {
		this.mOnLine = mOnLine;
	}

	public UserInfo getmUserInfo() {
		return mUserInfo;
	}

	public void setmUserInfo(UserInfo userInfo) {
		if (mUserInfo != null) {
			mUserInfo.setmUserID(userInfo.getmUserID());
			mUserInfo.setmUserName(userInfo.getmUserName());
			mUserInfo.setmPwd(userInfo.getmPwd());
			mUserInfo.setmType(userInfo.getmType());
			mUserInfo.setmOperaType(userInfo.getmOperaType());
		}
	}

	@Override
	public void writeObject(DataOutput out) throws IOException {
		// The base fields go out first, then the user record, then the online value as a 4-byte
		// int.
		super.writeObject(out);
		mUserInfo.writeObject(out);
		out.writeInt(mOnLine);
	}

}
