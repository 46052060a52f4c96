/*
 * Ends a talk session; the command is chosen from MPNetUtil.isCmsModel when the object is
 * constructed.
 */
package com.rd.homemp.network;

public class TalkEndRequest extends Request {

	public TalkEndRequest() {
		if (MPNetUtil.isCmsModel) {
			setCommand((char) 0x7007);
		} else
			setCommand((char) 0x9007);

		setLength((short) 0);
	}
}
