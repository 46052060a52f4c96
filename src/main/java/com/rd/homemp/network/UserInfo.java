/*
 * Serializes a user record as three fixed 32-byte ISO-8859-1 text fields (ID, name, password),
 * followed by two 4-byte integers for type and management flag. readObject reads it back in the
 * same layout.
 */
package com.rd.homemp.network;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class UserInfo {
    private static int STR_SIZE_USER_ID = 32;
    private static int STR_SIZE_USER_NAME = 32;
    private static int STR_SIZE_PWD = 32;
    private String mUserID;//用户ID
    private String mUserName;//用户名
    private String mPwd;//密码
    private int mType;//用户类型 USER_TYPE
    private int mOperaType;//用户管理标识  USER_MANAGE_FLAG

    /**
     * 32 + 32 + 32 + 8 = 104 bytes, the exact count writeObject emits and readObject consumes.
     */
    public static int getSize() {
        return STR_SIZE_USER_ID + STR_SIZE_USER_NAME + STR_SIZE_PWD + 8;
    }


    public String getmUserID() {
        return mUserID;
    }

    public void setmUserID(String mUserID) {
        this.mUserID = mUserID;
    }

    public String getmUserName() {
        return mUserName;
    }

    public void setmUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public String getmPwd() {
        return mPwd;
    }

    public void setmPwd(String mPwd) {
        this.mPwd = mPwd;
    }

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public int getmOperaType() {
        return mOperaType;
    }

    public void setmOperaType(int mOperaType) {
        this.mOperaType = mOperaType;
    }


    public void writeObject(DataOutput out) throws IOException {
        byte[] bUserID = new byte[STR_SIZE_USER_ID];

        byte[] bUserName = new byte[STR_SIZE_USER_NAME];
        byte[] bPwd = new byte[STR_SIZE_PWD];
        // A null field is sent as 32 zero bytes. Longer text is cut to 32 bytes and shorter text
        // is zero-padded; for example "admin" becomes 5 bytes followed by 27 zeros.
        if (mUserID != null) {
            byte[] iDBytes = mUserID.getBytes("8859_1");
            System.arraycopy(iDBytes, 0, bUserID, 0, Math.min(iDBytes.length, bUserID.length));
        }
        if (mUserName != null) {
            byte[] nameBytes = mUserName.getBytes("8859_1");
            System.arraycopy(nameBytes, 0, bUserName, 0, Math.min(nameBytes.length, bUserName.length));
        }
        if (mPwd != null) {
            byte[] pwdBytes = mPwd.getBytes("8859_1");
            System.arraycopy(pwdBytes, 0, bPwd, 0, Math.min(pwdBytes.length, bPwd.length));
        }
        out.write(bUserID);
        out.write(bUserName);
        out.write(bPwd);
        out.writeInt(mType);
        out.writeInt(mOperaType);

    }

    public void readObject(DataInput in) throws IOException {
        // One 32-byte buffer serves all three fields because they share a size; each readFully
        // overwrites it.
        byte[] buff = new byte[STR_SIZE_USER_ID];
        in.readFully(buff);
        // trim() strips the zero padding, and any leading or trailing spaces too, so "admin" plus
        // 27 zeros reads back as "admin".
        mUserID = new String(buff, "8859_1").trim();


        in.readFully(buff);
        mUserName = new String(buff, "8859_1").trim();

        in.readFully(buff);
        mPwd = new String(buff, "8859_1").trim();
        mType = in.readInt();
        mOperaType = in.readInt();


    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "id='" + mUserID + '\'' +
                ", type=" + mType +
                ", password='" + mPwd + '\'' +
                ", username='" + mUserName + '\'' +
                '}';
    }
}
