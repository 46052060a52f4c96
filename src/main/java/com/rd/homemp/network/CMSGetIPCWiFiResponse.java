/*
 * Parses the IPC network reply. It reads status and count, then a fixed run of WiFi entries, and
 * places the valid ones in the DeviceList singleton.
 */
package com.rd.homemp.network;

import com.rd.homemp.data.DeviceList;

import java.io.DataInput;
import java.io.IOException;

public class CMSGetIPCWiFiResponse extends Response {

    private int status;
    private int wifiCount;
    private int netInterface;

    public int getStatus() {
        return status;
    }
    public int getNetInterface(){
        return netInterface;
    }


    public void readObject(DataInput in) throws IOException {
        super.readObject(in);
        status = in.readInt();
        wifiCount = in.readInt();

        // the reply always carries 10 entries; only the first wifiCount are valid
        for (int i = 0; i < 10; i++) {
            WiFiItemInfo info = new WiFiItemInfo();
            info.readObject(in);
            // Every entry is read so that the stream stays aligned, but only the first wifiCount
            // are stored. With wifiCount 3, entries 0 to 2 are inserted and 3 to 9 are discarded.
            if (i<wifiCount) {
                DeviceList.getInstance().insertWiFiList(info);
            }
        }
        DeviceList.getInstance().setNetInterface(netInterface);
    }
}
