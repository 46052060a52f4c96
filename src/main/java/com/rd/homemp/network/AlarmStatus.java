/*
 * Decodes a compact 16-byte alarm status record and exposes its fields. The record holds zone, a
 * 7-byte status text, type, zone count, channel and a video number. Single-byte fields go through
 * readByte, so raw values above 127 come back negative (0xFF becomes -1).
 */
package com.rd.homemp.network;

import java.io.DataInput;
import java.io.IOException;

public class AlarmStatus {

    private int zone;
    private byte[] status;
    private int type;
    private int zoneNum;
    private int ch;
    private int videoNum;

    public AlarmStatus() {
    }

    public void readObject(DataInput in) throws IOException {
        // The leading byte is consumed and discarded so that zone lines up with the second byte.
        in.readByte();
        zone = in.readByte();
        status = new byte[7];
        in.readFully(status);
        type = in.readByte();
        zoneNum = in.readByte();
        ch = in.readByte();
        videoNum = in.readInt();
    }

    public int getZone() {
        return this.zone;
    }

    public void setZone(int zone) {
        this.zone = zone;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getZoneNum() {
        return this.zoneNum;
    }

    public void setZoneNum(int zoneNum) {
        this.zoneNum = zoneNum;
    }

    public int getVideoNum() {
        return this.videoNum;
    }

    public void setVideoNum(int videoNum) {
        this.videoNum = videoNum;
    }

    public String getStatus() {
        // Decodes the raw bytes with the platform default charset, then trims them, which strips
        // NUL padding and spaces. status is only allocated in readObject, so calling this before
        // readObject throws NullPointerException.
        return new String(this.status).trim();
    }

    public int getCh() {
        // Stored zero-based and reported one-based: a raw 0 returns 1. setCh takes the raw
        // zero-based value.
        return this.ch + 1;
    }

    public void setCh(int ch) {
        this.ch = ch;
    }

    public String toString() {
        // The type is printed as a character, for example 65 prints as A. The channel gets the
        // same +1 that getCh applies.
        return "AlarmStatus{zone=" + this.zone + ", status=" + this.getStatus() + ", type=" + (char) this.type + ", zoneNum=" + this.zoneNum + ", ch=" + (this.ch + 1) + ", videoNum=" + this.videoNum + '}';
    }
}
