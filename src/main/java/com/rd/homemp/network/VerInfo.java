/*
 * Reads a device's version block in this order: a 4-byte magic number, four 16-byte version
 * strings, three 12-byte strings, one video-channel byte and 23 reserved bytes, 128 bytes in all.
 * Only some of the parsed values have accessors.
 */
package com.rd.homemp.network;

import com.rd.homemp.util.RdDataUtil;

import java.io.DataInput;
import java.io.IOException;

public class VerInfo {

    private int magic;
    /**
     * Empty-string defaults mean these getters return non-null even before readObject runs.
     */
    private String uBootVersion = "", kernelVersion = "", rootfsVersion = "";
    private String appVersion = "", publishDate = "";
    private String hardwareVersion;
    private String deviceName;
    private String reserved;
    private static int STR_SIZE_VERSION = 16, STR_SIZE_DATE = 12;
    private byte videoChn;

    public String getuBootVersion() {
        return uBootVersion;
    }

    public void setuBootVersion(String uBootVersion) {
        this.uBootVersion = uBootVersion;
    }

    public String getKernelVersion() {
        return kernelVersion;
    }

    public void setKernelVersion(String kernelVersion) {
        this.kernelVersion = kernelVersion;
    }

    public String getRootfsVersion() {
        return rootfsVersion;
    }

    public void setRootfsVersion(String rootfsVersion) {
        this.rootfsVersion = rootfsVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public byte getVideoChn() {
        return videoChn;
    }

    public void setVideoChn(byte videoChn) {
        this.videoChn = videoChn;
    }

    public void readObject(DataInput in) throws IOException {
        magic = in.readInt();
        uBootVersion = RdDataUtil.readString(in, STR_SIZE_VERSION);
        kernelVersion = RdDataUtil.readString(in, STR_SIZE_VERSION);
        // The wire order puts the app version before the rootfs version, unlike the order the
        // fields are declared in.
        appVersion = RdDataUtil.readString(in, STR_SIZE_VERSION);
        rootfsVersion = RdDataUtil.readString(in, STR_SIZE_VERSION);
        publishDate = RdDataUtil.readString(in, STR_SIZE_DATE);
        // The hardware version and device name use the same 12-byte width as the publish date.
        hardwareVersion = RdDataUtil.readString(in, STR_SIZE_DATE);
        deviceName = RdDataUtil.readString(in, STR_SIZE_DATE);
        videoChn = in.readByte();
        reserved = RdDataUtil.readString(in, 23);

    }

}
