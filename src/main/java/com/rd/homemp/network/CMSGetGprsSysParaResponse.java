/*
 * Reply whose body is decoded straight into the GprsSysParaUtil singleton, not into this object.
 */
package com.rd.homemp.network;

import java.io.DataInput;
import java.io.IOException;

public class CMSGetGprsSysParaResponse extends Response {


    public void readObject(DataInput in) throws IOException {
        super.readObject(in);
        GprsSysParaUtil.getInstance().readObject(in);
    }
}
