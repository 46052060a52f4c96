/*
 * Reads the main-panel reply: a status int, then the MainpanelPara block.
 */
package com.rd.homemp.network;

import java.io.DataInput;
import java.io.IOException;

public class CMSIPCGetMainPanelResponse extends Response {

	private int status;
	private MainpanelPara mainpanelPara = new MainpanelPara();

	public int getStatus() {
		return status;
	}

	public MainpanelPara getMainpanelPara() {
		return mainpanelPara;
	}

	@Override
	public void readObject(DataInput in) throws IOException {
		super.readObject(in);
		status = in.readInt();
		// Fills the existing instance, so getMainpanelPara returns the parsed data after this
		// call.
		mainpanelPara.readObject(in);
	}
}
