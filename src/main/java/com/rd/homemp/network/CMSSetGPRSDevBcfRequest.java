/*
 * Sends one int control value, 2 unless set, as a 4-byte payload. IPC and DVR devices use a
 * dedicated command with no channel, GPRS devices use the system-parameter command on their own
 * channel, and other device types get only the length.
 */
package com.rd.homemp.network;

import com.rd.homemp.util.cmd;
import com.rd.homemp.util.df;

import java.io.DataOutput;
import java.io.IOException;

public class CMSSetGPRSDevBcfRequest extends Request {

	private int mBcfCtrl = 2;

	public CMSSetGPRSDevBcfRequest(int devType) {
		if(devType == df.SPIN_DEVICE_TYPE_IPC || devType == df.SPIN_DEVICE_TYPE_DVR){
			setCommand(cmd.CMD_CMS_SET_BCF_STATUS);
		}else if(devType == df.SPIN_DEVICE_TYPE_GPRS){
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
