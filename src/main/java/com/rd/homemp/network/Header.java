/*
 * Models the 8-byte frame header: a 16-bit marker, a 16-bit length, a type byte, a channel byte
 * and a 16-bit command. writeObject and readObject move these fields through DataOutput or
 * DataInput in that order. getBytes writes the same field order through a ReverseDataOutput
 * wrapper into a byte array.
 */
package com.rd.homemp.network;

import com.qianzhi.core.io.ReverseDataOutput;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

public class Header {
	/**
	 * Cast to short, 0xaa55 (43605) is stored as -21931. The bit pattern, not the signed value, is
	 * what gets written.
	 */
	private short head = (short) 0xaa55;
	private short length;
	private byte type;
	private byte channel;
	private char command = 0x4002;
	
	public short getHead() {
		return head;
	}

	public void setHead(short head) {
		this.head = head;
	}

	public short getLength() {
		return length;
	}

	public void setLength(short length) {
		this.length = length;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public byte getChannel() {
		return channel;
	}

	public void setChannel(byte channel) {
		this.channel = channel;
	}

	public char getCommand() {
		return command;
	}

	public void setCommand(char command) {
		this.command = command;
	}

	public void writeObject(DataOutput out) throws IOException{
		out.writeShort(head);
		out.writeShort(length);
		out.writeByte(type);
		out.writeByte(channel);
		out.writeChar(command);
		
	}
	
	public void readObject(DataInput in) throws IOException{
		this.head = in.readShort();
		this.length = in.readShort();
		this.type = in.readByte();
		this.channel = in.readByte();
		this.command = in.readChar();
	}
	
	/**
	 * command is a char that is cast to short and then to int, so values above 0x7fff print as
	 * negative. For example, 0x8001 prints as -32767.
	 */
	@Override
	public String toString(){
		return "com.zenvenex.spclient.client.Header{" +
		"head=" + head +
		", length=" + length +
		", type=" + type +
		", channel=" + channel +
		", command=" + (int) (short) command +
		'}';
	}
	
	public static int getSize(){
		return 8;
	}
	
	public byte[] getBytes() throws IOException{
		int curPos = 0;
		byte[] bytes = new byte[Header.getSize()];
		ByteArrayOutputStream boutput = new ByteArrayOutputStream();
		ReverseDataOutput doutput = new ReverseDataOutput(
				new DataOutputStream(boutput));
		
		doutput.writeShort(head);
		// curPos adds up the field widths, 2 + 2 + 1 + 1 + 2 = 8, which matches getSize. It sets
		// how many bytes are copied from the stream buffer into the result.
		curPos += 2;
		
		doutput.writeShort(length);
		curPos += 2;
		
		doutput.writeByte(type);
		curPos += 1;
		
		doutput.writeByte(channel);
		curPos += 1;
		
		doutput.writeShort(command);
		curPos += 2;
		
		System.arraycopy(boutput.toByteArray(), 0, bytes, 0, curPos);
		
		return bytes;
	}
}
