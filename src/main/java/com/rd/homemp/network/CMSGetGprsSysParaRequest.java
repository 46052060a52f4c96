/*
 * Parameter query that sends only the Request header under the device get-parameter command. No
 * body length is set here.
 */
package com.rd.homemp.network;

import com.rd.homemp.util.cmd;

import java.io.DataOutput;
import java.io.IOException;

public class CMSGetGprsSysParaRequest extends Request {

    public CMSGetGprsSysParaRequest() {
        setCommand(cmd.CMD_FDBJ_DEV_GET_PARAM);
    }

    public void writeObject(DataOutput out) throws IOException {
        super.writeObject(out);
    }
}
