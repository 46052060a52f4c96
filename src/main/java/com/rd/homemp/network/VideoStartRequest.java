/*
 * Builds the empty-bodied request that asks the device to start video.
 */
package com.rd.homemp.network;

import com.rd.homemp.util.cmd;

public class VideoStartRequest extends Request {

    public VideoStartRequest() {
        this.setLength((short) 0);
        this.setCommand(cmd.CMD_START_VIDEO);
    }


}
