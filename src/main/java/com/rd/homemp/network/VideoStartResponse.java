/*
 * Turns the stream that follows a video-start reply into frame callbacks. readObject only keeps
 * the stream. startReceiveData runs a thread with a three-state parser (flag, length, payload)
 * that refills one reused VideoPacket per frame and passes it to the callback; it reports errors,
 * and always reports the end. The thread runs while the client reports started and isStart is set,
 * so the client and callback must be set first.
 */
package com.rd.homemp.network;

import com.rd.homemp.util.df;

import java.io.DataInput;
import java.io.IOException;

public class VideoStartResponse extends Response {

    /**
     * Also serves as the parser state returned by getStatus: 0 expects a flag, 1 a length, 2 a
     * payload.
     */
    private int status = 0;
    MPClient client;
    DataInput dataIn;
    private Callback callback;
    private int iReadFlag = 0;
    private int packageLen = 0;
    private int frameType = 0;
    private Thread thread;

    /**
     * Volatile so the loop sees stopReceiveData's write at its next check; a read that is already
     * blocked keeps waiting.
     */
    private volatile boolean isStart = true;

    public int getStatus() {
        return status;
    }

    public void setClient(MPClient client) {
        this.client = client;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void readObject(DataInput in) throws IOException {
        dataIn = in;

    }

    public void stopReceiveData() {
        isStart = false;
        if (thread != null) {

        }
    }

    /**
     * One packet object is refilled for every frame, so a callback must copy anything it needs
     * after onData returns.
     */
    private VideoPacket packet = new VideoPacket();

    public void startReceiveData() {

        thread = new Thread() {
            public void run() {


                try {
                    while (client.isStarted() && isStart) {
                        switch (status) {
                            case 0:
                                frameType = dataIn.readInt();

                                // I-frame or P-frame flag
                                if (frameType == df.VIDEO_I_FRAME_FLAG || frameType == df.VIDEO_P_FRAME_FLAG)
                                    status = 1;

                                break;
                            case 1:
                                packageLen = dataIn.readInt();

                                status = 2;
                                break;

                            case 2:
                                packet.setFlag(frameType);
                                packet.setLength(packageLen);
                                packet.readData(dataIn);
                                callback.onData(packet);
                                status = 0;
                                break;

                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError();
                } catch (Error e) {
                    e.printStackTrace();
                    callback.onError();
                } finally {
                    // onEnd runs whether the loop ended normally or after onError.
                    callback.onEnd();
                }

            }
        };
        thread.start();
    }


    /**
     * Scans for a 4-byte marker: a digit byte from '0' to '9', then '0' or '1', then 'd', then
     * 'c'. Any mismatch restarts the scan. The matched bytes are packed into iReadFlag with the
     * first byte in the low 8 bits and 'c' in the high 8 bits. It returns true on a match and
     * otherwise ends only by an exception from the stream.
     */
    public boolean readFlag() throws IOException {
        boolean ret = false;
        while (true) {
        iReadFlag = 0;
        //skip sync

        int reader;
        while (true) {
            reader = dataIn.readByte();
            if (reader == -1)
                break;
            if (reader >= 0x30 && reader <= 0x39) {
                iReadFlag += reader;
                break;
            }
        }
        //skip head; a mismatch starts the search again

        reader = dataIn.readByte();
        if (reader != '0' && reader != '1') {
            continue;
        }
        iReadFlag += (reader << 8);

        reader = dataIn.readByte();
        if (reader != 'd') {
            continue;
        }
        iReadFlag += (reader << 16);

        reader = dataIn.readByte();
        if (reader != 'c') {
            continue;
        }
        iReadFlag += (reader << 24);
        return true;
        }
    }


}
