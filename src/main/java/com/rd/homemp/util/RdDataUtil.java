package com.rd.homemp.util;

import com.qianzhi.core.util.StringUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * 数据读写及位操作工具类
 */
public class RdDataUtil {
	
	public static String readString(DataInput in, int bytecount) throws IOException { 
		return readString(in, bytecount, "GBK"); 
	} 

	/**
	 * Reads exactly bytecount bytes and blocks until all of them arrive. trim also strips trailing
	 * zero padding, because NUL is below the space character.
	 */
	public static String readString(DataInput in, int bytecount, String charset) throws IOException { 
		byte[] buff = new byte[bytecount]; 
		in.readFully(buff); 
		return new String(buff, charset).trim(); 
	} 
	
	/** 
	 * 将字节转为short类型(值用两个字节表示) 
	 */  
	public static short byteToShort(byte tmpbyte)
	{  
		// The byte is sign-extended, so negative values are shifted up by 256. For example,
		// (byte)0xF0 is -16 and returns 240, which keeps the result in 0..255.
		int tmp = tmpbyte;  
	    return (short)(tmp<0 ? tmp+256 : tmp);  
	} 

	public static String readStringGbk(DataInput in, int bytecount) throws IOException { 
		return readString(in, bytecount, "GBK").trim(); 
	} 

	/**
	 * Writes a fixed-width field. Content shorter than bytecount is zero-padded, and its GBK bytes
	 * must not exceed bytecount or arraycopy throws.
	 */
	public static void writeStringGbk(DataOutput out, String content, int bytecount) throws IOException { 
		byte buff[] = new byte[bytecount]; 
		byte contentbuff[] = content.getBytes("GBK"); 
		System.arraycopy(contentbuff, 0, buff, 0, contentbuff.length); 
		out.write(buff); 
	}
	
	/** 
	 * 获取一个byte型数字中的某Bit位的值(0,1)。 
	 * 比如获取byte=0xff的第3Bit，得到的是1(0xff第3Bit是1) 
	 * @param data 
	 * @param bitIndex 取第几位的Bit(0~7) 
	 * @return byte型数字中，第几位Bit位的值 
	 */ 
	public static byte getBit(byte data, byte bitIndex) { 
	    return (byte)((data >> bitIndex) & 0x01);
	} 
	
	/** 
	 * 置byte类型某位的Bit’0’为’1’； 
	 * @param data bit位置1的byte数字的原始值。 
	 * @param bitIndex 需要置为1的bit位(0~7) 
	 * @return 操作结果数值 
	 */ 
	public static byte setBit(byte data, byte bitIndex) { 
		return (byte)((1 << bitIndex) | data); 
	}
	
	/** 
	 * 置byte类型某位的Bit’1’为’0’； 
	 * @param data bit位清0之前的byte类型的原始值。 
	 * @param bitIndex 需要清0的bit位(0~7) 
	 * @return 操作结果数值 
	 */  
	public static byte clearBit(byte data, byte bitIndex) { 
		return (byte)((~(1 << bitIndex) & data));
	} 

	/**
	 * Whether the parts of a typed address, split at its dots, are the four numbers 0 to 255 of
	 * an IPv4 address.
	 */
	public static boolean isIp(String[] parts) {
		if (parts.length != 4)
			return false;
		for (String part : parts) {
			if (!part.matches("\\d{1,3}") || Integer.parseInt(part) > 255)
				return false;
		}
		return true;
	}

	/**
	 * The typed number, or -1, which no range of the settings screens takes, when it is too long
	 * or not a number.
	 */
	public static int number(CharSequence text) {
		try {
			return Integer.parseInt(StringUtil.getString(text));
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
