/*
 * Request for the device list. The body is a UserInfo block followed by a 4-byte online value,
 * with the declared length fixed at 108.
 */
package com.rd.homemp.network;

import com.rd.homemp.util.cmd;

import java.io.DataOutput;
import java.io.IOException;

public class CMSGetDevInfoRequest extends Request {
    /**
     * Created with the object, so the constructors and setmUserInfo copy into it rather than
     * replacing it.
     */
    private UserInfo mUserInfo=new UserInfo();
    private int mOnLine;

    public CMSGetDevInfoRequest() {
        setLength((short) 108);
        setCommand(cmd.CMD_CMS_GET_DEV_LIST);
    }

    /**
     * Copies five fields from the argument into the request's own UserInfo instead of keeping the
     * caller's reference, so later changes to the caller's object do not reach the request. The
     * null check is always true here because the field initializer runs first. A null argument
     * throws NullPointerException.
     */
    public CMSGetDevInfoRequest(UserInfo mUserInfo) {
        setLength((short) 108);
        if (this.mUserInfo!=null){
            this.mUserInfo.setmUserID(mUserInfo.getmUserID());
            this.mUserInfo.setmUserName(mUserInfo.getmUserName());
            this.mUserInfo.setmPwd(mUserInfo.getmPwd());
            this.mUserInfo.setmType(mUserInfo.getmType());
            this.mUserInfo.setmOperaType(mUserInfo.getmOperaType());
        }

        setCommand(cmd.CMD_CMS_GET_DEV_LIST);
    }
    public int getmOnLine() {
        return mOnLine;
    }

    public void setmOnLine(int mOnLine) {
        this.mOnLine = mOnLine;
    }

    public UserInfo getmUserInfo() {
        return mUserInfo;
    }

    public void setmUserInfo(UserInfo mUserInfo) {
        if (this.mUserInfo!=null){
            this.mUserInfo.setmUserID(mUserInfo.getmUserID());
            this.mUserInfo.setmUserName(mUserInfo.getmUserName());
            this.mUserInfo.setmPwd(mUserInfo.getmPwd());
            this.mUserInfo.setmType(mUserInfo.getmType());
            this.mUserInfo.setmOperaType(mUserInfo.getmOperaType());
        }

    }
    /**
     * Writes the header, then the user info block, then mOnLine as a 4-byte big-endian int.
     */
    public void writeObject(DataOutput out) throws IOException {
        super.writeObject(out);
        mUserInfo.writeObject(out);
        out.writeInt(mOnLine);
    }
}
