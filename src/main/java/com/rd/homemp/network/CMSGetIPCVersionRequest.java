package com.rd.homemp.network;

public class CMSGetIPCVersionRequest extends Request {


    /**
     * Header-only request: length 0, so nothing follows the command and channel.
     */
    public CMSGetIPCVersionRequest() {
        setCommand('\u9100');
        setLength((short) 0);
        setChannel((byte) -96);
    }
}
