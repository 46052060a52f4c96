package com.rd.homemp.network;

import android.util.Log;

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
        if (this.getLength() == 4)
            status = in.readInt();

    }

    public void startReceiveData() {
        started = true;
        Thread t = new Thread() {
            public void run() {
                while (started) {
                    try {
                        int flag = dataIn.readInt();

                        int len = dataIn.readInt();
                       
                        Log.d("zenvenex_audio","audio flag "+flag + " ,len "+len);

                        // only audio frame flags are handled
                        if (flag < 1651978544 || flag > 1651978553) {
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
