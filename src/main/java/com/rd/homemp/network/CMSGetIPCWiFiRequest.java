package com.rd.homemp.network;

public class CMSGetIPCWiFiRequest extends Request {

    /**
     * Same command as CMSGetIPCVersionRequest; only the channel differs. Length 0 means no body.
     */
    public CMSGetIPCWiFiRequest() {
        setCommand('\u9100');
        setChannel((byte) -95);
        setLength((short) 0);
    }
}
