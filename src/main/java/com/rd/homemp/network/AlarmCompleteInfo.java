/*
 * Bundles one complete alarm record: user account details, the alarm event, a device type number
 * and the zone that raised it. readObject decodes the four parts from one DataInput in a fixed
 * order, each part reading its own fixed-width block. The parts are created when the object is
 * built, so the getters never return null, but their fields stay unset until readObject runs.
 */
package com.rd.homemp.network;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class AlarmCompleteInfo {
    AlarmUserBasicInfo userBasicInfo = new AlarmUserBasicInfo();
    AlarmUserZoneInfo userZoneInfo = new AlarmUserZoneInfo();
    AlarmInfo alarmInfo = new AlarmInfo();
    /**
     * Filled by a 4-byte readInt, so it holds a sign-extended int value despite its long type.
     */
    private long lDevType = 0;

    public AlarmInfo getAlarmInfo() {
        return alarmInfo;
    }

    public AlarmUserBasicInfo getUserBasicInfo() {
        return userBasicInfo;
    }



    public AlarmUserZoneInfo getUserZoneInfo() {
        return userZoneInfo;
    }

    public void writeObject(DataOutput out) throws IOException {
        userBasicInfo.writeObject(out);
    }



    /**
     * The order must match the wire layout: user block, alarm block, a 4-byte big-endian device
     * type, then zone block. Moving any read shifts every later field.
     */
    public void readObject(DataInput in) throws IOException {
        userBasicInfo.readObject(in);
        alarmInfo.readObject(in);
        lDevType=in.readInt();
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
