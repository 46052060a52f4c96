/*
 * Sends system options as a set-system-parameter request on the sysoption channel, writing the
 * SysOptionPara block after the inherited fields.
 */
package com.rd.homemp.network;

import com.rd.homemp.util.cmd;

import java.io.DataOutput;
import java.io.IOException;

/**
 * The type Cms gprs option set request.
 */
public class CMSGprsOptionSetRequest extends Request {
	/**
	 * The M sysoption.
	 */
	private SysOptionPara mSysoption = new SysOptionPara();

	/**
	 * Instantiates a new Cms gprs option set request.
	 */
	public CMSGprsOptionSetRequest() {
		setCommand(cmd.CMD_SET_SYSPARAM);
		setLength((short) 8);
		setChannel(cmd.CMD_CHANNEL_SET_SYSOPTION);
	}

	/**
	 * Sets m sysoption.
	 *
	 * @param sysoption the sysoption
	 */
	public void setmSysoption(SysOptionPara sysoption) {
		// Keeps the caller's reference in place of the default instance, and it must be non-null
		// when writeObject runs.
		this.mSysoption = sysoption;
	}

	@Override
	public void writeObject(DataOutput out) throws IOException {
		super.writeObject(out);
		// The option block is the only body content after the base fields.
		mSysoption.writeSysOption(out);
	}

}
