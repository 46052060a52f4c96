/*
 * Reply whose body is decoded into a TimePara after the base header.
 */
package com.rd.homemp.network;

import java.io.DataInput;
import java.io.IOException;

public class CMSGetGPRSTimeResponse extends Response {

    /**
     * Allocated with the object, so the getter returns a non-null TimePara even before readObject.
     */
    private TimePara mTimePara=new TimePara();
    public TimePara getmTimePara() {
        return mTimePara;
    }

    public void readObject(DataInput in) throws IOException {
        super.readObject(in);
        mTimePara.readObject(in);
    }

}
