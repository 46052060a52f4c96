/*
 * Parses the device list reply and stores each device record in the shared DeviceList singleton
 * rather than in this object. Only the status and record count are kept locally.
 */
package com.rd.homemp.network;

import com.rd.homemp.data.DeviceList;

import java.io.DataInput;
import java.io.IOException;

public class CMSGetDevInfoResponse extends Response {

    private int mStatus;
    private int mRecordNum;

    public int getmStatus() {
        return mStatus;
    }

    public void setmStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    public int getmRecordNum() {
        return mRecordNum;
    }

    public void setmRecordNum(int mRecordNum) {
        this.mRecordNum = mRecordNum;
    }
    public void readObject(DataInput in) throws IOException {
        super.readObject(in);
        mStatus = in.readInt();

        mRecordNum = in.readInt();
        // Records are decoded only when status is 0. Otherwise the reply stops after the two ints.
        // For example, status 0 with mRecordNum 3 reads three DevRegInfo blocks and inserts each
        // one in turn.
        if (mStatus==0) {

            for (int i = 0; i < mRecordNum; i++) {
                DevRegInfo info = new DevRegInfo();
                info.readObject(in);
                DeviceList.getInstance().insert(info);

            }
        }
    }

    @Override
    public String toString() {
        return "CMSLoginResponse{" +
                "status=" + mStatus +"recordnum="+mRecordNum+
                '}';
    }
}
