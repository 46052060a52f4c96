/*
 * Holds the main panel configuration and fills it from a stream. readObject decodes, in fixed
 * order, the system options, eight remote entries, three reserved bytes, the buzzer byte, forty
 * zone entries and twelve trailing bytes. That is 8 + 8×12 + 3 + 1 + 40×16 + 12 = 760 bytes, and
 * each part must consume exactly its own width for the next to line up.
 */
package com.rd.homemp.network;

import java.io.DataInput;
import java.io.IOException;

public class MainpanelPara {
	private SysOptionPara mSysOption = new SysOptionPara();
	private RemotePara[] mRemote = new RemotePara[8];
	private byte[] mReserved1 = new byte[3];
	private byte mBuzz = 0;
	private PlaneZonePara[] mPlanezone = new PlaneZonePara[40];

	/**
	 * Every slot is filled here because readObject decodes into the existing objects instead of
	 * creating new ones, so a slot must never hold null when a read happens.
	 */
	public MainpanelPara() {
		for (int i = 0; i < 8; i++) {
			mRemote[i] = new RemotePara();
		}
		for (int i = 0; i < 40; i++) {
			mPlanezone[i] = new PlaneZonePara();
		}
	}

	public SysOptionPara getSysOption() {
		return mSysOption;

	}

	public byte getM0buzz() {
		return mBuzz;
	}

	public void setM0buzz(byte mBuzz) {
		this.mBuzz = mBuzz;
	}

	/**
	 * An index outside 0..7 falls back to slot 0 instead of throwing, so a bad index silently
	 * yields the first remote.
	 */
	public RemotePara getRemote(int index) {
		if ((index >= 0) && (index < 8))
			return mRemote[index];
		else
			return mRemote[0];
	}

	public PlaneZonePara getPlanezone(int index) {
		if ((index >= 0) && (index < 40))
			return mPlanezone[index];
		else
			return mPlanezone[0];
	}

	public void setPlaneZone(int index, PlaneZonePara zonePara) {
		if ((index >= 0) && (index < 40))
			mPlanezone[index] = zonePara;
	}

	public void setmSysOption(SysOptionPara sysOpt) {
		this.mSysOption = sysOpt;
	}

	public void setmRemote(int idx, RemotePara remotePara) {
		if ((idx>=0) && (idx<8))
			mRemote[idx]=remotePara;
	}

	public void readObject(DataInput in) throws IOException {
		byte[] buff;
		mSysOption.readObject(in);

		for (int i = 0; i < 8; i++) {
			mRemote[i].readObject(in);
		}
		// These three bytes sit between the remotes and the buzzer byte; they are kept but never
		// exposed.
		in.readFully(mReserved1);
		mBuzz = in.readByte();

		for (int i = 0; i < 40; i++) {
			mPlanezone[i].readObject(in);
		}
		// trailing reserved bytes
		buff = new byte[12];
		in.readFully(buff);

	}
}
