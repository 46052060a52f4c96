package com.rd.homemp.network;

public class TalkStartRequest extends Request {

    public TalkStartRequest() {
        if(MPNetUtil.isCmsModel)
            this.setCommand('\u7006');
        else
            this.setCommand('\u9006');
        this.setLength((short) 0);

    }


}
