/*
 * Carries one Wi-Fi entry and moves it to and from the wire as a 16-byte name, a 16-byte password,
 * a 4-byte type, a 2-byte signal strength and a 2-byte in-use flag, 40 bytes in total.
 */
package com.rd.homemp.network;

import com.rd.homemp.util.RdDataUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * WiFi网络信息
 */

public class WiFiItemInfo {
    private static final int STR_SIZE_WIFI_NAME = 16;
    private String name = "";
    private String pwd = "";
    private short signalStrength = 0;
    private short isUsed = 0;
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public short getSignalStrength() {
        return signalStrength;
    }

    public void setSignalStrength(short signalStrength) {
        this.signalStrength = signalStrength;
    }

    public short getUsed() {
        return isUsed;
    }

    public void setUsed(short used) {
        isUsed = used;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The field order matches writeObject, so a written entry reads back field for field.
     */
    public void readObject(DataInput in) throws IOException {
        name = RdDataUtil.readString(in, STR_SIZE_WIFI_NAME);
        pwd = RdDataUtil.readString(in, STR_SIZE_WIFI_NAME);
        type = in.readInt();
        signalStrength = in.readShort();
        isUsed = in.readShort();
    }
    public void writeObject(DataOutput out) throws IOException {
        // Writing goes through the GBK string helper while reading uses readString; both use the
        // same 16-byte width.
        RdDataUtil.writeStringGbk(out, name, STR_SIZE_WIFI_NAME);
        RdDataUtil.writeStringGbk(out, pwd, STR_SIZE_WIFI_NAME);
        out.writeInt(type);
        out.writeShort(signalStrength);
        out.writeShort(isUsed);
    }
}
