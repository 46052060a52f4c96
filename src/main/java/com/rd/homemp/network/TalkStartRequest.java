/*
 * Builds the talk-start request with an empty body, choosing its command code by whether the
 * client runs in CMS mode.
 */
package com.rd.homemp.network;

public class TalkStartRequest extends Request {

    public TalkStartRequest() {
        if(MPNetUtil.isCmsModel)
            this.setCommand((char) 0x7006);
        else
            this.setCommand((char) 0x9006);
        this.setLength((short) 0);

    }


}
