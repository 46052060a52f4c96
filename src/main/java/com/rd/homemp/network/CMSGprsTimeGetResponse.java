/*
 * Reads the time reply, filling a TimePara after the inherited fields.
 */
package com.rd.homemp.network;

import java.io.DataInput;
import java.io.IOException;

public class CMSGprsTimeGetResponse extends Response {
	private TimePara mTimePara = new TimePara();

	public TimePara getmTimePara() {
		return mTimePara;
	}

	@Override
	public void readObject(DataInput in) throws IOException {
		super.readObject(in);
		// Fills the instance created at the declaration, so a reference from getmTimePara taken
		// earlier sees the new values.
		mTimePara.readObject(in);
	}
}
