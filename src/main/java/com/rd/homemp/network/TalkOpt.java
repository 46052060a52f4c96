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
    private boolean starting = false;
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

        try {
            initGetAudio();
        } catch (IOException e) {
            e.printStackTrace();
        }


        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    ADPCM adpcm = new ADPCM();
                    while (starting) {
                        int size = inRecord.read(inBytes, 0, 320);
                        byte[] data = adpcm.encode(inBytes, size);
                        client.sendTalkData(data, data.length);
                        Thread.sleep(20);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                client.stopTalk();
                client.stop();
                inRecord.stop();
                outTrack.stop();
                Log.d("audio", "completed ");

            }

        };
        t.start();
    }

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

    private void initGetAudio() throws IOException {
        starting = true;
        int inBufSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

        inRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, inBufSize);

        int outBufSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);

        outTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, 8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, outBufSize, AudioTrack.MODE_STREAM);
        outTrack.play();

        inBytes = new byte[inBufSize];
        inRecord.startRecording();

        client = new MPClient();
        if (MPNetUtil.isCmsModel) {
            client.start(MPNetUtil.cmsIP, 7971);

            OptDevInfo optDevInfo = new OptDevInfo();
            optDevInfo.setId(mDevRegInfo.getSzUserID());
            optDevInfo.setPassword(mDevRegInfo.getSzPsw());
            optDevInfo.setType(mDevRegInfo.getlDevType());
            client.setOptDeviceInfo(optDevInfo);
        }

        client.startTalk(new Callback() {

            ADPCM adpcm = new ADPCM();

            @Override
            public void onData(Packet packet) {

                byte[] data = adpcm.decode(packet.getData());
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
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
