/*
 * Presents an alarm passed in the launching intent: it shows the alarm details, can play the
 * camera channel linked to the alarm, steers that camera from a touch pad, runs two-way audio talk
 * with the device, and clears the alarm. onCreate reads the AlarmContent, puts its device id into
 * devRegInfo, builds the views, and starts video when the alarm links a channel. Network work runs
 * in AsyncTasks whose results are posted as messages to mHandle, which updates mIsChnOpen, mIsTalk
 * and the button backgrounds on the UI thread. Talk needs initGetAudio to open the recorder and
 * track before its task connects an MPClient. On success a thread encodes microphone audio and
 * sends it, while received packets are decoded into the track. onDestroy stops video and talk,
 * cancels the clear-alarm task and re-enables the keyguard.
 */
package com.rd.homemp.activity;

import android.app.KeyguardManager;
import android.app.NotificationManager;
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
import com.rd.homemp.dialog.LoadingDialog;
import com.rd.homemp.network.ADPCM;
import com.rd.homemp.network.AlarmContent;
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

public class AlarmPopExActivity extends BaseActivity {

	private TextView mTvTitle;
	private Button mBtnBack;
	private ImageView imgExitPlayback;
	private TextView mTvAlarmInfo;
	private TextView mTvVideoInfo;
	private VideoView mVideoView;
	private LinearLayout mVideoLayout;
	private TextView mTvChn;
	private FrameLayout flCircle; // 控制面板
	private ImageView imgCircle;
	private ImageView imgCircleCenter, imgCircleUp, imgCircleDown,
			imgCircleLeft, imgCircleRight, imgCircleRightUp,
			imgCircleRightDown, imgCircleLeftUp, imgCircleLeftDown;
	private ImageView imgColour;
	private Button mBtnCf;
	private ProgressBar bar;
	private Button mBtnTalk;
	private Button mBtnVideo;

	/**
	 * Control panel state: -1 hidden, 0 shown by panelChanger(0), 1 set by panelChanger(1). Being
	 * static, it is shared by every instance of this activity and outlives one.
	 */
	private static volatile int visibilityWhat = -1;
	/**
	 * Picture size given to the VideoView constructor in initView.
	 */
	private int mPicWidth = 352;
	private int mPicHeight = 288;
	/**
	 * Zero-based channel used by video and PTZ requests; showVideoInfo sets it to the alarm's
	 * channel minus one.
	 */
	private int mCurrentChn = 0;
	private AlarmContent alarmContent;
	private int command = 0; // 云台控制命令 0 : stop ,1: Left, 2 : Right, 3: Up, 4: Down,
								// 5: LeftUp(前进缩小).// 6:LeftDown(后退缩小); 7:
								// RightUp(前进放大); 8: RightDown(后退放大).
	private boolean mIsChnOpen = false;
	/**
	 * The one video start or stop task; each new startVideo or stopVideo cancels the one before.
	 */
	private AsyncTask mVideoTask;

	private Handler mHandle;
	private AsyncTask mTalkTask;
	/**
	 * True from talk success until stop, failure or error; the sender thread loops only while it
	 * is true.
	 */
	private volatile boolean mIsTalk = false;
	/**
	 * False while a sender thread runs; startTalk polls it before opening new audio.
	 */
	private volatile boolean mIsTalkStopped = true;
	private AudioRecord inRecord;
	/**
	 * Sized by initGetAudio to the recorder's minimum buffer; the sender thread reads each frame
	 * into it.
	 */
	private byte[] inBytes;
	private AudioTrack outTrack;
	/**
	 * Connection of the current talk session, replaced in initGetAudio's task and set to null when
	 * talk start fails.
	 */
	private MPClient client;
	LoadingDialog mDialogWait;
	/**
	 * Device identity used by the video view and by PTZ, clear-alarm and talk requests; onCreate
	 * fills it before initView needs it.
	 */
	private DevRegInfo devRegInfo = new DevRegInfo();
	/**
	 * Lock returned by df.wakeUpAndUnlock in onCreate; onDestroy calls reenableKeyguard on it.
	 */
	private KeyguardManager.KeyguardLock mKeyguardLock;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarmpop_ex);
		Intent intent = getIntent();
		// The intent must carry extras with an AlarmContent under df.BUNDLE_ALARM_INFO; getExtras
		// returns null when there are none, and the next call then throws.
		alarmContent = (AlarmContent) intent.getExtras().getSerializable(
				df.BUNDLE_ALARM_INFO);

		devRegInfo.setSzUserID(alarmContent.getDevId());
		devRegInfo.setSzPsw("");
		devRegInfo.setSzUserName("");
		// initView must run before showVideoInfo, which hides or shows views and may call
		// startVideo, which uses bar, mVideoView and mHandle.
		initView();

		showAlarmInfo(alarmContent);
		showVideoInfo(alarmContent);

		mKeyguardLock = df.wakeUpAndUnlock(this);
	}

	/**
	 * Pending clear-alarm request; AsnyBcfStatus cancels it before starting a new one, and
	 * onDestroy cancels it.
	 */
	private AsyncTask mBcfTask;

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.txt_head_navi);
		mTvTitle.setText("实时警情");
		mBtnBack = (Button) findViewById(R.id.btn_back);
		mBtnBack.setOnClickListener(mBtnClickListener);
		mTvChn = (TextView) findViewById(R.id.txt_ch);

		mTvAlarmInfo = (TextView) findViewById(R.id.tv_alarm_info);
		mTvVideoInfo = (TextView) findViewById(R.id.tv_alarm_video_info);
		// The view gets devRegInfo, so onCreate sets the device id before calling initView.
		mVideoView = new VideoView(this, devRegInfo, mPicWidth, mPicHeight);
		mVideoLayout = (LinearLayout) findViewById(R.id.layout_alarm_video_panel);
		mVideoLayout.addView(mVideoView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		mVideoView.setBackgroundDrawable(getResources().getDrawable(
				R.color.color_local_device_bar));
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
		// initListener needs every circle image found above, and initHandler must exist before any
		// task posts to mHandle.
		initListener();
		initHandler();
		bar = (ProgressBar) findViewById(R.id.proStatus1);
		mBtnCf = (Button) findViewById(R.id.btn_video_cf);
		mBtnTalk = (Button) findViewById(R.id.btn_video_start_talk);
		mBtnVideo = (Button) findViewById(R.id.btn_video_chn);
		mBtnCf.setOnClickListener(mBtnClickListener);
		mBtnTalk.setOnClickListener(mBtnClickListener);
		mBtnVideo.setOnClickListener(mBtnClickListener);

		// Wait dialog shown by AsnyBcfStatus while a clear-alarm request runs.
		mDialogWait = new LoadingDialog(this);
	};

	private void initHandler() {
		// Built on the UI thread, so every message, even from background tasks or talk callbacks,
		// is handled there.
		mHandle = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == df.RD_MSG_START_VIDEO_SUCCESS) {
					mIsChnOpen = true;
					mBtnVideo.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.bg_btn_video_on));
				} else if (msg.what == df.RD_MSG_START_VIDEO_FAILURE) {

					// msg.obj holds the zero-based channel, so the toast adds one, e.g. 0 shows as
					// 通道1.
					int chn = (Integer) msg.obj;

					mIsChnOpen = false;
					mBtnVideo
							.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.bg_btn_video_unselected));
					ToastUtil.show(AlarmPopExActivity.this, "通道" + (chn + 1)
							+ "获取视频失败", 100);

				} else if (msg.what == df.RD_MSG_START_TALK_SUCCESS) {

					ToastUtil.show(AlarmPopExActivity.this, "对讲开启成功", 200);
					// Set before the thread starts so its loop runs at once.
					mIsTalk = true;
					mBtnTalk.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.bg_btn_talk_selected));

					// The thread keeps this session's client and audio, which a later talk start
					// replaces in the fields.
					final MPClient talkClient = client;
					final AudioRecord record = inRecord;
					final AudioTrack track = outTrack;
					// Records microphone audio and streams it to the device until talk stops
					Thread t = new Thread() {
						@Override
						public void run() {
							mIsTalkStopped = false;
							try {
								ADPCM adpcm = new ADPCM();
								while (mIsTalk) {
									// A 320-byte read is 160 16-bit samples, 20 ms at 8000 Hz,
									// matching the 20 ms sleep below.
									int size = record.read(inBytes, 0, 320);
									byte[] data = adpcm.encode(inBytes, size);
									talkClient.sendTalkData(data, data.length);
									Thread.sleep(20);
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
							// The thread closes its own session here: talk, client, recorder and
							// track, then reports itself stopped.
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
					mBtnTalk.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.bg_btn_talk_unselected));
					ToastUtil.show(AlarmPopExActivity.this, "对讲开启失败", 500);
				} else if (msg.what == df.RD_MSG_TALK_ERROR) {
					// Posted by the talk callback's onError; clearing mIsTalk makes a running
					// sender thread leave its loop and release its session.
					mIsTalk = false;
					mIsTalkStopped = true;
					mBtnTalk.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.bg_btn_talk_unselected));
					ToastUtil.show(AlarmPopExActivity.this, "对讲连接断开", 500);

				}

			}
		};
	}

	/**
	 * Sends bcfctrl as the device's BCF state in the background behind the wait dialog; a result
	 * of -1 shows failure, anything else success.
	 */
	private void AsnyBcfStatus(final int bcfctrl) {
		if (mBcfTask != null) {
			mBcfTask.cancel(true);
		}
		mBcfTask = new AsyncTask() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialogWait.setText("数据发送中 请稍候");
				mDialogWait.show();

			}

			@Override
			protected Object doInBackground(Object... objects) {
				// Starts at -1 so an exception in the request is reported as failure.
				int res = -1;
				try {
					OptDevInfo optDevInfo = new OptDevInfo();
					optDevInfo.setId(devRegInfo.getSzUserID());
					optDevInfo.setPassword(devRegInfo.getSzPsw());
					optDevInfo.setType(devRegInfo.getlDevType());
					// The device type argument comes from the DeviceList singleton by user id,
					// while optDevInfo carries devRegInfo's type.
					res = MPNetUtil.setDevBcfState(AlarmPopExActivity.this,
							bcfctrl, (DeviceList.getInstance())
									.getDevType(devRegInfo.getSzUserID()),
							optDevInfo);

				} catch (Exception e) {
					e.printStackTrace();
				}
				return res;
			}

			@Override
			protected void onPostExecute(Object o) {
				mDialogWait.dismiss();
				if (DataUtil.getInt(o) != -1) {
					ToastUtil.show(AlarmPopExActivity.this, "清除警报成功");

				} else {
					ToastUtil.show(AlarmPopExActivity.this, "清除警报失败");

				}
				super.onPostExecute(o);
			}

		}.execute();
	}

	/**
	 * chn is zero-based; 4 or more is rejected with a toast and nothing is started.
	 */
	private void startVideo(final int chn) {

		if (chn >= 4) {
			ToastUtil.show(this, "通道错误");
			return;
		}

		mBtnVideo
				.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.bg_btn_video_unselected));
		// Until the task reports, the channel counts as closed and the button shows the selected
		// background; the handler then sets it on or unselected.
		mIsChnOpen = false;
		mBtnVideo.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bg_btn_video_selected));

		// Only asks the previous task to cancel, so its stop or play may still run.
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
				// Stopping first lets the view switch channels without two streams open.
				try {
					// 停止视频
					mVideoView.stopVideo();

					// 开启视频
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

				// A -1 from playVideo, or from an exception, becomes a failure message; both
				// messages carry chn.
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
	 * Marks video closed and updates the button at once; the stop itself runs in the background.
	 */
	private void stopVideo() {

		mBtnVideo
				.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.bg_btn_video_unselected));
		mIsChnOpen = false;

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
					// 停止视频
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
		}.execute();
	}

	/**
	 * Clearing mIsTalk makes a running sender thread exit; this then waits at most 5 × 10 ms = 50
	 * ms on the UI thread for it before opening new audio.
	 */
	private void startTalk() {
		mIsTalk = false;
		if (mTalkTask != null) {
			mTalkTask.cancel(true);
		}

		// Give a running talk thread a short moment to finish
		int k = 0;
		try {
			while (k < 5 && !mIsTalkStopped) {
				Thread.sleep(10);
				k++;
			}

		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// The button stays unselected until the handler gets the talk success message.
		mBtnTalk.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bg_btn_talk_unselected));
		try {
			initGetAudio();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Clears mIsTalk at once; the client's stopTalk runs in the background, then onPostExecute
	 * stops client, recorder and track on the UI thread.
	 */
	private void stopTalk() {

		mIsTalk = false;
		if (mTalkTask != null) {
			mTalkTask.cancel(true);
		}

		mBtnTalk.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bg_btn_talk_unselected));

		mTalkTask = new AsyncTask() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Object doInBackground(Object... params) {
				if (client != null) {
					client.stopTalk();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object o) {
				super.onPostExecute(o);
				try {
					if (null != client) {
						client.stop();
					}
					if (null != inRecord) {
						inRecord.stop();
					}

					if (null != outTrack) {
						outTrack.stop();
					}
				} catch (IllegalStateException e) {
					Log.d("audio", "close  error ");
					e.printStackTrace();
				}

			}
		}.execute();
	}

	/**
	 * Opens 8000 Hz mono 16-bit PCM in both directions, each with the platform's minimum buffer
	 * size, then starts a task that connects a new MPClient and posts talk success or failure.
	 */
	private void initGetAudio() throws IOException {

		int inBufSize = AudioRecord.getMinBufferSize(8000,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		inRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
				inBufSize);

		int outBufSize = AudioTrack.getMinBufferSize(8000,
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		outTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, 8000,
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT, outBufSize,
				AudioTrack.MODE_STREAM);

		// The track plays before the connection exists, so decoded packets can be written as soon
		// as they arrive.
		outTrack.play();

		inBytes = new byte[inBufSize];
		inRecord.startRecording();
		if (mTalkTask != null) {
			mTalkTask.cancel(true);
		}

		mTalkTask = new AsyncTask() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				// Runs on the UI thread, so the old client's talk is stopped and client is
				// replaced before doInBackground uses it.
				if (client != null) {
					client.stopTalk();
				}

				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				client = new MPClient();
			}

			@Override
			protected Object doInBackground(Object... params) {
				int res = -1;

				try {
					// In CMS mode the client first connects to MPNetUtil.cmsIP on port 7971 and is
					// given the device info; otherwise startTalk is called directly.
					if (MPNetUtil.isCmsModel) {
						client.start(MPNetUtil.cmsIP, 7971);
						OptDevInfo optDevInfo = new OptDevInfo();
						optDevInfo.setId(devRegInfo.getSzUserID());
						optDevInfo.setPassword(devRegInfo.getSzPsw());
						optDevInfo.setType(devRegInfo.getlDevType());
						client.setOptDeviceInfo(optDevInfo);
					}
					// The callback decodes each received packet with its own ADPCM and writes it
					// to the current outTrack; onError posts RD_MSG_TALK_ERROR.
					res = client.startTalk(new Callback() {

						ADPCM adpcm = new ADPCM();

						@Override
						public void onData(Packet packet) {
							byte[] data = adpcm.decode(packet.getData());
							outTrack.write(data, 0, data.length);
						}

						@Override
						public void onEnd() {

						}

						@Override
						public void onError() {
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
			protected void onPostExecute(Object o) {
				super.onPostExecute(o);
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

	/**
	 * Builds a multi-line summary; a video channel of -1 is shown as 无, and the alarm code is
	 * turned into text by df.getAlarm.
	 */
	private void showAlarmInfo(AlarmContent alarmContent) {
		if (alarmContent != null) {
			mTvAlarmInfo.setText("设备: " + alarmContent.getDevId() + "("
					+ alarmContent.getDevName() + ")" + "\r\n" + "时间: "
					+ alarmContent.getDateTime() + "\r\n" + "防区: "
					+ alarmContent.getZone() + "\r\n" + "通道: "
					+ (alarmContent.getVideoChn() == -1 ? "无" : alarmContent.getVideoChn())
					+ "\r\n" + "警情: "
					+ df.getAlarm(alarmContent.getAlarmCode()));
		}
	}

	/**
	 * Hides panel, video button and channel label when the alarm has no linked video or its code
	 * is 3456, 1401 or 3401; otherwise shows the one-based channel and starts it.
	 */
	private void showVideoInfo(AlarmContent alarmContent) {
		String alarmCode = alarmContent.getAlarmCode();
		if (alarmContent != null) {
			if (!alarmContent.isLinkVideo()) {
				mIsChnOpen = false;
				mTvVideoInfo.setText("视频联动:无视频联动");
				flCircle.setVisibility(View.INVISIBLE);
				mBtnVideo.setVisibility(View.INVISIBLE);
				mTvChn.setVisibility(View.INVISIBLE);
				return;
			}

			if (alarmCode.equals("3456") || alarmCode.equals("1401")
					|| alarmCode.equals("3401")) {
				mIsChnOpen = false;
				mTvVideoInfo.setText("视频联动:无视频联动");
				flCircle.setVisibility(View.INVISIBLE);
				mBtnVideo.setVisibility(View.INVISIBLE);
				mTvChn.setVisibility(View.INVISIBLE);
				return;
			} else {
				mTvVideoInfo.setText("视频联动:通道" + alarmContent.getVideoChn());
				mTvChn.setText("通道" + alarmContent.getVideoChn());
				// One-based to zero-based: channel 3 gives 2 and startVideo(2); channel 5 gives 4,
				// which startVideo rejects.
				mCurrentChn = alarmContent.getVideoChn() - 1;
				mBtnVideo.setVisibility(View.VISIBLE);
				mTvChn.setVisibility(View.VISIBLE);
				startVideo(mCurrentChn);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Stops video and talk through background tasks, cancels the clear-alarm task and re-enables
	 * the keyguard before the base class finishes.
	 */
	@Override
	protected void onDestroy() {
		stopVideo();
		stopTalk();
		if (mBcfTask != null) {
			mBcfTask.cancel(true);
		}
		mKeyguardLock.reenableKeyguard();
		super.onDestroy();
	}

	/**
	 * Tapping imgCircle toggles the PTZ panel; pressing a direction image sends its command and
	 * releasing it sends stop.
	 */
	private void initListener() {

		imgCircle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				panelChanger(0);
			}
		});

		View.OnTouchListener touchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int id = v.getId();
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Defaults to stop, so a view id not listed below leaves stop set and sends
					// nothing.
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
					case R.id.imgCircleLeftUp:// 前进缩小
						command = PtzRequest.LEFT_UP;
						ptzCommand();
						break;
					case R.id.imgCircleLeftDown:// 后退缩小
						command = PtzRequest.LEFT_DOWN;
						ptzCommand();
						break;
					case R.id.imgCircleRightUp:// 前进放大
						command = PtzRequest.RIGHT_UP;
						ptzCommand();
						break;
					case R.id.imgCircleRightDown:// 后退放大
						command = PtzRequest.RIGHT_DOWN;
						ptzCommand();
						break;
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// Releasing a direction sends the stop command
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
				// Returning true consumes ACTION_DOWN, which Android needs in order to deliver the
				// matching ACTION_UP to this listener.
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
		// The four diagonal images are hidden; invisible views get no touches, so only the center
		// and the four arrows send commands.
		imgCircleLeftDown.setVisibility(View.INVISIBLE);
		imgCircleLeftUp.setVisibility(View.INVISIBLE);
		imgCircleRightDown.setVisibility(View.INVISIBLE);
		imgCircleRightUp.setVisibility(View.INVISIBLE);

	}

	/**
	 * command and mCurrentChn are taken when the background task is queued, not when it runs, so a
	 * release handled before a press's task runs cannot turn the press into stop.
	 */
	private void ptzCommand() {
		final int cmd = command, chn = mCurrentChn;
		new AsyncTask() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Object doInBackground(Object... params) {
				OptDevInfo optDevInfo = new OptDevInfo();
				optDevInfo.setId(devRegInfo.getSzUserID());
				optDevInfo.setPassword(devRegInfo.getSzPsw());
				optDevInfo.setType(devRegInfo.getlDevType());
				// Sends cmd for channel chn to the device with the alarm's identity.
				MPNetUtil.setPtzCommand(AlarmPopExActivity.this, chn,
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
	 * what 0 toggles the panel: from -1 or 1 it fades in, shows and sets 0; from 0 it hides and
	 * sets -1. what 1 always hides, moving between 1 and -1.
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

	/**
	 * Loads the animation resource what and starts it on view.
	 */
	private void setAnimation(View view, int what) {
		Animation anim = AnimationUtils.loadAnimation(this, what);
		view.startAnimation(anim);
	}

	/**
	 * Back finishes the activity; clear cancels the df.NOTIFI_ID notification and sends
	 * df.BCF_QCJB; talk and video toggle on mIsTalk and mIsChnOpen.
	 */
	private View.OnClickListener mBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == mBtnBack.getId()) {
				finish();

			} else if (v.getId() == mBtnCf.getId()) {
				NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				notificationManager.cancel(df.NOTIFI_ID);

				AsnyBcfStatus(df.BCF_QCJB);

			}
			if (v.getId() == mBtnTalk.getId()) {
				if (mIsTalk) {
					stopTalk();
				} else {
					startTalk();
				}
			} else if (v.getId() == mBtnVideo.getId()) {
				if (!mIsChnOpen) {
					startVideo(mCurrentChn);
				} else {
					stopVideo();
				}
			}
		}

	};

}
