/*
 * Decodes one alarm event from a binary stream into public fields: ids, code, text, picture and
 * record references, timestamps, handling state, channel and zone numbers, a geographic position
 * and a streaming type. Each string is a fixed-width field read by StreamUtil.readString with the
 * given length. The numeric fields are read with DataInput, which is big-endian. readObject is the
 * only part that fills the fields.
 */
package com.rd.homemp.network;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class AlarmInfo {

    public String szAlarmID;
    public String szCamId;
    public String szAlarmCode;
    public String szAlarmText;
    public String szAlarmPicture;
    public String szAlarmRecord;
    public String szAlarmDateTime;
    public String szDealWithingTime;
    public String szDealWithTime;
    public int nChannel;
    public int nDefenceArea;
    public int nIsDealWith;
    public String szDelWithRemark;
    public String szDealWithingID;
    public String szDealWithID;
    public float fLongitude;
    public float fLatitude;
    public float fHeight;
    public int nStreamingType;

    public void writeObject(DataOutput out) throws IOException {

    }

    /**
     * The length arguments and fixed-size reads add up to 924 bytes. That is 576 bytes of strings,
     * then 12 bytes of ints, a 256-byte remark, 64 bytes of ids, 12 bytes of floats and a final
     * 4-byte int. Any change to a width or to the order shifts every following field and
     * desynchronises the parts AlarmCompleteInfo reads after this one.
     */
    public void readObject(DataInput in) throws IOException {
        szAlarmID=StreamUtil.readString(in,32);
        szCamId=StreamUtil.readString(in,32);
        szAlarmCode=StreamUtil.readString(in,32);
        szAlarmText=StreamUtil.readString(in,128);
        szAlarmPicture=StreamUtil.readString(in,128);
        szAlarmRecord=StreamUtil.readString(in,128);
        szAlarmDateTime=StreamUtil.readString(in,32);
        szDealWithingTime=StreamUtil.readString(in,32);
        szDealWithTime=StreamUtil.readString(in,32);
        // These three values are 4-byte big-endian ints, so the sender must write them in network
        // byte order.
        nChannel=in.readInt();
        nDefenceArea=in.readInt();
        nIsDealWith=in.readInt();
        szDelWithRemark=StreamUtil.readString(in,256);
        szDealWithingID=StreamUtil.readString(in,32);
        szDealWithID=StreamUtil.readString(in,32);
        // Each coordinate is a 4-byte IEEE float read big-endian.
        fLongitude=in.readFloat();
        fLatitude=in.readFloat();
        fHeight=in.readFloat();
        nStreamingType=in.readInt();

    }

    @Override
    public String toString() {
        return "AlarmInfo{" +
                "szAlarmID='" + szAlarmID + '\'' +
                ", szCamId='" + szCamId + '\'' +
                ", szAlarmCode='" + szAlarmCode + '\'' +
                ", szAlarmText='" + szAlarmText + '\'' +
                ", szAlarmPicture='" + szAlarmPicture + '\'' +
                ", szAlarmRecord='" + szAlarmRecord + '\'' +
                ", szAlarmDateTime='" + szAlarmDateTime + '\'' +
                ", szDealWithingTime='" + szDealWithingTime + '\'' +
                ", szDealWithTime='" + szDealWithTime + '\'' +
                ", nChannel=" + nChannel +
                ", nDefenceArea=" + nDefenceArea +
                ", nIsDealWith=" + nIsDealWith +
                ", szDelWithRemark='" + szDelWithRemark + '\'' +
                ", szDealWithingID='" + szDealWithingID + '\'' +
                ", szDealWithID='" + szDealWithID + '\'' +
                ", fLongitude=" + fLongitude +
                ", fLatitude=" + fLatitude +
                ", fHeight=" + fHeight +
                ", nStreamingType=" + nStreamingType +
                '}';
    }
}
