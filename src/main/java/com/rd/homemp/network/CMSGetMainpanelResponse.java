/*
 * Reply whose body fills a MainpanelPara, which is then handed to the DeviceList singleton.
 */
package com.rd.homemp.network;

import com.rd.homemp.data.DeviceList;

import java.io.DataInput;
import java.io.IOException;

public class CMSGetMainpanelResponse extends Response {

    private MainpanelPara mMainPanelPara=new MainpanelPara();

    public void readObject(DataInput in) throws IOException {
        super.readObject(in);
        mMainPanelPara.readObject(in);
        // This stores this response's instance in the singleton, so the stored object is the one
        // this response filled.
        DeviceList.getInstance().setMainpanelPara(mMainPanelPara);
    }
}
