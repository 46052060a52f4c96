/*
 * Sends one zone's parameters, identified by index, as a set-system-parameter request on the zone
 * channel.
 */
package com.rd.homemp.network;

import com.rd.homemp.util.cmd;

import java.io.DataOutput;
import java.io.IOException;

public class CMSGprsZoneSetRequest extends Request {
	private PlaneZonePara mPlaneZonePara = new PlaneZonePara();
	private int zoneIndex;

	public CMSGprsZoneSetRequest() {
		setCommand(cmd.CMD_SET_SYSPARAM);
		setLength((short) 20);
		setChannel(cmd.CMD_CHANNEL_SET_ZOONE);
	}

	/**
	 * Index and parameters are set together so the written index always belongs to the block
	 * written with it.
	 */
	public void setPlaneZonePara(int index, PlaneZonePara planeZonePara) {
		zoneIndex = index;
		this.mPlaneZonePara = planeZonePara;
	}

	@Override
	public void writeObject(DataOutput out) throws IOException {
		super.writeObject(out);
		// The index precedes the zone block.
		out.writeInt(zoneIndex);
		mPlaneZonePara.writePlaneZone(out);
	}
}
