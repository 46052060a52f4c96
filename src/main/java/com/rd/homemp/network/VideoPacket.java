/*
 * Reads one video frame. First comes a 24-byte header of time, offset, timestamp, alarm and
 * reserved fields, then a payload whose length was set on the packet beforehand. The payload goes
 * into a buffer that grows as needed and is handed to Packet as its data.
 */
package com.rd.homemp.network;

import java.io.DataInput;
import java.io.IOException;
import java.util.Arrays;

public class VideoPacket extends Packet {


    /**
     * Static, so after a buffer grows, every later VideoPacket starts with the larger size.
     */
    private static int maxSize = 10240;
    private int hour;
    private int minute;
    private int sencond;
    private int offset;
    private long timestamp;
    private int alarm;
    private int reserved;
    /**
     * Reused across readData calls, and its length can exceed the current frame, so readers must
     * use getLength rather than the array length.
     */
    private byte[] buf = new byte[maxSize];


    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getSencond() {
        return sencond;
    }

    public void setSencond(int sencond) {
        this.sencond = sencond;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getAlarm() {
        return alarm;
    }

    public void setAlarm(int alarm) {
        this.alarm = alarm;
    }

    public int getReserved() {
        return reserved;
    }

    public void setReserved(int reserved) {
        this.reserved = reserved;
    }


    public void readData(DataInput dataIn) throws IOException {
        // readByte is signed, so a header byte above 127 comes out negative.
        hour = dataIn.readByte();
        minute = dataIn.readByte();
        sencond = dataIn.readByte();
        dataIn.readByte();//skip
        offset = dataIn.readInt();
        timestamp = dataIn.readLong();
        alarm = dataIn.readInt();
        reserved = dataIn.readInt();

        int length = getLength();
        // A negative length is rejected before any payload is read.
        if (length < 0) {
            throw new IOException("invalid packet length: " + length);
        }
        // the buffer grows with the bytes actually received
        int read = 0;
        while (read < length) {
            if (read == buf.length) {
                // Doubling is capped at the frame length. For a 25000-byte frame: read 10240, grow
                // to 20480, read 10240 more, grow to 25000, read the last 4520.
                int newSize = (int) Math.min(2L * buf.length, length);
                buf = Arrays.copyOf(buf, newSize);
                maxSize = newSize;
            }
            int chunk = Math.min(buf.length, length) - read;
            dataIn.readFully(buf, read, chunk);
            read += chunk;
        }
        this.setData(buf);

    }

    @Override
    public String toString() {
        return "VideoPacket{" +
                "alarm=" + alarm +
                ", hour=" + hour +
                ", minute=" + minute +
                ", offset=" + offset +
                ", reserved=" + reserved +
                ", sencond=" + sencond +
                ", timestamp=" + timestamp +
                "} " + super.toString();
    }
}
