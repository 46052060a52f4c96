/*
 * Reply carrying a status and an alarm count.
 */
package com.rd.homemp.network;

import java.io.DataInput;
import java.io.IOException;

public class CMSGetAllAlarmCountResponse extends Response {
    private int status;
    private int count;

    public int getStatus() {
        return status;
    }

    public int getCount() {
        return count;
    }

    /**
     * After the base header, reads two big-endian ints: status, then count.
     */
    public void readObject(DataInput in) throws IOException {
        super.readObject(in);
        status = in.readInt();
        count = in.readInt();
    }
}
