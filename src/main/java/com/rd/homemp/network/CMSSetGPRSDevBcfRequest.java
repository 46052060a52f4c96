package com.rd.homemp.network;

import com.rd.homemp.util.cmd;

import java.io.DataOutput;
import java.io.IOException;

public class CMSSetGPRSDevBcfRequest extends Request {

	private int mBcfCtrl = 2;

	public CMSSetGPRSDevBcfRequest(int devType) {
		// devType 0 and 2 set only the command and no channel. The 4-byte length is the single
		// mBcfCtrl int.
		if(devType == 0 || devType == 2){
			setCommand(cmd.CMD_CMS_SET_BCF_STATUS);
		}else if(devType == 1){
			setCommand(cmd.CMD_SET_SYSPARAM);
			setChannel(cmd.CMD_CHANNEL_SET_BCFSTATUS);
		}
		setLength((short) 4);
	}

	public void setmBcfCtrl(int BcfCtrl) {
		this.mBcfCtrl = BcfCtrl;
	}

	@Override
	public void writeObject(DataOutput out) throws IOException {
		super.writeObject(out);
		out.writeInt(mBcfCtrl);
	}

}
