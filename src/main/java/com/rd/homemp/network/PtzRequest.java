/*
 * Builds a pan-tilt-zoom control message: the inherited header followed by an eight-byte body. The
 * body holds a 0xff marker, the channel, an action code, two data bytes, a checksum and two more
 * 0xff bytes. The constants name the action codes passed to setCommand.
 */
package com.rd.homemp.network;

import java.io.DataOutput;
import java.io.IOException;

public class PtzRequest extends Request {

	public final static int STOP = 0;
	public final static int LEFT = 1;
	public final static int RIGHT = 2;
	public final static int UP = 3;
	public final static int DOWN = 4;
	public final static int LEFT_UP = 5;
	public final static int LEFT_DOWN = 6;
	public final static int RIGHT_UP = 7;
	public final static int RIGHT_DOWN = 8;

	public final static int AUTOSCAN = 0x13;
	public final static int CALL_CRIUSE = 0x012;
	public final static int SET_CRIUSE = 0x32;
	public final static int CALLPRESET = 0x15;
	public final static int SETPRESET = 0x35;

	public final static int CALL_KINDSCAN = 0x16;

	public final static int FOCUSFAR = 0x23;
	public final static int FOCUSNAER = 0x24;
	public final static int IRISCLOSE = 0x26;
	public final static int ZOOMTELE = 0x27;
	public final static int ZOOMWIDE = 0x28;


	byte data1;
	byte data2;
	private int command = 0;
	
	public PtzRequest() {
		setCommand((char) 0xa300);
		// Length 8 equals the number of body bytes writeObject appends after the header.
		setLength((short) 8);
	}
	
	public void setCommand(int cmd){
		command = cmd;
	}
	
	public void setData1(byte d1){
		data1 = d1;
	}
	
	public void setData2(byte d2){
		data2 = d2;
	}
    
	@Override
	public void writeObject(DataOutput out) throws IOException {
		super.writeObject(out);
		out.writeByte((byte) 0xff);
		out.writeByte(getChannel());
		out.writeByte((byte) command);
		out.writeByte(data1);
		out.writeByte(data2);
		// The checksum is the sum of channel, command and both data bytes, and writeByte keeps
		// only the low 8 bits. For example, channel 1 with LEFT, data1 0x20 and data2 0 gives 34
		// (0x22). Negative data bytes still give the right low byte because the sum wraps modulo
		// 256.
		out.writeByte(getChannel() + command + data1 + data2);
		out.writeByte((byte) 255);
		out.writeByte((byte) 255);
	}

}
