/*
 * Decodes one alarm record from a binary stream into plain fields, in the exact order of the C
 * struct documented above readObject. Text slots are read through RdDataUtil.readStringGbk with
 * widths of 32, 128 or 256 bytes. The numbers come from DataInput's readInt and readFloat. getSize
 * gives the record length a caller can use to size or step over records. Apart from readObject,
 * the class only gets and sets fields, with no checks.
 */
package com.rd.homemp.network;

import com.rd.homemp.util.RdDataUtil;

import java.io.DataInput;
import java.io.IOException;

public class EavsAlarmInfo {
	/**
	 * These slot widths are shared by the reads below, so changing one also changes the total that
	 * getSize must report.
	 */
	private final static int STR_SIZE_ID = 32;
	private final static int STR_SIZE_ALARM_RECORD = 128;
	private final static int STR_SIZE_DEALWITH = 256;

	/**
	 * The fields have package access, so other classes in this package can read or set them
	 * directly as well as through the accessors.
	 */
	String alarmID;
	String camId;
	String alarmCode;
	String alarmText;
	String alarmPicture;
	String alarmRecord;
	String alarmDateTime;
	String dealWithingTime;
	String dealWithTime;
	int channel;
	int defenceArea;
	int isDealWith;
	String delWithRemark;
	String dealWithingID;
	String dealWithID;
	float longitude;
	float latitude;
	float height;
	int streamingType;

	public EavsAlarmInfo() {
	}


	/**
	 * This is a hard-coded total of the widths passed to readObject's reads. Eight 32-byte slots
	 * give 256, three 128-byte slots give 384, and there is one 256-byte slot. Four ints add 16
	 * and three floats add 12, for 924 in all. If a field is added or resized in readObject, this
	 * number has to be updated by hand.
	 */
	public static int getSize() {
		return 924;
	}

	public String getAlarmID() {
		return alarmID;
	}

	public void setAlarmID(String alarmID) {
		this.alarmID = alarmID;
	}

	public String getCamId() {
		return camId;
	}

	public void setCamId(String camId) {
		this.camId = camId;
	}

	public String getAlarmCode() {
		return alarmCode;
	}

	public void setAlarmCode(String alarmCode) {
		this.alarmCode = alarmCode;
	}

	public String getAlarmText() {
		return alarmText;
	}

	public void setAlarmText(String alarmText) {
		this.alarmText = alarmText;
	}

	public String getAlarmPicture() {
		return alarmPicture;
	}

	public void setAlarmPicture(String alarmPicture) {
		this.alarmPicture = alarmPicture;
	}

	public String getAlarmRecord() {
		return alarmRecord;
	}

	public void setAlarmRecord(String alarmRecord) {
		this.alarmRecord = alarmRecord;
	}

	public String getAlarmDateTime() {
		return alarmDateTime;
	}

	public void setAlarmDateTime(String alarmDateTime) {
		this.alarmDateTime = alarmDateTime;
	}

	public String getDealWithingTime() {
		return dealWithingTime;
	}

	public void setDealWithingTime(String dealWithingTime) {
		this.dealWithingTime = dealWithingTime;
	}

	public String getDealWithTime() {
		return dealWithTime;
	}

	public void setDealWithTime(String dealWithTime) {
		this.dealWithTime = dealWithTime;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public int getDefenceArea() {
		return defenceArea;
	}

	public void setDefenceArea(int defenceArea) {
		this.defenceArea = defenceArea;
	}

	/**
	 * These accessors read and write the isDealWith field, and their names drop the "is" prefix.
	 */
	public int getDealWith() {
		return isDealWith;
	}

	public void setDealWith(int dealWith) {
		this.isDealWith = dealWith;
	}

	public String getDelWithRemark() {
		return delWithRemark;
	}

	public void setDelWithRemark(String delWithRemark) {
		this.delWithRemark = delWithRemark;
	}

	public String getDealWithingID() {
		return dealWithingID;
	}

	public void setDealWithingID(String dealWithingID) {
		this.dealWithingID = dealWithingID;
	}

	public String getDealWithID() {
		return dealWithID;
	}

	public void setDealWithID(String dealWithID) {
		this.dealWithID = dealWithID;
	}

	public float getLongitude() {
		return longitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	public float getLatitude() {
		return latitude;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public int getStreamingType() {
		return streamingType;
	}

	public void setStreamingType(int streamingType) {
		this.streamingType = streamingType;
	}

	
	/*
	 * struct TAG_EAVS_ALARM_INFO{ char szAlarmID[STR_SIZE_ID]; char
	 * szDevId[STR_SIZE_ID]; //报警设备ID char szAlarmCode[STR_SIZE_ID]; //报警编码
	 * char szAlarmText[STR_SIZE_ALARM_RECORD]; //报警描述 char
	 * szAlarmPicture[STR_SIZE_ALARM_RECORD]; //报警时图片下载URL char
	 * szAlarmRecord[STR_SIZE_ALARM_RECORD]; //报警录像下载URL char
	 * szAlarmDateTime[STR_SIZE_ID]; //报警发生时间 char
	 * szDealWithingTime[STR_SIZE_ID]; //报警下发时间 char
	 * szDealWithTime[STR_SIZE_ID]; //报警处理时间 int nChannel; //报警发生设备通道号 int
	 * nDefenceArea; //报警防区号 int nIsDealWith; //报警是否已经处理 char
	 * szDelWithRemark[STR_SIZE_DEALWITH]; //报警处理备注 char
	 * szDealWithingID[STR_SIZE_ID]; //下发报警处理请求的用户ID char
	 * szDealWithID[STR_SIZE_ID]; //报警处理ID float fLongitude; //报警经度 float
	 * fLatitude; //报警纬度 float fHeight; //报警高度 int nStreamingType; //报警推流模式
	 * };
	 */
	public void readObject(DataInput in) throws IOException {
		 // The order of these reads is the wire order, so moving a line shifts every later field
		 // onto the wrong bytes. Each call is given the full slot width from the struct, not the
		 // length of the text inside it.
		 this.alarmID = RdDataUtil.readStringGbk(in, STR_SIZE_ID);
		 this.camId = RdDataUtil.readStringGbk(in, STR_SIZE_ID);
		 this.alarmCode = RdDataUtil.readStringGbk(in, STR_SIZE_ID);
		 this.alarmText = RdDataUtil.readStringGbk(in,
				 STR_SIZE_ALARM_RECORD);
		 this.alarmPicture = RdDataUtil.readStringGbk(in,
				 STR_SIZE_ALARM_RECORD);
		 this.alarmRecord = RdDataUtil.readStringGbk(in,
				 STR_SIZE_ALARM_RECORD);
		 this.alarmDateTime = RdDataUtil.readStringGbk(in, STR_SIZE_ID);
		 
		 this.dealWithingTime = RdDataUtil.readStringGbk(in, STR_SIZE_ID);
		 this.dealWithTime = RdDataUtil.readStringGbk(in, STR_SIZE_ID);
		 // The three ints follow the nine text slots directly. DataInput reads each one as four
		 // big-endian bytes, so the sender must use that byte order.
		 this.channel = in.readInt();
		 this.defenceArea = in.readInt();
		 this.isDealWith = in.readInt();
		 this.delWithRemark = RdDataUtil.readStringGbk(in,STR_SIZE_DEALWITH);
		 this.dealWithingID = RdDataUtil.readStringGbk(in, STR_SIZE_ID);
		 this.dealWithID = RdDataUtil.readStringGbk(in, STR_SIZE_ID); 
		 
		 // Each float is read as four big-endian bytes holding an IEEE 754 bit pattern, and the
		 // final int then takes the last four bytes of the record.
		 this.longitude = in.readFloat();
		 this.latitude = in.readFloat();
		 this.height = in.readFloat();
		 this.streamingType = in.readInt();
	}
}
