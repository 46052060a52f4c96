/*
 * Shows live video, two-way talk audio and pan-tilt control for one device passed in the launching
 * Intent. Button clicks start or stop video on one of four channels, or start or stop talk, each
 * through an AsyncTask whose onPostExecute posts a result message to mHandle, which updates button
 * backgrounds and state flags on the UI thread. On talk success the handler starts a capture
 * thread that encodes microphone audio and sends it until mIsTalk is cleared, while received
 * packets are decoded and played through outTrack. Touches on the PTZ panel send a direction
 * command on press and a stop command on release, for the channel opened last.
 */
package com.rd.homemp.activity;

import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvenex.android.view.VideoView;
import com.qianzhi.android.util.ToastUtil;
import com.qianzhi.core.util.DataUtil;
import com.rd.homemp.R;
import com.rd.homemp.data.DeviceList;
import com.rd.homemp.network.ADPCM;
import com.rd.homemp.network.Callback;
import com.rd.homemp.network.DevRegInfo;
import com.rd.homemp.network.MPClient;
import com.rd.homemp.network.MPNetUtil;
import com.rd.homemp.network.OptDevInfo;
import com.rd.homemp.network.Packet;
import com.rd.homemp.network.PtzRequest;
import com.rd.homemp.util.df;
import com.rd.lib.BaseActivity;

import java.io.IOException;

/**
 * The suppression covers the deprecated calls used throughout, such as setBackgroundDrawable,
 * getDrawable(int) and CHANNEL_CONFIGURATION_MONO.
 */
@SuppressWarnings("deprecation")
public class MonitorActivity extends BaseActivity {

	/* view */
	private TextView mTvTitle;
	private Button mBtnBack;
	private Button mBtnSnap;
	private Button mBtnRec;
	private Button mBtnTalk;
	private Button mBtnCf;
	private Button mBtnExpand;
	/**
	 * Index i is channel i, parallel to mIsChnOpenArray, so a channel number from a message
	 * selects both the button and its flag.
	 */
	private Button[] mBtnChnArray = new Button[4];

	private TextView mTvtChn1;
	private TextView mTvtChn2;
	private TextView mTvtChn3;
	private TextView mTvtChn4;

	private ImageView imgColour;
	private ImageView imgExitPlayback;
	private ProgressBar bar;
	private VideoView mVideoView;
	private LinearLayout mVideoLayout;
	// currDevice
	private DevRegInfo mCurrDev;
	// devType
	private int mDevType = 0;
	/**
	 * The picture size is only passed to the VideoView constructor in initView.
	 */
	private int mPicWidth = 352;
	private int mPicHeight = 288;
	/**
	 * Set only by startVideo and read by ptzCommand; it stays 0 until a channel is started, and
	 * stopVideo does not reset it.
	 */
	private int mCurrentChn = 0;
	/**
	 * Written by the touch listener just before each ptzCommand call, which copies it at once.
	 */
	private int command = 0;
	/**
	 * A flag turns true only when the handler gets a success message for that channel; the click
	 * listener uses it to choose between startVideo and stopVideo.
	 */
	private boolean[] mIsChnOpenArray = new boolean[4];
	/**
	 * Set true on the UI thread by the handler and read by the capture thread's loop; volatile so
	 * the loop sees it cleared from another thread.
	 */
	private volatile boolean mIsTalk = false;
	/**
	 * Starts true so the first startTalk does not wait; the capture thread clears it when it
	 * starts and sets it after releasing the audio.
	 */
	private volatile boolean mIsTalkStopped = true;

	/* handler */
	private Handler mHandle;
	/* async */
	private AsyncTask mVideoTask;
	/**
	 * Holds the latest talk task, either the start task from initGetAudio or the stop task from
	 * stopTalk, so a new one can cancel it.
	 */
	private AsyncTask mTalkTask;

	/**
	 * Created anew in each talk start task's onPreExecute, and set to null when the start fails.
	 */
	private MPClient client;

	private AudioRecord inRecord;
	private AudioTrack outTrack;

	/**
	 * Sized to the recorder's minimum buffer in initGetAudio; the capture loop asks read for 320
	 * bytes, so the buffer must be at least that long.
	 */
	private byte[] inBytes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videoex);

		// initData
		Intent i = getIntent();
		// getExtras must not be null; if the device extra is absent the cast gives null and the
		// title stays empty.
		mCurrDev = (DevRegInfo) i.getExtras().getSerializable(df.BUNDLE_DEV_KEY);

		initView();

	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.txt_head_navi);
		mBtnBack = (Button) findViewById(R.id.btn_back);
		mBtnBack.setOnClickListener(mBtnClickListener);
		// video panel control
		mBtnTalk = (Button) findViewById(R.id.btn_video_start_talk);
		mBtnSnap = (Button) findViewById(R.id.btn_video_snap);
		mBtnRec = (Button) findViewById(R.id.btn_video_rec);
		mBtnCf = (Button) findViewById(R.id.btn_video_cf);
		mBtnChnArray[0] = (Button) findViewById(R.id.btn_video_chn_1);
		mBtnChnArray[1] = (Button) findViewById(R.id.btn_video_chn_2);
		mBtnChnArray[2] = (Button) findViewById(R.id.btn_video_chn_3);
		mBtnChnArray[3] = (Button) findViewById(R.id.btn_video_chn_4);
		// setListener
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
		
		// The video view is built in code from the device and picture size, then added to the
		// panel below with full width.
		mVideoView = new VideoView(this, mCurrDev, mPicWidth, mPicHeight);

		mVideoLayout = (LinearLayout) findViewById(R.id.layout_video_video_panel);
		mVideoLayout.addView(mVideoView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		mVideoView.setBackgroundDrawable(getResources().getDrawable(
				R.color.color_local_device_bar));
		bar = (ProgressBar) findViewById(R.id.proStatus1);
		// initText
		String title = "";
		if (mCurrDev != null) {
			// The type decides the title prefix here and, further down, whether channels 2 to 4
			// are hidden.
			mDevType = DeviceList.getInstance().getDeviceType(mCurrDev);
			// device types: 2 = DVR, 0 = IPC, 1 = GPRS
			if (mDevType == df.SPIN_DEVICE_TYPE_DVR) {
				title = getString(R.string.spin_device_dvr) + ": "
						+ mCurrDev.getSzUserID();
			} else if (mDevType == df.SPIN_DEVICE_TYPE_IPC) {
				title = getString(R.string.spin_device_ipc) + ": "
						+ mCurrDev.getSzUserID();
			} else if (mDevType == df.SPIN_DEVICE_TYPE_GPRS) {
				title = getString(R.string.spin_device_gprs) + ": "
						+ mCurrDev.getSzUserID();
			} else {
				title = getString(R.string.spin_device_unknow) + ": "
						+ mCurrDev.getSzUserID();
			}
		}
		mTvTitle.setText(title);
		for (int i = 0; i < 4; i++) {
			mIsChnOpenArray[i] = false;
		}
		mHandle = new Handler() {
			public void handleMessage(Message msg) {
				// The two video messages report that video on channel msg.obj opened or failed. The
				// talk messages report that talk started, that it failed to start, or that the talk
				// link reported an error.
				if (msg.what == df.RD_MSG_START_VIDEO_SUCCESS) {
					// msg.obj carries the boxed channel index from startVideo's onPostExecute.
					int chn = (Integer) msg.obj;
					mIsChnOpenArray[chn] = true;
					mBtnChnArray[chn].setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.bg_btn_video_on));
				} else if (msg.what == df.RD_MSG_START_VIDEO_FAILURE) {
					int chn = (Integer) msg.obj;
					mIsChnOpenArray[chn] = false;
					mBtnChnArray[chn].setBackgroundDrawable(getResources()
							.getDrawable(
									R.drawable.bg_btn_video_unselected));
					ToastUtil.show(MonitorActivity.this, "通道" + (chn + 1)
							+ "获取视频失败", 100);
				} else if (msg.what == df.RD_MSG_START_TALK_SUCCESS) {
					ToastUtil.show(MonitorActivity.this, "对讲开启成功", 200);
					mIsTalk = true;
					mBtnTalk.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.bg_btn_talk_selected));

					// The capture loop runs until mIsTalk is cleared. Teardown then runs on this
					// thread, and mIsTalkStopped is set last, because startTalk polls that flag.
					// The thread keeps this session's client and audio, which a later talk start
					// replaces in the fields.
					final MPClient talkClient = client;
					final AudioRecord record = inRecord;
					final AudioTrack track = outTrack;
					Thread t = new Thread() {
						@Override
						public void run() {
							mIsTalkStopped = false;
							try {
								ADPCM adpcm = new ADPCM();
								while (mIsTalk) {
									// 320 bytes of 16-bit mono PCM at 8000 Hz is 160 samples,
									// which is 20 ms of audio, the same length as the sleep below.
									int size = record.read(inBytes, 0, 320);
									byte[] data = adpcm.encode(inBytes, size);
									talkClient.sendTalkData(data, data.length);
									Thread.sleep(20);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// This is reached both after a normal loop exit and after any
							// exception, so the client and audio are stopped and released here.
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
					// Both flags are cleared here because no capture thread was started for this
					// failed attempt.
					mIsTalk = false;
					mIsTalkStopped = true;
					// Ends what initGetAudio started; release() stops the recorder and track. The
					// client is dropped, so a later talk start or stopTalk does not use it.
					client.stop();
					client = null;
					inRecord.release();
					outTrack.release();
					mBtnTalk.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.bg_btn_talk_unselected));
					ToastUtil.show(MonitorActivity.this, "对讲开启失败", 500);
				} else if (msg.what == df.RD_MSG_TALK_ERROR) {
					// Only the flags and button change here; a running capture thread sees mIsTalk
					// false, leaves its loop and releases the client and audio itself.
					mIsTalk = false;
					mIsTalkStopped = true;
					mBtnTalk.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.bg_btn_talk_unselected));
					ToastUtil.show(MonitorActivity.this, "对讲连接断开", 500);
				}
			}
		};
		// An IPC device gets only channel 1, so the other three buttons and labels are hidden but
		// keep their layout space.
		if (mDevType == df.SPIN_DEVICE_TYPE_IPC) {
			mBtnChnArray[1].setVisibility(View.INVISIBLE);
			mBtnChnArray[2].setVisibility(View.INVISIBLE);
			mBtnChnArray[3].setVisibility(View.INVISIBLE);
			mTvtChn2.setVisibility(View.INVISIBLE);
			mTvtChn3.setVisibility(View.INVISIBLE);
			mTvtChn4.setVisibility(View.INVISIBLE);
		}
		initListener();
	}

	private void startVideo(int chn) {
		// Only the upper bound is checked; the click listener passes 0 to 3.
		if (chn >= 4) {
			ToastUtil.show(this, "通道错误");
			return;
		}
		// Only one channel plays at a time, so every button and flag is reset; the chosen
		// channel's flag turns true only when the success message arrives.
		for (int i = 0; i < 4; i++) {
			mBtnChnArray[i].setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_btn_video_unselected));
			mIsChnOpenArray[i] = false;
		}
		mBtnChnArray[chn].setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bg_btn_video_selected));
		mCurrentChn = chn;
		// cancel(true) interrupts the previous video task if it is still running before this one
		// starts.
		if (mVideoTask != null) {
			mVideoTask.cancel(true);
		}
		mVideoTask = new AsyncTask() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				bar.setVisibility(View.VISIBLE);
			}

			@Override
			protected Object doInBackground(Object... params) {
				int res = -1;
				try {
					// The current stream is stopped first so playVideo switches the one view to
					// the new channel.
					mVideoView.stopVideo();
					// res stays -1 if playVideo throws, which onPostExecute treats as failure.
					res = mVideoView.playVideo(chn);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return res;
			}

			@Override
			protected void onPostExecute(Object o) {
				super.onPostExecute(o);
				bar.setVisibility(View.GONE);
				// DataUtil.getInt unboxes the Integer returned by doInBackground; only -1 counts
				// as failure.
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
		};
		mVideoTask.execute();
	}

	/**
	 * The flags are cleared at once, before the background stop has run, so a click right after
	 * this starts a channel again.
	 */
	private void stopVideo() {
		for (int i = 0; i < 4; i++) {
			mBtnChnArray[i].setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_btn_video_unselected));
			mIsChnOpenArray[i] = false;
		}
		if (mVideoTask != null) {
			mVideoTask.cancel(true);
		}
		mVideoTask = new AsyncTask() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Object doInBackground(Object... params) {
				try {
					if (mVideoView != null) {
						mVideoView.stopVideo();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object o) {
				super.onPostExecute(o);
			}
		};
		mVideoTask.execute();
	}

	private void startTalk() {
		// change view
		mIsTalk = false;
		if (mTalkTask != null) {
			mTalkTask.cancel(true);
		}
		try {
			for (int i = 0; i < 5 && !mIsTalkStopped; i++) {
				Thread.sleep(10);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// The button stays unselected until the success message sets it to selected.
		mBtnTalk.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bg_btn_talk_unselected));
		try {
			// New audio and a new talk task are set up whether or not the old capture thread
			// finished within the wait.
			initGetAudio();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private void stopTalk() {
		// change view
		mIsTalk = false;
		if (mTalkTask != null) {
			mTalkTask.cancel(true);
		}
		mBtnTalk.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bg_btn_talk_unselected));
		// The talk stop request runs in the background, then the client and audio stops run on the
		// UI thread in onPostExecute.
		mTalkTask = new AsyncTask() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Object doInBackground(Object... params) {
				// client is read when the task runs, so it is the latest one built by
				// initGetAudio, or null after a failed start.
				if (client != null) {
					client.stopTalk();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object o) {
				super.onPostExecute(o);
				try {
					if (client != null) {
						client.stop();
					}
					if (inRecord != null) {
						inRecord.stop();
					}
					if (outTrack != null) {
						outTrack.stop();
					}
				} catch (IllegalStateException e) {
					Log.d("audio", "close  error ");
					e.printStackTrace();

				}
			}
		};
		mTalkTask.execute();
	}

	private void initGetAudio() throws IOException {
		int inBufSize;
		int outBufSize;
		// Recording and playback both use 8000 Hz mono 16-bit PCM, each with its minimum buffer
		// size.
		inBufSize = AudioRecord.getMinBufferSize(8000,
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		inRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000,
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, inBufSize);
		outBufSize = android.media.AudioTrack.getMinBufferSize(8000,
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		outTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, 8000,
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT,
				outBufSize, AudioTrack.MODE_STREAM);

		// Playback starts before the talk link opens so onData can write decoded packets at once.
		outTrack.play();

		inBytes = new byte[inBufSize];
		inRecord.startRecording();// 开始录音

		// A pending start or stop task is cancelled before the new start task replaces it in
		// mTalkTask.
		if (mTalkTask != null) {
			mTalkTask.cancel(true);
		}
		mTalkTask = new AsyncTask() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// This runs on the UI thread: the previous client's talk is stopped and the new
				// client is assigned before doInBackground uses it.
				if (client != null) {
					client.stopTalk();
				}
				try {
					Thread.sleep(10);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				client = new MPClient();
			}

			@Override
			protected Object doInBackground(Object... params) {
				int res = -1;
				try {

					// In CMS mode the client first connects to MPNetUtil.cmsIP on port 7971 and is
					// given the device's id, password and type; otherwise startTalk is called on a
					// client that was not started.
					if (MPNetUtil.isCmsModel) {
						client.start(MPNetUtil.cmsIP, 7971);
						OptDevInfo optDevInfo = new OptDevInfo();
						optDevInfo.setId(mCurrDev.getSzUserID());
						optDevInfo.setPassword(mCurrDev.getSzPsw());
						optDevInfo.setType(mCurrDev.getlDevType());
						client.setOptDeviceInfo(optDevInfo);
					}
					// Only -1 counts as failure in onPostExecute. If an IOException is caught, res
					// keeps its initial -1.
					res = client.startTalk(new Callback() {

						// One decoder per callback, so any state it keeps carries across this
						// session's packets.
						ADPCM adpcm = new ADPCM();

						@Override
						public void onError() {
							// This callback posts to mHandle, so the UI changes run on the UI
							// thread whichever thread calls it.
							Message msg = new Message();
							msg.what = df.RD_MSG_TALK_ERROR;
							mHandle.sendMessage(msg);
						}

						@Override
						public void onEnd() {

						}

						@Override
						public void onData(Packet packet) {
							// outTrack is read from the field on each packet.
							byte[] data = adpcm.decode(packet.getData());

							outTrack.write(data, 0, data.length);

						}
					});
				} catch (IOException e) {
					e.printStackTrace();
				}
				return res;
			}

			@Override
			protected void onPostExecute(Object o) {
				super.onPostExecute(o);
				// The result picks the message, so all talk state changes happen in the handler on
				// the UI thread.
				if (DataUtil.getInt(o) == -1) {
					Message msg = new Message();
					msg.what = df.RD_MSG_START_TALK_FAILURE;
					mHandle.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = df.RD_MSG_START_TALK_SUCCESS;
					mHandle.sendMessage(msg);
				}
			}
		}.execute();

	}

	private View.OnClickListener mBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btn_back) {
				finish();
			} else if (id == R.id.btn_video_chn_1) {
				// Pressing a closed channel switches video to it; pressing the open one stops all
				// video.
				if (!mIsChnOpenArray[0]) {
					startVideo(0);
				} else {
					stopVideo();
				}
			} else if (id == R.id.btn_video_chn_2) {
				if (!mIsChnOpenArray[1]) {
					startVideo(1);
				} else {
					stopVideo();
				}
			} else if (id == R.id.btn_video_chn_3) {
				if (!mIsChnOpenArray[2]) {
					startVideo(2);
				} else {
					stopVideo();
				}
			} else if (id == R.id.btn_video_chn_4) {
				if (!mIsChnOpenArray[3]) {
					startVideo(3);
				} else {
					stopVideo();
				}
			} else if (id == R.id.btn_video_start_talk) {
				// mIsTalk turns true only after the success message, so a press while a start is
				// still pending calls startTalk again.
				if (mIsTalk) {
					stopTalk();
				} else
					startTalk();
			}
		}
	};

	// PTZ 云台控制

	private FrameLayout flCircle;
	private ImageView imgCircle;
	private ImageView imgCircleCenter;
	private ImageView imgCircleUp;
	private ImageView imgCircleDown;
	private ImageView imgCircleLeft;
	private ImageView imgCircleRight;
	private ImageView imgCircleRightUp;
	private ImageView imgCircleRightDown;
	private ImageView imgCircleLeftUp;
	private ImageView imgCircleLeftDown;

	/**
	 * Binds the PTZ panel: imgCircle toggles the panel, and the direction images send commands on
	 * touch.
	 */
	private void initListener() {
		imgCircle = (ImageView) findViewById(R.id.imgCircle);
		imgCircle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				panelChanger(0);
			}
		});

		flCircle = (FrameLayout) findViewById(R.id.flCircle);
		imgCircleCenter = (ImageView) findViewById(R.id.imgCircleCenter);
		imgCircleUp = (ImageView) findViewById(R.id.imgCircleUp);
		imgCircleDown = (ImageView) findViewById(R.id.imgCircleDown);
		imgCircleLeft = (ImageView) findViewById(R.id.imgCircleLeft);
		imgCircleRight = (ImageView) findViewById(R.id.imgCircleRight);
		imgCircleRightUp = (ImageView) findViewById(R.id.imgCircleRightUp);
		imgCircleRightDown = (ImageView) findViewById(R.id.imgCircleRightDown);
		imgCircleLeftUp = (ImageView) findViewById(R.id.imgCircleLeftUp);
		imgCircleLeftDown = (ImageView) findViewById(R.id.imgCircleLeftDown);

		// press sends the PTZ command for the touched direction, release sends 0 (stop)
		View.OnTouchListener touchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int id = v.getId();
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// command is a shared field. ptzCommand takes it when its background task is
					// scheduled, not when it runs.
					command = PtzRequest.STOP;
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
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// Release sends STOP for the touched image, so movement lasts only while it is
					// held.
					command = PtzRequest.STOP;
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
					}
				}
				return true;
			}
		};

		imgCircleCenter.setOnTouchListener(touchListener);
		imgCircleUp.setOnTouchListener(touchListener);
		imgCircleDown.setOnTouchListener(touchListener);
		imgCircleLeft.setOnTouchListener(touchListener);
		imgCircleRight.setOnTouchListener(touchListener);
		imgCircleLeftUp.setOnTouchListener(touchListener);
		imgCircleLeftDown.setOnTouchListener(touchListener);
		imgCircleRightUp.setOnTouchListener(touchListener);
		imgCircleRightDown.setOnTouchListener(touchListener);

		// The four diagonal images are hidden, leaving only the center and the four straight
		// directions to touch.
		imgCircleLeftDown.setVisibility(View.INVISIBLE);
		imgCircleLeftUp.setVisibility(View.INVISIBLE);
		imgCircleRightDown.setVisibility(View.INVISIBLE);
		imgCircleRightUp.setVisibility(View.INVISIBLE);
	}

	private void ptzCommand() {
		// Command and channel are copied here on the UI thread, so a later touch cannot change
		// what this task sends.
		final int cmd = command, chn = mCurrentChn;
		new AsyncTask() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Object doInBackground(Object... params) {

				// The device credentials are rebuilt for each command from mCurrDev, which must
				// not be null here.
				OptDevInfo optDevInfo = new OptDevInfo();
				optDevInfo.setId(mCurrDev.getSzUserID());
				optDevInfo.setPassword(mCurrDev.getSzPsw());
				optDevInfo.setType(mCurrDev.getlDevType());
				// chn is the channel that startVideo opened last.
				MPNetUtil.setPtzCommand(MonitorActivity.this, chn,
						cmd, optDevInfo);
				return null;
			}

			@Override
			protected void onPostExecute(Object o) {
				super.onPostExecute(o);
			}

		}.execute();

	}

	/**
	 * Static, so it is shared by every instance: -1 means hidden, 0 means shown by a what of 0,
	 * and 1 means set by a what of 1.
	 */
	private static volatile int visibilityWhat = -1;

	/**
	 * For example, from -1 a call with 0 fades the panel in and sets 0; a second call with 0 hides
	 * it and sets -1.
	 */
	private void panelChanger(int what) {
		if (what == 0) {
			if (visibilityWhat == -1 || visibilityWhat == 1) {
				setAnimation(flCircle, R.anim.fade_into);
				flCircle.setVisibility(View.VISIBLE);
				visibilityWhat = 0;
			} else if (visibilityWhat == 0) {
				flCircle.setVisibility(View.INVISIBLE);
				visibilityWhat = -1;
			}

		} else if (what == 1) {
			if (visibilityWhat == -1 || visibilityWhat == 0) {
				flCircle.setVisibility(View.INVISIBLE);
				visibilityWhat = 1;
			} else if (visibilityWhat == 1) {
				flCircle.setVisibility(View.INVISIBLE);
				visibilityWhat = -1;
			}
		}
	}

	private void setAnimation(View view, int what) {
		// The animation runs on the view once and does not change its visibility; the caller sets
		// that.
		Animation anim = AnimationUtils.loadAnimation(this, what);
		view.startAnimation(anim);

	}

	@Override
	protected void onDestroy() {
		// Both stops start background tasks, so they may finish after the activity is gone.
		stopVideo();
		stopTalk();
		super.onDestroy();
	}
}
