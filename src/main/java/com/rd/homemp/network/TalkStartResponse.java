/*
 * Parses the talk-start reply, then keeps reading the same stream for audio frames. readObject
 * reads the status and keeps the stream. startReceiveData then runs a thread that reads a flag and
 * a length for each frame, wraps audio frames in AudioPacket and hands them to the callback, which
 * must be set beforehand.
 */
package com.rd.homemp.network;

import android.util.Log;

import com.rd.homemp.util.df;

import java.io.DataInput;
import java.io.IOException;

public class TalkStartResponse extends Response {

    private int status;
    DataInput dataIn;
    private Callback callback;

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public int getStatus() {
        return status;
    }

    private boolean started = false;

    @Override
    public void readObject(DataInput in) throws IOException {
        super.readObject(in);
        this.dataIn = in;
        // Only a 4-byte body carries a status; for any other length status stays 0.
        if (this.getLength() == 4)
            status = in.readInt();

    }

    public void startReceiveData() {
        started = true;
        Thread t = new Thread() {
            public void run() {
                // The loop ends only when a read fails: the callback gets onError once and started
                // is cleared.
                while (started) {
                    try {
                        // Each frame starts with a 4-byte flag and a 4-byte payload length, read
                        // in that order.
                        int flag = dataIn.readInt();

                        int len = dataIn.readInt();
                       
                        Log.d("zenvenex_audio","audio flag "+flag + " ,len "+len);

                        // only audio frame flags are handled; any other frame's payload (and a
                        // video frame's 24-byte sub-header) is skipped to reach the next flag
                        if (flag < df.AUDIO_FRAME_FLAG || flag > 0x62773139) {
                            dataIn.skipBytes(flag == df.VIDEO_I_FRAME_FLAG || flag == df.VIDEO_P_FRAME_FLAG ? 24 + len : len);
                            continue;
                        }
                        AudioPacket audioPacket = new AudioPacket();
                        audioPacket.setFlag(flag);
                        audioPacket.setLength(len);
                        audioPacket.readData(dataIn);
                        callback.onData(audioPacket);

                    } catch (IOException e) {
                        e.printStackTrace();
                        callback.onError();
                        started = false;
                    }


                }
            }
        };
        t.start();
    }
}
