/*
 * Holds a direct-link configuration as fixed-size byte arrays and turns it into a 120-byte block.
 * SetInfo fills the server IP, the four text fields, the mask, the gateway and the device IP from
 * strings. It stops at the first address that fails the check, shows a Toast and returns false,
 * leaving the fields before it already filled. getBytes then lays the arrays out in a set order
 * with zero padding, so calling it before SetInfo yields a block of zeros.
 */
package com.rd.homemp.network;

import android.content.Context;
import android.widget.Toast;

import com.qianzhi.core.io.ReverseDataOutput;
import com.rd.homemp.util.RdDataUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class DirectLinkRequest {
	/**
	 * Each array's size is fixed in the constructor, and getBytes reads exactly that many bytes
	 * from each array it uses, so replacing one with a shorter array makes getBytes throw.
	 */
	public byte[] m_userid;
	public byte[] m_oldpwd;
	public byte[] m_newUsr;
	public byte[] m_pwd;
	public byte[] m_srvip;
	public byte[] m_localip;
	public byte[] m_mask;
	public byte[] m_gw;
	public byte[] m_mdns;
	public byte[] m_sdns;
	public int m_changinfo;
	public byte[] m_reserved1;
	public int m_heartbeat;
	public byte m_swtich;
	public byte[] m_mac;
	public byte[] m_reservd2;
	
	public DirectLinkRequest() {
		m_userid = new byte[16];
		m_oldpwd = new byte[16];
		m_pwd = new byte[16];
		m_srvip = new byte[4];
		m_reserved1 = new byte[15];
		m_localip = new byte[4];
		m_mask = new byte[4];
		m_gw = new byte[4];
		m_mdns = new byte[4];
		m_sdns = new byte[4];
		m_mac = new byte[6];
		m_reservd2 = new byte[2];
		m_newUsr = new byte[16];
	}

	public boolean SetInfo(Context context, String srv, String devip, String mask, String gw, String usr, String oldpwd,String pwd,String newUsr) throws UnsupportedEncodingException{
	
		boolean ret = true;
		String[] tmp = srv.split("\\.");
		if (!RdDataUtil.isIp(tmp)){
			Toast.makeText(context,"服务器IP地址非法", 2000).show();
			ret = false;
			return ret;
		}
		for (int i = 0; i< tmp.length; ++i){
			// Each part, checked to be 0 to 255, is parsed and cast to byte, so 192 is stored as -64.
			m_srvip[i] = (byte) Integer.parseInt(tmp[i]);
		}
		
		// Each text must encode to at most 16 bytes in ISO-8859-1, or arraycopy throws; a shorter
		// text leaves trailing zeros in its field.
		byte[] btusr = usr.getBytes("8859_1");;
		System.arraycopy(btusr, 0, m_userid, 0, btusr.length);
		byte[] btpwd = pwd.getBytes("8859_1");
		System.arraycopy(btpwd, 0, m_pwd, 0, btpwd.length);
		byte[] btoldpwd = oldpwd.getBytes("8859_1");
		System.arraycopy(btoldpwd, 0, m_oldpwd, 0, btoldpwd.length);
		byte[] btnewUsr = newUsr.getBytes("8859_1");
		System.arraycopy(btnewUsr, 0, m_newUsr, 0, btnewUsr.length);

		// The mask is checked after the text fields are copied, so a bad mask returns false with
		// the server IP and the names already set.
		String[] tmpMask = mask.split("\\.");
		if (!RdDataUtil.isIp(tmpMask)){
			Toast.makeText(context,"子网掩码非法", 2000).show();
			ret = false;
			return ret;
		}
		
		for (int i =0; i < tmpMask.length; ++i){
			m_mask[i] = (byte) Integer.parseInt(tmpMask[i]);
		}

		String[] tmpGW = gw.split("\\.");
		if (!RdDataUtil.isIp(tmpGW)){
			Toast.makeText(context,"默认网关非法", 2000).show();
			ret = false;
			return ret;			
		}
		
		for (int i =0; i < tmpGW.length; ++i){
			m_gw[i] = (byte) Integer.parseInt(tmpGW[i]);
		}
		
		String[] tmpdev = devip.split("\\.");
		if (!RdDataUtil.isIp(tmpdev)){
			Toast.makeText(context,"设备IP非法", 2000).show();
			ret = false;
			return ret;			
		}
		
		for (int i =0; i < tmpdev.length; ++i){
			m_localip[i] = (byte) Integer.parseInt(tmpdev[i]);
		}
	
		return ret;
	
	}
	
	/**
	 * This must match what getBytes writes: 16 + 16 + 4 + 16 + 16 + 20 + 4 + 4 + 4 + 16 + 4 = 120.
	 */
	public static int getSize(){
		return 120;
	}
	
	public byte[] getBytes() throws IOException{
		int curPos = 0;
		byte[] bytes = new byte[getSize()];
		// Only writeByte is used, so each array goes out byte by byte in index order; curPos
		// counts the bytes written and ends at 120.
		ByteArrayOutputStream boutput = new ByteArrayOutputStream();
		ReverseDataOutput doutput = new ReverseDataOutput(new
				DataOutputStream(boutput));
		byte tmp = 0;
		for (int i=0;i<16;++i){
			doutput.writeByte(m_userid[i]);
			++curPos;
		}

		for (int i=0;i<16;++i){
			doutput.writeByte(m_oldpwd[i]);
			++curPos;
		}
		
		// The server IP sits between the old password and the new user name, not next to the other
		// addresses.
		for (int i=0;i<4;++i){
			doutput.writeByte(m_srvip[i]);
			++curPos;
		}
		
		for (int i=0;i<16;++i){
			doutput.writeByte(m_newUsr[i]);
			++curPos;
		}
		
		for (int i =0; i<16;++i){
			doutput.writeByte(m_pwd[i]);
			++curPos;
		}
		
		// 20 zero bytes of padding separate the password from the device IP.
		for (int i =0; i < 20; ++i) {
			doutput.writeByte(tmp);
			++curPos;
		}
		
		for (int i = 0; i< 4; ++i) {
			doutput.writeByte(m_localip[i]);
			++curPos;
		}
		
		for (int i = 0; i< 4; ++i) {
			doutput.writeByte(m_mask[i]);
			++curPos;
		}
		
		for (int i = 0; i< 4; ++i) {
			doutput.writeByte(m_gw[i]);
			++curPos;
		}
		
		// The last 20 bytes, 16 and then 4, are zero padding.
		for (int i =0; i<16; ++i) {
			doutput.writeByte(tmp);
			++curPos;
		}
		
		for (int i = 0; i< 4; ++i) {
			doutput.writeByte(tmp);
			++curPos;
		}
		
		// Copies the curPos bytes that were written into the buffer of getSize() bytes.
		System.arraycopy(boutput.toByteArray(), 0, bytes, 0, curPos);
		
		return bytes;
	}
}
