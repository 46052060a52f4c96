/*
 * Sends FTP settings as an IPC set-parameter request on the FTP channel.
 */
package com.rd.homemp.network;

import com.rd.homemp.util.cmd;

import java.io.DataOutput;
import java.io.IOException;

public class CMSIPCSetFtpResquest extends Request {

	private FtpInfo mFtpInfo;

	public CMSIPCSetFtpResquest() {
		setCommand(cmd.CMD_CMS_SET_IPC_PARAM);
		setChannel(cmd.IPC_CHANNEL_FTP);
		setLength((short) 80);
	}

	public void setmFtpInfo(FtpInfo mFtpInfo) {
		this.mFtpInfo = mFtpInfo;
	}

	@Override
	public void writeObject(DataOutput out) throws IOException {
		super.writeObject(out);
		// If no FtpInfo was set, only the base fields are written.
		if (mFtpInfo != null) {
			mFtpInfo.writeObject(out);
		}
	}

}
