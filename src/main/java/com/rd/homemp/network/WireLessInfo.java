/*
 * Reads a wireless code as a 12-byte string followed by a 4-byte type. It is Serializable, and its
 * values come only from readObject because there are no setters.
 */
package com.rd.homemp.network;

import com.rd.homemp.util.RdDataUtil;

import java.io.DataInput;
import java.io.IOException;
import java.io.Serializable;

/**
 * 无线网络信息
 */

public class WireLessInfo implements Serializable {
    private static final long serialVersionUID = 1001L;
    private static final int STR_SIZE_WIRE_CODE = 12;
    private String wifiLessCode = "";

    public String getWifiLessCode() {
        return wifiLessCode;
    }

    public int getType() {
        return type;
    }

    private int type;

    public void readObject(DataInput in) throws IOException {
        wifiLessCode = RdDataUtil.readString(in, STR_SIZE_WIRE_CODE);
        type = in.readInt();
    }
}
