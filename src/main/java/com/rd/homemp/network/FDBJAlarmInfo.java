/*
 * Holds one alarm record read from a binary stream laid out as in the struct comment above the
 * class. The layout is four 32-byte text slots, then an int and three floats, 144 bytes in all.
 * readObject fills the public fields in that order, and toString formats them on one line.
 */
package com.rd.homemp.network;

import com.rd.homemp.util.RdDataUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

//struct TAG_FDBJ_ALARM_INFO{
//	char szAlarmID[STR_SIZE_ID];///< 报警ID 32
//    char szDevId[STR_SIZE_ID];						//  32
//	char szAlarmCode[STR_SIZE_ID];				// 32
//	char szAlarmDateTime[STR_SIZE_ID];				// 32
//	int nDefenceArea;					//分区退出申请状态 4
//	float fLongitude;						//经度 4
//	float fLatitude;					//纬度 4
//	float fHeight;						//高度 4
//				
//};

public class FDBJAlarmInfo {

    /**
     * The fields are public and are filled only by readObject, so they stay null or zero until it
     * runs.
     */
    public String szAlarmID;
    public String szDevId;
    public String szAlarmCode;
    public String szAlarmDateTime;
    public int nDefenceArea;
    public float fLongitude;
    public float fLatitude;
    public float fHeight;

    public void writeObject(DataOutput out) throws IOException {

    }

    /**
     * The read order must match the struct, and DataInput reads the int and the three floats as
     * big-endian.
     */
    public void readObject(DataInput in) throws IOException {
        szAlarmID = RdDataUtil.readString(in, 32);
        szDevId = RdDataUtil.readString(in, 32);
        szAlarmCode = RdDataUtil.readString(in, 32);
        szAlarmDateTime = RdDataUtil.readString(in, 32);
        nDefenceArea = in.readInt();
        fLongitude = in.readFloat();
        fLatitude = in.readFloat();
        fHeight = in.readFloat();
    }

    @Override
    public String toString() {
        return "AlarmInfo{" +
                "szAlarmID='" + szAlarmID + '\'' +
                ", szCamId='" + szDevId + '\'' +
                ", szAlarmCode='" + szAlarmCode + '\'' +
                ", szAlarmDateTime='" + szAlarmDateTime + '\'' +
                ", nDefenceArea=" + nDefenceArea +
                ", fLongitude=" + fLongitude +
                ", fLatitude=" + fLatitude +
                ", fHeight=" + fHeight +
                '}';
    }

}
