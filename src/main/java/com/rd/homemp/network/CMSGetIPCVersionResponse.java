/*
 * Reply holding a status int followed by a VerInfo block.
 */
package com.rd.homemp.network;

import java.io.DataInput;
import java.io.IOException;

public class CMSGetIPCVersionResponse extends Response {

    /**
     * Stays -1 until readObject replaces it with the value from the reply.
     */
    private int status = -1;
    private VerInfo verInfo = new VerInfo();

    public int getStatus() {
        return status;
    }
    public VerInfo getVerInfo(){
        return verInfo;
    }

    public void readObject(DataInput in) throws IOException {
        super.readObject(in);
        status = in.readInt();
        verInfo.readObject(in);

    }
}
