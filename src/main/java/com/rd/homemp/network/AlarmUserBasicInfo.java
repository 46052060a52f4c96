/*
 * Decodes a user account block from a binary stream. The block holds id, password, name, area,
 * operation type, validity times, two contact sets with address, email, remark, device address and
 * a manager index. Strings are fixed-width fields whose widths come from the static size
 * constants. AlarmUserZoneInfo reads its own strings with the same constants, so the two stay in
 * step. Only readObject and toString touch most fields. getSzUserName is the single accessor.
 */
package com.rd.homemp.network;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class AlarmUserBasicInfo {
    /**
     * These widths are public and not final, so reassigning one changes how every later readObject
     * splits the stream, in this class and in AlarmUserZoneInfo.
     */
    public static int STR_SIZE_USER_ID=32;
    public static int STR_SIZE_PSW=32;
    public static int STR_SIZE_PHONE=64;
    public static int STR_SIZE_ADDRESS=256;
    public static int STR_SIZE_MOBILE=64;
    public static int STR_SIZE_NAME=64;
    public static int STR_SIZE_EMAIL=64;
    public static int STR_SIZE_REMARK=256;
    public static int STR_SIZE_TIME=32;
    public static int STR_SIZE_IP=256;



    String szUserID;
    String szPsw;
    String szUserName;
    int nAreaID;
    String szAreaName;
    int nOperatType;
    String strCreateTime;
    String strEndTime;
    String szLinkName1;
    String szLinkPhone1;
    String szLinkMobile1;
    String szAdress1;
    String szLinkName2;
    String szLinkPhone2;
    String szLinkMobile2;
    String szAdress2;
    String szEmail;
    String szRemark;
    String szDevAddress;
    int nComUserManagerIDIndex;

    public String getSzUserName() {
        return szUserName;
    }

    public void writeObject(DataOutput out) throws IOException {

    }

    /**
     * The widths total 1728 string bytes plus three 4-byte ints, 1740 bytes in all. The area name
     * and both link names reuse STR_SIZE_NAME (64). The three addresses, including the device
     * address, use STR_SIZE_ADDRESS (256). The order of these reads is the wire order.
     */
    public void readObject(DataInput in) throws IOException {
        szUserID=StreamUtil.readString(in,STR_SIZE_USER_ID);
        szPsw=StreamUtil.readString(in,STR_SIZE_PSW);
        szUserName=StreamUtil.readString(in,STR_SIZE_NAME);
        nAreaID=in.readInt();
        szAreaName=StreamUtil.readString(in,STR_SIZE_NAME);
        nOperatType=in.readInt();
        strCreateTime=StreamUtil.readString(in,STR_SIZE_TIME);
        strEndTime=StreamUtil.readString(in,STR_SIZE_TIME);
        szLinkName1=StreamUtil.readString(in,STR_SIZE_NAME);
        szLinkPhone1=StreamUtil.readString(in,STR_SIZE_PHONE);
        szLinkMobile1=StreamUtil.readString(in,STR_SIZE_MOBILE);
        szAdress1=StreamUtil.readString(in,STR_SIZE_ADDRESS);
        szLinkName2=StreamUtil.readString(in,STR_SIZE_NAME);
        szLinkPhone2=StreamUtil.readString(in,STR_SIZE_PHONE);
        szLinkMobile2=StreamUtil.readString(in,STR_SIZE_MOBILE);
        szAdress2=StreamUtil.readString(in,STR_SIZE_ADDRESS);
        szEmail=StreamUtil.readString(in,STR_SIZE_EMAIL);
        szRemark=StreamUtil.readString(in,STR_SIZE_REMARK);
        szDevAddress=StreamUtil.readString(in,STR_SIZE_ADDRESS);
        nComUserManagerIDIndex=in.readInt();

    }

    @Override
    public String toString() {
        return "AlarmUserBasicInfo{" +
                "szUserID='" + szUserID + '\'' +
                ", szPsw='" + szPsw + '\'' +
                ", szUserName='" + szUserName + '\'' +
                ", nAreaID=" + nAreaID +
                ", szAreaName='" + szAreaName + '\'' +
                ", nOperatType=" + nOperatType +
                ", strCreateTime='" + strCreateTime + '\'' +
                ", strEndTime='" + strEndTime + '\'' +
                ", szLinkName1='" + szLinkName1 + '\'' +
                ", szLinkPhone1='" + szLinkPhone1 + '\'' +
                ", szLinkMobile1='" + szLinkMobile1 + '\'' +
                ", szAdress1='" + szAdress1 + '\'' +
                ", szLinkName2='" + szLinkName2 + '\'' +
                ", szLinkPhone2='" + szLinkPhone2 + '\'' +
                ", szLinkMobile2='" + szLinkMobile2 + '\'' +
                ", szAdress2='" + szAdress2 + '\'' +
                ", szEmail='" + szEmail + '\'' +
                ", szRemark='" + szRemark + '\'' +
                ", szDevAddress='" + szDevAddress + '\'' +
                ", nComUserManagerIDIndex=" + nComUserManagerIDIndex +
                '}';
    }
}
