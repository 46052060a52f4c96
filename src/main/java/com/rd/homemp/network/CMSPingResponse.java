/*
 * Decodes server messages whose body depends on the header's command. The heartbeat reply carries
 * only a status int. Three other commands carry a status int followed by an alarm record, a device
 * registration record or an FDBJ alarm record, and each record is logged once it is read. For any
 * other command nothing after the header is read, and status and the records keep their earlier
 * values. The user fields and the two type ints change only through setters and are never read
 * from the stream.
 */
package com.rd.homemp.network;

import android.util.Log;

import com.rd.homemp.util.cmd;

import java.io.DataInput;
import java.io.IOException;

public class CMSPingResponse extends Response {
 
	private int status;
	private String zsUserId = "";
	private String userName = "";
	private String password = "";
	private int nType = 0;
	private int nOperateType = 0;
    /**
     * These holders are created once and refilled on each read, and the getters hand out the same
     * instances, so a later readObject overwrites what a caller already holds.
     */
    AlarmCompleteInfo info = new AlarmCompleteInfo();
    FDBJ_AlarmCompleteInfo info_fdbj = new FDBJ_AlarmCompleteInfo();
    DevRegInfo devinfo = new DevRegInfo();
    public DevRegInfo getDevinfo() {
		return devinfo;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getZsUserId() {
		return zsUserId;
	}
	public void setZsUserId(String zsUserId) {
		this.zsUserId = zsUserId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public int getnType() {
		return nType;
	}
	public void setnType(int nType) {
		this.nType = nType;
	}
	public int getnOperateType() {
		return nOperateType;
	}
	public void setnOperateType(int nOperateType) {
		this.nOperateType = nOperateType;
	}
	
	public AlarmCompleteInfo getInfo() {
		return info;
	}
	
	public FDBJ_AlarmCompleteInfo getInfo_fdbj() {
		return info_fdbj;
	}

	@Override
	public void readObject(DataInput in) throws IOException {
		// The header must be read first, because it supplies the command that picks the branch
		// below.
		super.readObject(in);
		// CMD_CMS_HEART_BEAT is the command CMSPingRequest sends; its reply is only a status int.
		if (getCommand() == cmd.CMD_CMS_HEART_BEAT) { // heart beat response
		    status = in.readInt();
		} else if (getCommand() == 0x1098) { // alarmrequest
		    status = in.readInt();
		    info.readObject(in);
		    Log.d("zenvenex", "cms alarm zone: " + info.alarmInfo.nDefenceArea +
		    		",code: " + info.alarmInfo.szAlarmCode + 
		    		",nchannel:" + info.alarmInfo.nChannel + 
		    		",streamtype: " + info.alarmInfo.nStreamingType);
		} else if (getCommand() == 5) {  // dev info request
			status = in.readInt();
		    // DevRegInfo reads its fields in a fixed order: user ID, password, name, channel name,
		    // device type, online state, area name, then area index.
		    devinfo.readObject(in);
		    Log.d("zenvenex", "cms dev info,dev " + devinfo.getSzUserID() + ",state: " + devinfo.getnIsOnline());
		}
		else if(getCommand() == cmd.CMD_FDBJ_DEV_UPLOAD_ALARMMSG){
			status = in.readInt();
			info_fdbj.readObject(in);
			Log.d("ajbox", "cms alarm zone: " + info_fdbj.alarmInfo.nDefenceArea +
		    		",code: " + info_fdbj.alarmInfo.szAlarmCode + 
		    		",nchannel:" + info_fdbj.alarmInfo.nDefenceArea);
		}
	}
	@Override
	public String toString() {
		// Only status and the user fields appear here; the alarm and device records are left out.
		return "CMSLoginResponse{status=" + status + ", zsUserId='" + zsUserId + "', userName='" + userName
				+ "', password='" + password + "', nType=" + nType + ", nOperateType=" + nOperateType + "}";
	}
	
	
	
}
