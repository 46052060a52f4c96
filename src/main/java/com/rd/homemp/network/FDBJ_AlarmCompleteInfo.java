/*
 * Reads one complete alarm message from a shared stream in a fixed order: user basic info, the
 * FDBJ alarm record, a device type int, then zone info. Each part consumes its own bytes, so the
 * call order in readObject is the wire order.
 */
package com.rd.homemp.network;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class FDBJ_AlarmCompleteInfo {
    AlarmUserBasicInfo userBasicInfo = new AlarmUserBasicInfo();
    FDBJAlarmInfo alarmInfo = new FDBJAlarmInfo();
    private long lDevType = 0;
    AlarmUserZoneInfo userZoneInfo = new AlarmUserZoneInfo();

    public FDBJAlarmInfo getAlarmInfo() {
        return alarmInfo;
    }

    public AlarmUserBasicInfo getUserBasicInfo() {
        return userBasicInfo;
    }

    /**
     * Only the user basic info part is written; the alarm record, device type and zone info are
     * not sent.
     */
    public void writeObject(DataOutput out) throws IOException{
        userBasicInfo.writeObject(out);
    }

    public void readObject(DataInput in) throws IOException {
        userBasicInfo.readObject(in);
        alarmInfo.readObject(in);
        // readInt's result is widened to long with its sign kept, so 0xFFFFFFFF becomes -1, not
        // 4294967295.
        lDevType= in.readInt();
        userZoneInfo.readObject(in);
    }

    @Override
    public String toString() {
        return "AlarmCompleteInfo{" +
                "userBasicInfo=" + userBasicInfo +
                ", userZoneInfo=" + userZoneInfo +
                ", alarmInfo=" + alarmInfo +
                ", lDevType=" + lDevType +
                '}';
    }


}
