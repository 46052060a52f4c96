package com.rd.homemp.network;

import com.rd.homemp.util.cmd;
import com.rd.homemp.util.df;

import java.io.DataOutput;
import java.io.IOException;

public class CMSZoneSetRequest extends Request {
	private PlaneZonePara mPlaneZonePara = new PlaneZonePara();
	private int zoneIndex;
	/**
	 * The GPRS and the IPC device type each take their own command and channel from cmd; any other
	 * value leaves the header unset.
	 */
	public CMSZoneSetRequest(int devType) {
		if(devType == df.SPIN_DEVICE_TYPE_GPRS){
			setCommand(cmd.CMD_SET_SYSPARAM);
			setLength((short) 20);
			setChannel(cmd.CMD_CHANNEL_SET_ZOONE);
		}else if(devType == df.SPIN_DEVICE_TYPE_IPC){
			setCommand(cmd.CMD_CMS_SET_IPC_PARAM);
			setLength((short) 20);
			setChannel(cmd.IPC_CHANNEL_ZONE_INFO);
		}
	}	
	/**
	 * @param index zone index
	 * @param planeZonePara  zone info
	 */
	public void setPlaneZonePara(int index, PlaneZonePara planeZonePara) {
		this.zoneIndex = index;
		this.mPlaneZonePara = planeZonePara;
	}

	/**
	 * Packet header, then the zone index, then the zone parameters.
	 */
	@Override
	public void writeObject(DataOutput out) throws IOException {
		super.writeObject(out);
		// If setPlaneZonePara was never called, this sends index 0 and a default PlaneZonePara.
		out.writeInt(zoneIndex);
		mPlaneZonePara.writePlaneZone(out);		
	}	
}
