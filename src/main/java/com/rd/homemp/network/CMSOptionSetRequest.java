package com.rd.homemp.network;

import com.rd.homemp.util.cmd;
import com.rd.homemp.util.df;

import java.io.DataOutput;
import java.io.IOException;

public class CMSOptionSetRequest extends Request {
	private SysOptionPara mSysoption = new SysOptionPara();
	private int mBuzz0Sound;
	/**
	 * The GPRS and the IPC device type each take their own command and channel from cmd; any other
	 * value leaves command, length and channel unset.
	 */
	public CMSOptionSetRequest(int devType) {
		if(devType == df.SPIN_DEVICE_TYPE_GPRS){
			setCommand(cmd.CMD_SET_SYSPARAM);
			setLength((short)12);
			setChannel(cmd.CMD_CHANNEL_SET_SYSOPTION);
		}else if(devType == df.SPIN_DEVICE_TYPE_IPC){
			setCommand(cmd.CMD_CMS_SET_IPC_PARAM);
			setLength((short)12);
			setChannel(cmd.IPC_CHANNEL_SYS_INFO);
		}
	}
	public void setmSysoption(SysOptionPara sysoption) {
		this.mSysoption = sysoption;
	}
	
	public int getmBuzz0Sound() {
		return mBuzz0Sound;
	}

	public void setmBuzz0Sound(int mBuzz0Sound) {
		this.mBuzz0Sound = mBuzz0Sound;
	}


	/**
	 * Packet header, then the buzzer sound value, then the system options.
	 */
	@Override
	public void writeObject(DataOutput out) throws IOException {
		// The buzzer value goes before the options, so this write order must not change.
		super.writeObject(out);
		 out.writeInt(mBuzz0Sound);
		 mSysoption.writeSysOption(out);		
	}
}
