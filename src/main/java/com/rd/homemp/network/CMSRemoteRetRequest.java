/*
 * Builds the packet that sets one remote entry: an index, an ID and an enable flag. IPC and GPRS
 * devices each get their own command and channel; any other device type gets only the length.
 */
package com.rd.homemp.network;

import com.rd.homemp.util.cmd;
import com.rd.homemp.util.df;

import java.io.DataOutput;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class CMSRemoteRetRequest extends Request {
	private int mRemoteindex;
	private String mRemoteID;
	private byte mIsEnable;
	
	public CMSRemoteRetRequest(int devType) {
		if(devType == df.SPIN_DEVICE_TYPE_IPC){
			setCommand(cmd.CMD_CMS_SET_IPC_PARAM);
			setChannel(cmd.IPC_CHANNEL_REMOTE_INFO);
		}else if(devType == df.SPIN_DEVICE_TYPE_GPRS){
			setCommand(cmd.CMD_SET_SYSPARAM);
			setChannel(cmd.CMD_CHANNEL_SET_REMOTE);
		}
		// The 16-byte payload is 4 bytes for the index, 11 for the ID and 1 for the flag, and this
		// length is set for every device type.
		setLength((short) 16);
	}	
	public void setmRemoteindex(int remoteindex) {
		this.mRemoteindex = remoteindex;
	}
	public void setmIsEnable(byte isEnable) {
		this.mIsEnable = isEnable;
	}	
	public void setmRemoteID(String remoteID) {
		this.mRemoteID = remoteID;
	}
	@Override
	public void writeObject(DataOutput out) throws IOException {
		super.writeObject(out);
		// The ID goes into a zero-padded 11-byte field. mRemoteID must be set; bytes past the
		// eleventh are cut off.
		byte[] remoteIDBytes = new byte[11];
	    try {	    	
			byte[] tmpRemoteIDBytes = mRemoteID.getBytes("8859_1");
			System.arraycopy(tmpRemoteIDBytes, 0, remoteIDBytes, 0, Math.min(tmpRemoteIDBytes.length, remoteIDBytes.length));
			out.writeInt(mRemoteindex);
			out.write(remoteIDBytes);
			// Only the low 8 bits are written; a flag that was never set sends 0.
			out.writeByte(mIsEnable);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
