/*
 * Keeps one shared set of device parameters: network, system maintenance and main panel.
 * readObject fills them from a stream in that order. The instance is created on the first
 * getInstance call and reused after that, so every caller sees the same parameter objects. The
 * setters either replace the network object or pass remote, zone and option values down to the
 * main panel object.
 */
package com.rd.homemp.network;

import java.io.DataInput;
import java.io.IOException;

public class GprsSysParaUtil {
	private static GprsSysParaUtil instance;
	private NetworkPara mNetPara;
	private SystemMaintancePara mSysMaintance;
	private MainpanelPara mMainPlane;
	private int res;
	public static GprsSysParaUtil getInstance(){
		if (instance == null)
			instance = new GprsSysParaUtil();
		return instance;
	}
	
	private GprsSysParaUtil(){
		mNetPara = new NetworkPara();
		mSysMaintance = new SystemMaintancePara();
		mMainPlane = new MainpanelPara();
	}
	
	public void setmNetPara(NetworkPara netPara){
		this.mNetPara = netPara;
	}
	
	public void setRemote(int index, RemotePara remotePara){
		mMainPlane.setmRemote(index, remotePara);
	}
	
	public void setZone(int index, PlaneZonePara zonePara){
		mMainPlane.setPlaneZone(index, zonePara);
	}
	
	public void setSysOption(SysOptionPara sysoption){
		mMainPlane.setmSysOption(sysoption);
	}
	
	public NetworkPara getmNetPara() {
		return mNetPara;
	}

	public SystemMaintancePara getmSysMaintance() {
		return mSysMaintance;
	}

	public MainpanelPara getmMainPlane() {
		return mMainPlane;
	}

	public void setRes(int res) {
		this.res = res;
	}

	public int getRes() {
		return res;
	}
	
	public void readObject(DataInput in) throws IOException{
		mNetPara.readObject(in);
		mSysMaintance.readObject(in);
		mMainPlane.readObject(in);
		// res is cleared only after all three reads return. If one of them throws, res keeps its
		// previous value.
		res = 0;
	}
}
