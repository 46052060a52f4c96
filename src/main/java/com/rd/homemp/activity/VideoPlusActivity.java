/*
 * Shows live video from one channel of a device and runs two-way voice talk and pan-tilt control
 * for it. A player thread builds a MediaCodec H.264 decoder on the SurfaceView's surface, then
 * creates the PlayStream whose callback passes each VideoPacket to decoderFrame; the volatile
 * mbReady flag gates both startVideo and decoding. Channel and talk buttons start work in
 * AsyncTasks, whose results come back as messages to mHandle, which updates buttons and shows
 * toasts. A talk session opens the microphone and speaker at 8 kHz, starts an MPClient talk, and
 * on success a thread ADPCM-encodes microphone reads and sends them until mIsTalk turns false,
 * then tears the session down. Pressing a pan-tilt image sends its command in the background.
 */
package com.rd.homemp.activity;

import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvenex.android.view.PlayStream;
import com.qianzhi.android.util.ToastUtil;
import com.qianzhi.core.util.DataUtil;
import com.rd.homemp.R;
import com.rd.homemp.data.DeviceList;
import com.rd.homemp.network.ADPCM;
import com.rd.homemp.network.DevRegInfo;
import com.rd.homemp.network.MPClient;
import com.rd.homemp.network.MPNetUtil;
import com.rd.homemp.network.OptDevInfo;
import com.rd.homemp.network.Packet;
import com.rd.homemp.network.PtzRequest;
import com.rd.homemp.network.VideoPacket;
import com.rd.homemp.util.df;
import com.rd.lib.BaseActivity;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class VideoPlusActivity extends BaseActivity implements SurfaceHolder.Callback {

	/**
	 * Indexed by channel 0 to 3; the same index is used in mIsChnOpenArray and in the handler's
	 * msg.obj.
	 */
	private Button[] mBtnChnArray = new Button[4];
	private Button mBtnRec;
	private Button mBtnSnap;
	private Button mBtnTalk;
	private Button mBtnBack;
	private Button mBtnExpand;
	private Button mBtnCf;
	private TextView mTvTitle;
	private TextView mTvtChn1,mTvtChn2,mTvtChn3,mTvtChn4;
	private DevRegInfo mCurrDev;
	private int mDevType = 0;
	private int mPicWidth=352,mPicHeight=288;	
	private Handler mHandle;
	/**
	 * Holds the one pending start or stop video task; each new startVideo or stopVideo cancels the
	 * previous one before replacing it.
	 */
	private AsyncTask mVideoTask;
	/**
	 * Channel used by PTZ commands; startVideo sets it before the stream is known to open, so a
	 * failed start still changes it.
	 */
	private int mCurrentChn = 0; // current chn
	/**
	 * Last PTZ command chosen by the touch listener; ptzCommand copies it when it creates its
	 * task.
	 */
	private int command = 0;
	/**
	 * startVideo and stopVideo set every entry false; only RD_MSG_START_VIDEO_SUCCESS sets one
	 * true, and the click listener reads it to choose start or stop.
	 */
	private boolean[] mIsChnOpenArray = new boolean[4];
	/**
	 * The capture thread loops while this is true; setting it false is how startTalk, stopTalk and
	 * the error messages end that loop.
	 */
	private volatile boolean mIsTalk = false;
	/**
	 * Set false by the capture thread when it starts and true after its teardown; startTalk polls
	 * it briefly before opening new audio.
	 */
	private volatile boolean mIsTalkStopped = true;
	/**
	 * Client of the current talk session; initGetAudio's task replaces it on every talk start, and
	 * the failure message clears it.
	 */
	private MPClient client;    
	private ProgressBar bar;
	private AudioRecord inRecord;
	private AudioTrack outTrack;
	/**
	 * Sized to the recorder's minimum buffer in initGetAudio and reused by every read of the
	 * capture thread.
	 */
	private byte[] inBytes;
	private AsyncTask mTalkTask;
	
	private FileInputStream mFile; 

	 /**
	  * Decoder state set by the player thread once the decoder starts and used by decoderFrame on
	  * the stream's callback thread.
	  */
	 MediaCodec.BufferInfo mInfo ;
	 ByteBuffer[] mInputBuffers;
	 ByteBuffer[] mOutputBuffers;
	 private Surface surface;
	 private MediaExtractor extractor;
	 private MediaCodec decoder;
	private com.rd.homemp.network.Callback mVideoCallback = new com.rd.homemp.network.Callback() {

		@Override
		public void onError() {
		}

		@Override
		public void onEnd() {
		}

		@Override
		public void onData(Packet packet) {
			if(packet instanceof VideoPacket){
				// packets larger than one decoder input are fed in mMaxLen pieces
				if(packet.getLength() >= mMaxLen){
					int len = packet.getLength();
					int index = 0;
					// Worked example with mMaxLen 304128 and a 700000-byte packet: the loop feeds
					// pieces at offsets 0 and 304128, ends with index 2, and the remainder of
					// 91744 bytes goes at offset 608256. A packet of exactly mMaxLen gives one
					// piece and no remainder call.
					for(index = 0;index<len/mMaxLen;index++){
						decoderFrame(packet.getData(), index*mMaxLen, mMaxLen,0);
					}
					if(len%mMaxLen != 0){
						decoderFrame(packet.getData(), index*mMaxLen, (len%mMaxLen),0);				
					}
				}else
					decoderFrame(packet.getData(),0, packet.getLength(),0);
			}
		}

	};
	   

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_plus);

		Intent intent=getIntent();
		// The intent must carry extras; the DevRegInfo under this key feeds the title, the talk
		// login, every PTZ request and the PlayStream.
		mCurrDev = (DevRegInfo) intent.getExtras().getSerializable(
				df.BUNDLE_DEV_KEY);

		initView();
	}

	private void initView() {
		sv = (SurfaceView) this.findViewById(R.id.sur_view);
		// Registering here is what leads to surfaceChanged, which starts the player thread and so
		// makes video possible.
		sv.getHolder().addCallback(this);
		
		String title = "";
		mTvTitle = (TextView) findViewById(R.id.txt_head_navi);
		mBtnBack = (Button) findViewById(R.id.btn_back);
		mBtnBack.setOnClickListener(mBtnClickListener);
		mBtnTalk = (Button) findViewById(R.id.btn_video_start_talk);
		mBtnSnap = (Button) findViewById(R.id.btn_video_snap);
		mBtnRec = (Button) findViewById(R.id.btn_video_rec);
		mBtnCf = (Button) findViewById(R.id.btn_video_cf);
		mBtnChnArray[0] = (Button) findViewById(R.id.btn_video_chn_1);
		mBtnChnArray[1] = (Button) findViewById(R.id.btn_video_chn_2);
		mBtnChnArray[2] = (Button) findViewById(R.id.btn_video_chn_3);
		mBtnChnArray[3] = (Button) findViewById(R.id.btn_video_chn_4);
		mBtnSnap.setOnClickListener(mBtnClickListener);
		mBtnTalk.setOnClickListener(mBtnClickListener);
		mBtnRec.setOnClickListener(mBtnClickListener);
		mBtnCf.setOnClickListener(mBtnClickListener);
		mBtnChnArray[0].setOnClickListener(mBtnClickListener);
		mBtnChnArray[1].setOnClickListener(mBtnClickListener);
		mBtnChnArray[2].setOnClickListener(mBtnClickListener);
		mBtnChnArray[3].setOnClickListener(mBtnClickListener);
		
		mTvtChn1 = (TextView) findViewById(R.id.txt_ch1);
		mTvtChn2 = (TextView) findViewById(R.id.txt_ch2);
		mTvtChn3 = (TextView) findViewById(R.id.txt_ch3);
		mTvtChn4 = (TextView) findViewById(R.id.txt_ch4);
		bar = (ProgressBar) findViewById(R.id.proStatus1);
		// With no device the title stays empty and mDevType stays 0, so the IPC layout change
		// below is skipped.
		if (mCurrDev != null) {
			mDevType = DeviceList.getInstance().getDeviceType(mCurrDev);
			if (mDevType == df.SPIN_DEVICE_TYPE_DVR)
				title = getString(R.string.spin_device_dvr) + ": " + mCurrDev.getSzUserID();
			else if (mDevType == df.SPIN_DEVICE_TYPE_IPC)
				title = getString(R.string.spin_device_ipc) + ": " + mCurrDev.getSzUserID();
			else if (mDevType == df.SPIN_DEVICE_TYPE_GPRS)
				title = getString(R.string.spin_device_gprs) + ": " + mCurrDev.getSzUserID();
			else
				title = getString(R.string.spin_device_unknow) + ": " + mCurrDev.getSzUserID();
		}
		mTvTitle.setText(title);
		for (int i = 0; i < 4; i++) {
			mIsChnOpenArray[i] = false;
		}
		// Created in onCreate, so handleMessage runs on the UI thread; this is what lets talk
		// onError, which posts from the client's side, touch the views safely.
		mHandle = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The two video messages carry the channel index (0–3) in msg.obj as an Integer.
				// The talk messages carry nothing.
				if (msg.what == df.RD_MSG_START_VIDEO_SUCCESS) {
					int chn = (Integer) msg.obj;
					mIsChnOpenArray[chn] = true;
					mBtnChnArray[chn].setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.bg_btn_video_on));
				} else if (msg.what == df.RD_MSG_START_VIDEO_FAILURE) {
					int chn = (Integer) msg.obj;
					mIsChnOpenArray[chn] = false;
					mBtnChnArray[chn].setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.bg_btn_video_unselected));
					ToastUtil.show(VideoPlusActivity.this, "通道" + (chn + 1)+"获取视频失败", 100);
				} else if (msg.what == df.RD_MSG_START_TALK_SUCCESS) {
					ToastUtil.show(VideoPlusActivity.this,"对讲开启成功", 200);
					mIsTalk = true;
					mBtnTalk.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_talk_selected));

					// The thread keeps this session's client and audio, which a later talk start
					// replaces in the fields.
					final MPClient talkClient = client;
					final AudioRecord record = inRecord;
					final AudioTrack track = outTrack;
					Thread t = new Thread() {

						public void run() {
							
							mIsTalkStopped = false;
							try {
	
								// 初始化音频编解码器
								ADPCM adpcm = new ADPCM();
	
								while (mIsTalk) {
									// 读取音频数据
									int readSize = record.read(inBytes, 0, 160 * 2);
	
									// 利用音频编码器对音频进行压缩
									byte[] data = adpcm.encode(inBytes, readSize);
	
									// 发送编码音频数据
									talkClient.sendTalkData(data, data.length);
	
									// 延时
									Thread.sleep(20L);
								}
	
							} catch (Exception e) {
								// The catch is outside the loop, so any exception, including an
								// interrupted sleep, ends capture and still falls through to the
								// teardown.
								e.printStackTrace();
							}
	
							
							// Teardown runs here once mIsTalk turns false. mIsTalkStopped is set
							// true only after the client and both audio streams are stopped and
							// released.
							talkClient.stopTalk();
							talkClient.stop();
							record.stop();
							record.release();
							track.stop();
							track.release();
							mIsTalkStopped = true;
							Log.d("audio", "completed ");
						}
	
					};
					t.start();

				} else if (msg.what == df.RD_MSG_START_TALK_FAILURE) {
					mIsTalk = false;
					mIsTalkStopped = true;
					// Ends what initGetAudio started; release() stops the recorder and track. The
					// client is dropped, so a later talk start or stopTalk does not use it.
					client.stop();
					client = null;
					inRecord.release();
					outTrack.release();
					mBtnTalk.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_talk_unselected));
					ToastUtil.show(VideoPlusActivity.this,"对讲开启失败", 500);

				} else if (msg.what == df.RD_MSG_TALK_ERROR) {
					// Setting mIsTalk false makes a running capture thread leave its loop and run
					// its own teardown of client and audio.
					mIsTalk = false;
					mIsTalkStopped = true;
					mBtnTalk.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_talk_unselected));
					ToastUtil.show(VideoPlusActivity.this,"对讲连接断开", 500);

				}
			}
		};
		
		// An IPC shows only the first channel button and label; the hidden three keep their
		// listeners.
		if (mDevType == df.SPIN_DEVICE_TYPE_IPC) {
			mBtnChnArray[1].setVisibility(View.INVISIBLE);
			mBtnChnArray[2].setVisibility(View.INVISIBLE);
			mBtnChnArray[3].setVisibility(View.INVISIBLE);
			mTvtChn2.setVisibility(View.INVISIBLE);
			mTvtChn3.setVisibility(View.INVISIBLE);
			mTvtChn4.setVisibility(View.INVISIBLE);
		}
		// Views of the pan-tilt panel; initListener needs them set before it attaches listeners.
		flCircle = (FrameLayout) findViewById(R.id.flCircle);
		imgCircle = (ImageView) findViewById(R.id.imgCircle);
		imgCircleCenter = (ImageView) findViewById(R.id.imgCircleCenter);
		imgCircleUp = (ImageView) findViewById(R.id.imgCircleUp);
		imgCircleDown = (ImageView) findViewById(R.id.imgCircleDown);
		imgCircleLeft = (ImageView) findViewById(R.id.imgCircleLeft);
		imgCircleRight = (ImageView) findViewById(R.id.imgCircleRight);
		imgCircleRightUp = (ImageView) findViewById(R.id.imgCircleRightUp);
		imgCircleRightDown = (ImageView) findViewById(R.id.imgCircleRightDown);
		imgCircleLeftUp = (ImageView) findViewById(R.id.imgCircleLeftUp);
		imgCircleLeftDown = (ImageView) findViewById(R.id.imgCircleLeftDown);
		initListener();
	}

	/**
	 * Tapping a closed channel switches to it; tapping an open one runs stopVideo, which stops
	 * whatever stream is playing.
	 */
	private View.OnClickListener mBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			
			if (id == R.id.btn_back) {
				finish();
			} else if (id == R.id.btn_video_chn_1) {
				if (mIsChnOpenArray[0] == false)
					startVideo(0);
				else {
					stopVideo();
				}
			} else if (id == R.id.btn_video_chn_2) {
				if (mIsChnOpenArray[1] == false)
					startVideo(1);
				else {
					stopVideo();
				}
			} else if (id == R.id.btn_video_chn_3) {
				if (mIsChnOpenArray[2] == false)
					startVideo(2);
				else {
					stopVideo();
				}
			} else if (id == R.id.btn_video_chn_4) {
				if (mIsChnOpenArray[3] == false)
					startVideo(3);
				else {
					stopVideo();
				}
			} else if (id == R.id.btn_video_start_talk) {
				if (mIsTalk) {
					stopTalk();
				} else {
					startTalk();
				}
			}
		}
	};

	/**
	 * Rejects a channel of 4 or more and a player not yet ready, then marks only the chosen button
	 * as selected and runs the start in the background. The button turns to the on look only when
	 * the handler gets the success message.
	 */
	private void startVideo(final int chn) {
		if(chn >= 4){
			ToastUtil.show(VideoPlusActivity.this,"通道错误");
			return;
		}else if(!mbReady){
			ToastUtil.show(VideoPlusActivity.this,"设备准备中，请稍候重试");
			return;
		}
		for (int i = 0; i < 4; i++) {
			mBtnChnArray[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_video_unselected));
			mIsChnOpenArray[i] = false;
		}

		mBtnChnArray[chn].setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_video_selected));
		mCurrentChn = chn;
		if (mVideoTask != null)
			mVideoTask.cancel(true);
		
		mVideoTask = new AsyncTask() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				bar.setVisibility(View.VISIBLE);
			}
			@Override
			protected Object doInBackground(Object... arg0) {
				// Stays -1 if starting throws, so an exception is reported as a start failure.
				Object res = -1;
				try{
					int cnt = 0;
					
					// Waits at most 300 × 10 ms, about 3 s, for the decoder to be ready again, for
					// example after the surface was destroyed meanwhile, and then goes on whether
					// or not it is ready.
					while(!mbReady && cnt < 300){
						try {
							Thread.sleep(10);
							cnt++;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// The running stream is stopped first so only one channel plays into the
					// single decoder.
					mPlayStream.stopVideo();
					res = mPlayStream.startPlayStream(chn);
				}catch(Exception e){
					e.printStackTrace();
				}
					return res;
				}

			@Override
			protected void onPostExecute(Object o) {
				super.onPostExecute(o);
				bar.setVisibility(View.GONE);
				// Any result other than -1 counts as success; the channel travels in msg.obj for
				// the handler.
				if (DataUtil.getInt(o) == -1) {
					Message msg = new Message();
					msg.what = df.RD_MSG_START_VIDEO_FAILURE;
					msg.obj = chn;
					mHandle.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = df.RD_MSG_START_VIDEO_SUCCESS;
					msg.obj = chn;
					mHandle.sendMessage(msg);
				}

			}
		}.execute();
	}

	/**
	 * Marks all channels closed at once on the UI thread and stops the stream in the background;
	 * mPlayStream is null until the player thread has run.
	 */
	private void stopVideo() {
		for (int i = 0; i < 4; i++) {
			mBtnChnArray[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_video_unselected));
			mIsChnOpenArray[i] = false;
		}
		if (mVideoTask != null)
			mVideoTask.cancel(true);

		mVideoTask = new AsyncTask() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Object doInBackground(Object... arg0) {
				try{
					if(mPlayStream != null)
						mPlayStream.stopVideo();
					}catch(Exception e){
						e.printStackTrace();
					}
				return null;
			}

			@Override
			protected void onPostExecute(Object o) {
				super.onPostExecute(o);

			}
		}.execute();
	}

	/**
	 * Clearing mIsTalk asks a running capture thread to stop, then the UI thread waits at most 5 ×
	 * 10 ms, 50 ms, for it and goes on regardless. The button keeps the off look until the start
	 * succeeds.
	 */
	private void startTalk(){

		mIsTalk = false;
		if (mTalkTask != null)
			mTalkTask.cancel(true);
		
		// give a running talk thread a moment to finish
		try {
			for (int i = 0; i < 5; i++) {
				if(mIsTalkStopped)
					break;
				Thread.sleep(10);
			}
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		mBtnTalk.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_talk_unselected));
		try {
			initGetAudio();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Ends the capture loop through mIsTalk, stops the client's talk in the background and then
	 * stops the client and both audio streams on the UI thread. A null check on each field lets
	 * this run in onDestroy when talk was never started.
	 */
	private void stopTalk() {
		
		mIsTalk = false;
		if (mTalkTask != null)
			mTalkTask.cancel(true);
		
		mBtnTalk.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_talk_unselected));
		mTalkTask = new AsyncTask() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Object doInBackground(Object... arg0) {
				if(client != null)
					client.stopTalk();
				return null;
			}

			@Override
			protected void onPostExecute(Object o) {
				super.onPostExecute(o);
				// The first IllegalStateException skips the stops after it and is only logged.
				try
				{
					if(client != null)client.stop();	 
					if(inRecord!=null)inRecord.stop();
					if(outTrack!=null)outTrack.stop();
				}
				catch(IllegalStateException e)
				{
					Log.d("audio", "close  error ");
					e.printStackTrace();
					
				}
				
	        }
		}.execute();
	}
	
	
	/**
	 * Opens a 16-bit mono 8000 Hz recorder on the microphone and a streaming track on the
	 * voice-call stream, started now so received talk audio can be written at once. The talk task
	 * then ends any old session, makes a new client, logs in when in CMS mode and starts the talk;
	 * its result goes to mHandle.
	 */
	private void initGetAudio() throws IOException{
		
		int inSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		inRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, inSize);
	
		int outSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
		outTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, 8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, outSize, AudioTrack.MODE_STREAM);
		outTrack.play();
	
		// Sized to the recorder's minimum, so the 320-byte reads in the capture thread rely on
		// this size being at least 320.
		inBytes = new byte[inSize];

		inRecord.startRecording();
	
		if (mTalkTask != null)
			mTalkTask.cancel(true);
		
		mTalkTask = new AsyncTask<Object,Object,Object>()
		{
			@Override
			protected void onPreExecute() 
			{
				super.onPreExecute();
				// Runs on the UI thread before the background work, so the old client is told to
				// stop talking before the field is replaced.
				if(client != null)
					client.stopTalk();
			
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				client=new MPClient();   
				
			}

			@Override
			protected Object doInBackground(Object... arg0) 
			{
				Integer res=-1;
				try {
					// Only in CMS mode does the client connect and receive the device's id,
					// password and type before the talk starts.
					if(MPNetUtil.isCmsModel){
						client.start(MPNetUtil.cmsIP, 7971);
						OptDevInfo optDevInfo=new OptDevInfo();
						optDevInfo.setId(mCurrDev.getSzUserID());
						optDevInfo.setPassword(mCurrDev.getSzPsw());
						optDevInfo.setType(mCurrDev.getlDevType());
						client.setOptDeviceInfo(optDevInfo);
					}
					res = client.startTalk(new com.rd.homemp.network.Callback()
					{
						// Each session has its own ADPCM decoder, separate from the encoder in the
						// capture thread.
						ADPCM adpcm = new ADPCM();
						//接收对讲数据并播放
						@Override
						public void onData(Packet packet) 
						{
							// Received audio is decoded and written straight to the track started
							// in initGetAudio.
							byte[] adpcmbyte = adpcm.decode(packet.getData());
							outTrack.write(adpcmbyte,0, adpcmbyte.length);
						}
						
						@Override
						public void onEnd() 
						{
						}
						@Override
						public void onError() 
						{
							// Goes through mHandle so the flags and button change on the UI
							// thread.
							Message msg = new Message();
							msg.what = df.RD_MSG_TALK_ERROR;
							mHandle.sendMessage(msg);
							
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
				}
				return res;
			}

			@Override
			protected void onPostExecute(Object o) 
			{
				super.onPostExecute(o);
				// Talk start fails on -1. On RD_MSG_START_TALK_SUCCESS the handler starts the capture
				// thread.
				if (DataUtil.getInt(o) == -1) 
				{
					Message msg = new Message();
					msg.what = df.RD_MSG_START_TALK_FAILURE;
					mHandle.sendMessage(msg);
				} 
				else 
				{
					Message msg = new Message();
					msg.what = df.RD_MSG_START_TALK_SUCCESS;
					mHandle.sendMessage(msg);
				}
			}
		};
	
		mTalkTask.execute();
				
	}
	
	@SuppressWarnings("deprecation")
	private void initListener() {
		imgCircle.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				panelChanger(0);
			}
		});
		
		View.OnTouchListener onTouchListener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int id = v.getId();
				// Returning true below consumes ACTION_DOWN, which is what makes the view deliver
				// the matching ACTION_UP to this listener.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					command = PtzRequest.STOP; // clear command
					switch (id) {
					case R.id.imgCircleCenter:
						command = PtzRequest.AUTOSCAN;
						ptzCommand();
						break;
					case R.id.imgCircleUp:
						command = PtzRequest.UP;
						ptzCommand();
						break;
					case R.id.imgCircleDown:
						command = PtzRequest.DOWN;
						ptzCommand();
						break;
					case R.id.imgCircleLeft:
						command = PtzRequest.LEFT;
						ptzCommand();
						break;
					case R.id.imgCircleRight:
						command = PtzRequest.RIGHT;
						ptzCommand();
						break;
					case R.id.imgCircleLeftUp:
						command = PtzRequest.LEFT_UP;
						ptzCommand();
						break;
					case R.id.imgCircleLeftDown:
						command = PtzRequest.LEFT_DOWN;
						ptzCommand();
						break;
					case R.id.imgCircleRightUp:
						command = PtzRequest.RIGHT_UP;
						ptzCommand();
						break;
					case R.id.imgCircleRightDown:
						command = PtzRequest.RIGHT_DOWN;
						ptzCommand();
						break;
					default:
						break;
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// Release sends STOP for the images listed here; each send uses its own task.
					command = PtzRequest.STOP; // clear command
					switch (id) {
					case R.id.imgCircleCenter:
					case R.id.imgCircleUp:
					case R.id.imgCircleDown:
					case R.id.imgCircleLeft:
					case R.id.imgCircleRight:
					case R.id.imgCircleLeftDown:
					case R.id.imgCircleRightUp:
					case R.id.imgCircleRightDown:
						ptzCommand();
						break;
					default:

						break;
					}
				}
				return true;
			}

		};
		imgCircleCenter.setOnTouchListener(onTouchListener);
		imgCircleUp.setOnTouchListener(onTouchListener);
		imgCircleDown.setOnTouchListener(onTouchListener);
		imgCircleLeft.setOnTouchListener(onTouchListener);
		imgCircleRight.setOnTouchListener(onTouchListener);
		imgCircleLeftUp.setOnTouchListener(onTouchListener);
		imgCircleLeftDown.setOnTouchListener(onTouchListener);
		imgCircleRightUp.setOnTouchListener(onTouchListener);
		imgCircleRightDown.setOnTouchListener(onTouchListener);
		// The four diagonal images are hidden, leaving the center and four straight directions on
		// the panel.
		imgCircleLeftDown.setVisibility(View.INVISIBLE);
		imgCircleLeftUp.setVisibility(View.INVISIBLE);
		imgCircleRightDown.setVisibility(View.INVISIBLE);
		imgCircleRightUp.setVisibility(View.INVISIBLE);
	}

	/**
	 * Copies command and mCurrentChn on the calling thread, then builds the device login from
	 * mCurrDev and sends the command in a background task, one task per press or release.
	 */
	private void ptzCommand() {
	final int cmd = command, chn = mCurrentChn;
	new AsyncTask() {
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
					}
	
					@Override
					protected Object doInBackground(Object... arg0) {
						OptDevInfo optDevInfo=new OptDevInfo();
						optDevInfo.setId(mCurrDev.getSzUserID());
						optDevInfo.setPassword(mCurrDev.getSzPsw());
						optDevInfo.setType(mCurrDev.getlDevType());
						// command and mCurrentChn were taken when the task was made, so a release
						// handled before this runs cannot turn a press into a stop.
						MPNetUtil.setPtzCommand(VideoPlusActivity.this, chn, cmd,optDevInfo);
						return null;
					}
	
					@Override
					protected void onPostExecute(Object o) {
						super.onPostExecute(o);
	
					}
			}.execute();
	}

	/**
	 * Static, so every instance of the activity shares the value and it outlives one instance.
	 */
	private static volatile int visibilityWhat = -1; // -1：no 0：panel 1:Couler
														// panel
	private FrameLayout flCircle;
	private ImageView imgCircle, imgCircleCenter, imgCircleUp, imgCircleDown,
			imgCircleLeft, imgCircleRight, imgCircleRightUp,
			imgCircleRightDown, imgCircleLeftUp, imgCircleLeftDown;
	private ImageView imgColour;

	/**
	 * Worked example for what = 0: from -1 the panel fades in and the state becomes 0; a second
	 * tap hides it and sets -1. what = 1 hides the panel in both branches and only moves the state
	 * between 1 and -1.
	 */
	private void panelChanger(int what) {
		if (what == 0) {
			if (visibilityWhat == -1 || visibilityWhat == 1) {
				setAnimation(this.flCircle, R.anim.fade_into);
				this.flCircle.setVisibility(View.VISIBLE);
				visibilityWhat = 0;
			} else if (visibilityWhat == 0) {
				this.flCircle.setVisibility(View.INVISIBLE);
				visibilityWhat = -1;
			}
		} else if (what == 1) {
			if (visibilityWhat == -1 || visibilityWhat == 0) {
				this.flCircle.setVisibility(View.INVISIBLE);
				visibilityWhat = 1;
			} else if (visibilityWhat == 1) {
				this.flCircle.setVisibility(View.INVISIBLE);
				visibilityWhat = -1;
			}
		}
	}

	private void setAnimation(View view, int what) {
		Animation animation = AnimationUtils.loadAnimation(this, what);
		view.startAnimation(animation);
	}

	  /**
	   * The decoder is released first so mbReady turns false and decoderFrame ignores packets
	   * still arriving while the stream and talk are stopped.
	   */
	  @Override 
	  protected void onDestroy() 
	  { 
		  releaseDecoder();
	    stopVideo();
	    stopTalk();
	    super.onDestroy(); 
	  } 
	  
	/**
	 * Null while no surface is ready; surfaceChanged creates it and surfaceDestroyed clears it.
	 */
	private PlayerThreadEx mPlayer = null;
	SurfaceView sv;
	/**
	 * Counts input buffers queued to the decoder.
	 */
	private int mCount = 0;
	/**
	 * Largest piece passed to decoderFrame in one call, 0x4a400 or 304128 bytes.
	 */
	private static int mMaxLen = 0x4a400;
	private byte[] mByteBuffer = new byte[0x4a400 / 2];
	/**
	 * Written by the player thread and releaseDecoder and read by the UI, task and stream threads,
	 * hence volatile.
	 */
	private volatile boolean mbReady = false;
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// surfaceChanged can fire more than once for one surface. The decoder thread is created
		// only the first time for each surface.
		if (mPlayer == null) {
			// The constructor runs here on the UI thread and stores the surface in the activity
			// field that run() configures the decoder with.
			mPlayer = new PlayerThreadEx(holder.getSurface());
			mPlayer.start();
		}
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mPlayer != null)
			mPlayer.interrupt();
		// The decoder renders to this surface, so it goes with it; the next surface's
		// surfaceChanged makes a new player thread and decoder.
		mPlayer = null;
		releaseDecoder();
	}

	/** Under decoderFrame's lock, so the stream still running feeds no released decoder. */
	private synchronized void releaseDecoder() {
		mbReady = false;
		if (decoder != null) {
			decoder.stop();
			decoder.release();
			decoder = null;
		}
	}
	
	/**
	 * Builds and starts the decoder on its own thread and ends; it does not loop, since decoding
	 * happens on the stream's callback thread inside decoderFrame.
	 */
	private class PlayerThreadEx extends Thread {

		public PlayerThreadEx(Surface surface) {
			VideoPlusActivity.this.surface = surface;
		}

		@Override
		public void run() 
		{
			try
			{
				extractor = new MediaExtractor();
				MediaFormat mediaFormat = MediaFormat.createVideoFormat(
						"video/avc", 1280, 720);
				// The mime is read back from the format just built, so it is always video/avc.
				String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
				decoder = MediaCodec.createDecoderByType(mime);
				decoder.configure(mediaFormat, surface, null, 0);

				if (decoder == null) {
					Log.e("DecodeActivity",
							"Can't find video info!");
				} else {
					decoder.start();
					// The cached buffer arrays are what decoderFrame indexes with the indices the
					// decoder hands out.
					mInputBuffers = decoder.getInputBuffers();
					mOutputBuffers = decoder.getOutputBuffers();
					mInfo = new MediaCodec.BufferInfo();
					long startMs = System.currentTimeMillis();
					// A stream kept open while the surface was away goes on into this decoder.
					if (mPlayStream == null)
						mPlayStream=new PlayStream(mCurrDev,mVideoCallback);
					// Set only after the decoder is started and mPlayStream exists. startVideo
					// refuses to run until this is true, and decoderFrame feeds nothing until then.
					mbReady=true;
				}
			}catch(Throwable t){
				// Any failure, including checked ones from createDecoderByType or configure, ends
				// the thread here. mbReady then stays false, so startVideo tells the user that the
				// device is not ready.
				t.printStackTrace();
			}
		}
	}
	private PlayStream mPlayStream;

    /**
     * Synchronized with releaseDecoder. Each call queues at most one input buffer and renders at
     * most one output frame, waiting up to 40000 µs, 40 ms, for each, so one call can block the
     * caller about 80 ms. When no input buffer frees up in time, the piece is dropped.
     */
    private synchronized void decoderFrame(byte[] buf,int offset,int len,int flag)
    {
		// Nothing is fed to a decoder that is not started yet or already released.
		if (!mbReady)
			return;
		int inputBufIndex;
		inputBufIndex = decoder.dequeueInputBuffer(40000);
		if (inputBufIndex >= 0) {
			ByteBuffer dstBuf = mInputBuffers[inputBufIndex];
			dstBuf.clear();
			dstBuf.put(buf,offset,len);
			// Every piece is queued with presentation time 0 and no flags; the flag argument is
			// not passed on.
			decoder.queueInputBuffer(inputBufIndex, 0, len, 0, 0);
			mCount++;
		}
		
		int outputBufIndex;
		outputBufIndex = decoder.dequeueOutputBuffer(mInfo,40000);
		switch (outputBufIndex) {
		case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
			 Log.d("DecodeActivity", "New format " + decoder.getOutputFormat());
			break;
		case MediaCodec.INFO_TRY_AGAIN_LATER:
			 Log.d("DecodeActivity", "dequeueOutputBuffer timed out!");
			break;
		case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
			 Log.d("DecodeActivity",
			 "INFO_OUTPUT_BUFFERS_CHANGED");
			// The cached array is refreshed so later indices refer to the new buffers.
			mOutputBuffers = decoder.getOutputBuffers();
			break;
		default:
			// A non-negative index is a decoded frame; releasing it with render true draws it on
			// the surface.
			ByteBuffer outputBuffer = mOutputBuffers[outputBufIndex];
			Log.v("DecodeActivity",
				"We can't use this buffer but render it due to the API limit, " + outputBuffer);
			decoder.releaseOutputBuffer(outputBufIndex, true);
		}
		// End of stream is only logged; later calls keep feeding and draining the decoder.
		if ((mInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) 
		{
			Log.d("DecodeActivity",
					"OutputBuffer BUFFER_FLAG_END_OF_STREAM");
		}
    }
}
