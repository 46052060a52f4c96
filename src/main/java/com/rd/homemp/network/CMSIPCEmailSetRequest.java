/*
 * Sends email settings as an IPC set-parameter request on the email channel.
 */
package com.rd.homemp.network;

import com.rd.homemp.util.cmd;

import java.io.DataOutput;
import java.io.IOException;

public class CMSIPCEmailSetRequest extends Request {

	private EmailInfo mEmailInfo;

	public CMSIPCEmailSetRequest() {
		setCommand(cmd.CMD_CMS_SET_IPC_PARAM);
		setChannel(cmd.IPC_CHANNEL_EMAIL);
		setLength((short) 116);
	}

	public void setmEmailInfo(EmailInfo mEmailInfo) {
		this.mEmailInfo = mEmailInfo;
	}

	@Override
	public void writeObject(DataOutput out) throws IOException {
		super.writeObject(out);
		// With no EmailInfo set, only the base fields are written, even though the length stays
		// 116.
		if (mEmailInfo != null) {
			mEmailInfo.writeObject(out);
		}
	}
}
