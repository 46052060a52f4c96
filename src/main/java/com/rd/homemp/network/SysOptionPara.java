/*
 * Holds eight one-byte panel timing and reporting options and moves them as an 8-byte record.
 * writeSysOption and readObject use the same field order. MainpanelPara reads this block first, so
 * its order and width fix where the rest of that record starts.
 */
package com.rd.homemp.network;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class SysOptionPara {
    /**
     * mRingCycle, mLossDectTime and mArmDisReport have no accessors. Their values travel only
     * through readObject and writeSysOption, so a read followed by a write returns them unchanged.
     */
    private byte mEntryDelay;
    private byte mExitDelay;
    private byte mRingTime;
    private byte mRingCycle;
    private byte mCommTestTime;
    private byte mLossDectTime;
    private byte mArmDisSound;
    private byte mArmDisReport;

    public void setmEntryDelay(byte mEntryDelay) {
        this.mEntryDelay = mEntryDelay;
    }

    public void setmExitDelay(byte mExitDelay) {
        this.mExitDelay = mExitDelay;
    }

    public void setmRingTime(byte mRingTime) {
        this.mRingTime = mRingTime;
    }


    public void setmArmDisSound(byte mArmDisSound) {
        this.mArmDisSound = mArmDisSound;
    }

    public void setmCommTestTime(byte mCommTestTime) {
        this.mCommTestTime = mCommTestTime;
    }

    public byte getmCommTestTime() {
        return mCommTestTime;
    }


    public byte getmEntryDelay() {

        return mEntryDelay;
    }

    public byte getmExitDelay() {

        return mExitDelay;
    }

    public byte getmRingTime() {

        return mRingTime;
    }

    public byte getmArmDisSound() {

        return mArmDisSound;
    }

    /**
     * out.write(int) emits only the low 8 bits, so each byte field becomes exactly one byte.
     */
    public void writeSysOption(DataOutput out) throws IOException {

        out.write(mEntryDelay);
        out.write(mExitDelay);
        out.write(mRingTime);
        out.write(mRingCycle);
        out.write(mCommTestTime);
        out.write(mLossDectTime);
        out.write(mArmDisSound);
        out.write(mArmDisReport);
    }

    public void readObject(DataInput input) throws IOException {

        mEntryDelay = input.readByte();
        mExitDelay = input.readByte();
        mRingTime = input.readByte();
        mRingCycle = input.readByte();
        mCommTestTime = input.readByte();
        mLossDectTime = input.readByte();
        mArmDisSound = input.readByte();
        mArmDisReport = input.readByte();
    }
}
