/*
 * Request asking for the total number of alarms that match a search. The body is a UserInfo block
 * followed by an EAVSAlarmSearchInfo block, written after the Request header.
 */
package com.rd.homemp.network;

import com.rd.homemp.util.cmd;

import java.io.DataOutput;
import java.io.IOException;

public class CMSGetAllAlarmCountRequest extends Request {
    private UserInfo mUserInfo;
    private EAVSAlarmSearchInfo mEavsAlarmSearchInfo;

    public CMSGetAllAlarmCountRequest() {
        setCommand(cmd.CMD_GET_ALL_ALARM_COUNT);
        // The declared body length is the sum of both parts' sizes, fixed here regardless of which
        // parts are later set.
        setLength((short) (UserInfo.getSize() + EAVSAlarmSearchInfo.getSize()));


    }

    public UserInfo getmUserInfo() {
        return mUserInfo;
    }

    public void setmUserInfo(UserInfo mUserInfo) {
        this.mUserInfo = mUserInfo;
    }

    public EAVSAlarmSearchInfo getmEavsAlarmSearchInfo() {
        return mEavsAlarmSearchInfo;
    }

    public void setmEavsAlarmSearchInfo(EAVSAlarmSearchInfo mEavsAlarmSearchInfo) {
        this.mEavsAlarmSearchInfo = mEavsAlarmSearchInfo;
    }
    /**
     * The header goes first. Each part is written only when it is non-null, in the order user info
     * then search info.
     */
    public void writeObject(DataOutput out) throws IOException {
        super.writeObject(out);
        if (mUserInfo!=null){
            mUserInfo.writeObject(out);
        }
        if (mEavsAlarmSearchInfo!=null){
            mEavsAlarmSearchInfo.writeObject(out);
        }

    }
}
