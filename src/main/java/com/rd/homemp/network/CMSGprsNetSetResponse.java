/*
 * Reads the reply to a network set: after the inherited fields, one int result.
 */
package com.rd.homemp.network;

import java.io.DataInput;
import java.io.IOException;

/**
 * The type Cms gprs net set response.
 */
public class CMSGprsNetSetResponse extends Response {
	/**
	 * Stays -1 until readObject has filled it.
	 */
	private int res=-1;

	/**
	 * Gets res.
	 *
	 * @return the res
	 */
	public int getRes() {
		return res;
	}

	@Override
	public void readObject(DataInput in) throws IOException {
		super.readObject(in);
		res = in.readInt();
	}
}
