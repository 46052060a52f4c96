/*
 * Serializable holder for one alarm entry as shown to a user: alarm code, device id and name, time
 * text, zone, video channel and a linked-video flag. Strings start empty rather than null, and the
 * channel starts at -1.
 */
package com.rd.homemp.network;

import java.io.Serializable;

public class AlarmContent implements Serializable {

	/**
	 * Changing this value makes previously serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 2345L;

	private String alarmCode = "";
	private String devId = "";
	private String dateTime = "";
	private String devName = "";
	private int zone = 0;
	/**
	 * Starts at -1 rather than 0 until setVideoChn is called.
	 */
	private int videoChn = -1;
	private boolean isLinkVideo = false;

	public AlarmContent() {

	}

	public String getAlarmCode() {
		return alarmCode;
	}

	public void setAlarmCode(String alarmCode) {
		this.alarmCode = alarmCode;
	}

	public String getDevId() {
		return devId;
	}

	public void setDevId(String devId) {
		this.devId = devId;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public int getZone() {
		return zone;
	}

	public void setZone(int zone) {
		this.zone = zone;
	}

	public int getVideoChn() {
		return videoChn;
	}

	public void setVideoChn(int videoChn) {
		this.videoChn = videoChn;
	}

	public String getDevName() {
		return devName;
	}

	public void setDevName(String devName) {
		this.devName = devName;
	}

	public boolean isLinkVideo() {
		return isLinkVideo;
	}

	public void setLinkVideo(boolean linkVideo) {
		isLinkVideo = linkVideo;
	}

}
