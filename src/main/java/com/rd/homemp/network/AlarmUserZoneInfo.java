/*
 * Decodes the zone description attached to an alarm: owning user id, zone type and name, zone
 * number, x/y position and a remark. String widths come from AlarmUserBasicInfo's size constants,
 * so those two classes must agree for AlarmCompleteInfo to parse correctly.
 */
package com.rd.homemp.network;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class AlarmUserZoneInfo {

    String szUserID;
    int nZoneType;
    String szZoneName;
    int nZoneNum;
    int nX;
    int nY;
    String szMark;

    public void writeObject(DataOutput out) throws IOException {

    }

    /**
     * The block is 32 + 4 + 64 + 4 + 4 + 4 + 256 = 368 bytes, read in this exact order. The ints
     * are big-endian.
     */
    public void readObject(DataInput in) throws IOException {
        szUserID=StreamUtil.readString(in,AlarmUserBasicInfo.STR_SIZE_USER_ID);
        nZoneType=in.readInt();
        szZoneName=StreamUtil.readString(in,AlarmUserBasicInfo.STR_SIZE_NAME);
        nZoneNum=in.readInt();
        nX=in.readInt();
        nY=in.readInt();
        szMark=StreamUtil.readString(in,AlarmUserBasicInfo.STR_SIZE_REMARK);

    }

    @Override
    public String toString() {
        return "AlarmUserZoneInfo{" +
                "szUserID='" + szUserID + '\'' +
                ", nZoneType=" + nZoneType +
                ", szZoneName='" + szZoneName + '\'' +
                ", nZoneNum=" + nZoneNum +
                ", nX=" + nX +
                ", nY=" + nY +
                ", szMark='" + szMark + '\'' +
                '}';
    }
}
