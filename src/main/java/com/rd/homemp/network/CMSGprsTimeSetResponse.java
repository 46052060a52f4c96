/*
 * Reads the reply to a time set, one int result after the inherited fields.
 */
package com.rd.homemp.network;

import java.io.DataInput;
import java.io.IOException;

public class CMSGprsTimeSetResponse extends Response {
	/**
	 * Stays -1 until readObject has filled it.
	 */
	private int res=-1;

	public int getRes() {
		return res;
	}
	@Override
	public void readObject(DataInput in) throws IOException {
		super.readObject(in);
		res = in.readInt();
	}
}
