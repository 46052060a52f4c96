/*
 * Runs a two-way voice session with a device. initGetAudio opens an 8 kHz mono 16-bit microphone
 * recorder and a voice-call playback track, connects an MPClient, and starts talk with a callback
 * that decodes incoming ADPCM packets into the track. startTalkBack then runs a sender thread that
 * reads microphone chunks, ADPCM-encodes them and sends them until the volatile starting flag is
 * cleared. closeTalkBack clears that flag and stops the audio objects; the sender thread then
 * stops the talk, closes the client and releases the recorder and track.
 */
package com.rd.homemp.network;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;
import android.widget.ProgressBar;

import java.io.IOException;

public class TalkOpt {

    private AudioRecord inRecord;
    private AudioTrack outTrack;

    private ProgressBar bar;
    /**
     * Written by the caller's thread and read by the sender thread's loop; volatile so the loop
     * sees closeTalkBack's write.
     */
    private volatile boolean starting = false;
    private byte[] inBytes;
    private MPClient client;
    private Context mContext;
    private DevRegInfo mDevRegInfo;

    public TalkOpt(Context context, DevRegInfo devRegInfo) {

        this.mContext = context;
        this.mDevRegInfo = devRegInfo;


    }

    private void init() {


    }

    public void startTalkBack() {

        // Stays -1 if the connection throws, so that counts as failure.
        int res = -1;
        try {
            res = initGetAudio();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A failed start ends what initGetAudio started (release() stops the recorder and track)
        // and starts no sender thread.
        if (res == -1) {
            client.stop();
            inRecord.release();
            outTrack.release();
            return;
        }

        // The thread keeps this session's client and audio, which a later talk start replaces in
        // the fields.
        final MPClient talkClient = client;
        final AudioRecord record = inRecord;
        final AudioTrack track = outTrack;
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    ADPCM adpcm = new ADPCM();
                    while (starting) {
                        // 320 bytes are 160 16-bit samples, which is 20 ms of audio at 8000 Hz and
                        // matches the 20 ms sleep below.
                        int size = record.read(inBytes, 0, 320);
                        byte[] data = adpcm.encode(inBytes, size);
                        talkClient.sendTalkData(data, data.length);
                        Thread.sleep(20);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Cleanup runs on this thread once the loop ends, whether starting was cleared or
                // an exception broke out.
                talkClient.stopTalk();
                talkClient.stop();
                record.stop();
                record.release();
                track.stop();
                track.release();
                Log.d("audio", "completed ");

            }

        };
        t.start();
    }

    /**
     * Only signals and stops; releasing is left to the sender thread after it sees starting
     * cleared.
     */
    public void closeTalkBack() {
        starting = false;
        try {


            if (inRecord != null)
                inRecord.stop();
            if (outTrack != null)
                outTrack.stop();
        } catch (IllegalStateException e) {
            Log.d("audio", "close  error ");
            e.printStackTrace();
        }
    }

    private int initGetAudio() throws IOException {
        // Set before setup so the sender loop can run as soon as startTalkBack launches it.
        starting = true;
        int inBufSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

        inRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, inBufSize);

        int outBufSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);

        outTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, 8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, outBufSize, AudioTrack.MODE_STREAM);
        outTrack.play();

        inBytes = new byte[inBufSize];
        inRecord.startRecording();

        client = new MPClient();
        // In CMS mode the client connects to the CMS address on port 7971 and carries the device's
        // ID, password and type; otherwise start is not called here.
        if (MPNetUtil.isCmsModel) {
            client.start(MPNetUtil.cmsIP, 7971);

            OptDevInfo optDevInfo = new OptDevInfo();
            optDevInfo.setId(mDevRegInfo.getSzUserID());
            optDevInfo.setPassword(mDevRegInfo.getSzPsw());
            optDevInfo.setType(mDevRegInfo.getlDevType());
            client.setOptDeviceInfo(optDevInfo);
        }

        // The returned value is what startTalkBack checks, with -1 meaning failure.
        return client.startTalk(new Callback() {

            ADPCM adpcm = new ADPCM();

            @Override
            public void onData(Packet packet) {

                byte[] data = adpcm.decode(packet.getData());
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Writes to the outTrack field, not a captured copy, so after a later initGetAudio
                // playback goes to the new track.
                outTrack.write(data, 0, data.length);

            }

            @Override
            public void onError() {
            }

            @Override
            public void onEnd() {
            }
        });
    }


}
