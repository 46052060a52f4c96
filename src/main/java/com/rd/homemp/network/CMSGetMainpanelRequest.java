/*
 * Main panel parameter query, sending only the header under the device get-parameter command.
 */
package com.rd.homemp.network;

import com.rd.homemp.util.cmd;

public class CMSGetMainpanelRequest extends Request {

    public CMSGetMainpanelRequest() {
        setCommand(cmd.CMD_FDBJ_DEV_GET_PARAM);
    }

}
