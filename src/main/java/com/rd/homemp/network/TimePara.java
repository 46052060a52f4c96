/*
 * Holds a date and time and moves it to and from the wire as seven 4-byte integers, from seconds
 * up to year and then the weekday.
 */
package com.rd.homemp.network;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class TimePara {


    private int mYear;//年
    private int mMon;//月
    private int mDay;//日
    private int mHour;//时
    private int mMin;//分
    private int mSec;//秒


    public void setmYear(int mYear) {
        this.mYear = mYear;
    }

    public void setmMon(int mMon) {
        this.mMon = mMon;
    }

    public void setmDay(int mDay) {
        this.mDay = mDay;
    }

    public void setmHour(int mHour) {
        this.mHour = mHour;
    }

    public void setmMin(int mMin) {
        this.mMin = mMin;
    }

    public void setmSec(int mSec) {
        this.mSec = mSec;
    }

    public int getmYear() {
        return mYear;
    }

    public int getmMon() {
        return mMon;
    }

    public int getmDay() {
        return mDay;
    }

    public int getmHour() {
        return mHour;
    }

    public int getmMin() {
        return mMin;
    }

    public int getmSec() {
        return mSec;
    }

    /**
     * The order is seconds, minutes, hours, day, month, year, week, 28 bytes in all; readObject
     * must read the same order.
     */
    public void writeTime(DataOutput out) throws IOException {
        out.writeInt(mSec);
        out.writeInt(mMin);
        out.writeInt(mHour);
        out.writeInt(mDay);
        out.writeInt(mMon);
        out.writeInt(mYear);
        out.writeInt(mWeek);

    }

    /**
     * Never assigned in this class, so writeTime always sends 0 for the weekday.
     */
    private int mWeek;//星期

    public void readObject(DataInput in) throws IOException {

        mSec = in.readInt();
        mMin = in.readInt();
        mHour = in.readInt();
        mDay = in.readInt();
        mMon = in.readInt();
        mYear = in.readInt();
        in.readInt();//week is skipped


    }
}
