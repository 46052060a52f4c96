/*
 * Carries one registered device's ID, type, password and free-text note, and converts it to and
 * from an 84-byte record. The record holds a 16-byte ID, a 4-byte big-endian type, a 16-byte
 * password and a 48-byte note. writeObject encodes text as ISO-8859-1 with zero padding, and
 * readObject decodes with the platform default charset and trims the padding.
 */
package com.rd.homemp.network;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * to indicate registered device
 */
public class OptDevInfo {

	 private String id = "0000008";
	 private int type = 0;
	 private String password = "888888";
	 private String rec = "";

	 public String getId() {
	  return id;
	 }
	 public void setId(String id) {
	  this.id = id;
	 }
	 public int getType() {
	  return type;
	 }
	 public void setType(int type) {
	  this.type = type;
	 }
	 public String getPassword() {
	  return password;
	 }
	 public void setPassword(String password) {
	  this.password = password;
	 }
	 public String getRec() {
	  return rec;
	 }
	 public void setRec(String rec) {
	  this.rec = rec;
	 }

	/**
	 * Each string must encode to no more than its field width (16, 16 and 48 bytes) or arraycopy
	 * throws. A shorter one leaves the rest zero, so the default ID "0000008" takes 7 bytes
	 * followed by 9 zeros.
	 */
	public void writeObject(DataOutput out) throws IOException {
		byte[] idBuf = new byte[16];
		byte[] pwdBuf = new byte[16];
		byte[] recBuf = new byte[48];
		byte[] tmp = id.getBytes("8859_1");
		System.arraycopy(tmp, 0, idBuf, 0, tmp.length);
		tmp = password.getBytes("8859_1");
		System.arraycopy(tmp, 0, pwdBuf, 0, tmp.length);
		tmp = rec.getBytes("8859_1");
		System.arraycopy(tmp, 0, recBuf, 0, tmp.length);
		out.write(idBuf);
		out.writeInt(type);
		out.write(pwdBuf);
		out.write(recBuf);
	}

	public void readObject(DataInput in) throws IOException {
		byte[] buff = new byte[16];
		in.readFully(buff);
		id = new String(buff).trim();
		type = in.readInt();
		in.readFully(buff); // pass word
		password = new String(buff).trim();
		// The note field is 48 bytes wide, so reading it into the 16-byte buffer would misalign
		// the record.
		buff = new byte[48];
		in.readFully(buff);
		rec = new String(buff).trim();
	}
	 @Override
	 public String toString() {
	  return "DeviceInfo{" +
	    "id='" + id + '\'' +
	    ", type=" + type +
	    ", password='" + password + '\'' +
	    ", rec='" + rec + '\'' +
	    '}';
	 }
}
