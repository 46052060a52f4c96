package com.rd.homemp.network;

public class VideoStartRequest extends Request {

    public VideoStartRequest() {
        this.setLength((short) 0);
        this.setCommand('\u90a2');
    }


}
