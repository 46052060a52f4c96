/*
 * Shows one pushed alarm. It reads an AlarmContent from the launching intent, prints its details,
 * wakes and unlocks the screen, and, when the alarm is linked to video, starts the device's live
 * stream on the alarm's channel. Stream packets go through mVideoCallback into decoderFrame, which
 * feeds an H.264 MediaCodec rendering to the SurfaceView's surface; PlayerThreadEx builds that
 * decoder once a surface exists, and mbReady gates all feeding. Talk records 8 kHz mono PCM,
 * ADPCM-encodes it and sends it through an MPClient, while received audio is decoded into an
 * AudioTrack. Background results return to the UI thread as messages handled in initHandler.
 */
package com.rd.homemp.activity;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.NotificationManager;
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
import android.os.Environment;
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
import com.rd.homemp.dialog.LoadingDialog;
import com.rd.homemp.network.ADPCM;
import com.rd.homemp.network.AlarmContent;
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

public class AlarmPopPlusActivity extends BaseActivity implements SurfaceHolder.Callback {

	/**
	 * Only the device id comes from the alarm; onCreate sets the password and user name to empty
	 * strings, and no code here sets the device type, so getlDevType gives what DevRegInfo starts
	 * with.
	 */
	private DevRegInfo devRegInfo = new DevRegInfo();
	/**
	 * Static, so it is shared by every instance of this activity and a new instance starts with
	 * the value the last one left. -1 means the PTZ pad is hidden, 0 shown by a tap, 1 the state
	 * panelChanger(1) sets.
	 */
	private volatile static int visibilityWhat = -1;
	private Handler mHandle;
	private int mPicWidth = 352;
	private int mPicHeight = 288;

	private int mCurrentChn = 0;
	/**
	 * Largest chunk passed to decoderFrame in one call; it equals 3 × 352 × 288, the default
	 * picture-size fields times three.
	 */
	private static int mMaxLen = 304128;
	/**
	 * At most one clear-alarm request is tracked; starting another cancels the previous task.
	 */
	private AsyncTask mBcfTask;

	private static final String SAMPLE = Environment
			.getExternalStorageDirectory() + "/stream_chn1.avi";

	private TextView mTvTitle;
	private Button mBtnBack;
	SurfaceView sv;
	private Button mBtnTalk;
	private Button mBtnVideo;
	private TextView mTvChn;
	private Button mBtnCf;

	/**
	 * Last PTZ command chosen by the touch listener; ptzCommand copies it before queuing the
	 * request.
	 */
	private int command = 0;
	/**
	 * True only after a start-video success message; the video button starts or stops the stream
	 * based on it.
	 */
	private boolean mIsChnOpen = false;
	/**
	 * mIsTalk keeps the sender thread's loop running; mIsTalkStopped turns true once that thread
	 * has released its client and audio. Both are volatile because the UI thread and the sender
	 * thread read and write them.
	 */
	private volatile boolean mIsTalk = false;
	private volatile boolean mIsTalkStopped = true;

	private PlayerThreadEx mPlayer = null;
	private MediaExtractor extractor;
	private MediaCodec decoder;
	private Surface surface;
	MediaCodec.BufferInfo mInfo;
	ByteBuffer[] mInputBuffers;
	ByteBuffer[] mOutputBuffers;

	private AsyncTask mVideoTask;
	private AsyncTask mTalkTask;
	private FileInputStream mFile;

	private int mCount = 0;
	private byte[] mByteBuffer = new byte[152064];
	/**
	 * Set by PlayerThreadEx when the decoder is running and cleared by releaseDecoder; startVideo
	 * polls it and decoderFrame checks it.
	 */
	private volatile boolean mbReady = false;

	private ProgressBar bar;

	LoadingDialog mDialogWait;
	/**
	 * Created once per activity by the first PlayerThreadEx and kept across surface changes.
	 */
	private PlayStream mPlayStream;
	// 定义对讲的对像
	private AudioRecord inRecord = null;
	// 定义功放对像
	private AudioTrack outTrack = null;
	// 定义输入流，不停的读，不停的写
	private byte[] inBytes;
	/**
	 * The current talk session's client; initGetAudio replaces it before each start and a failed
	 * start sets it to null.
	 */
	private MPClient client;
	private ImageView imgCircle;
	private ImageView imgCircleUp;
	private ImageView imgCircleLeft;
	private ImageView imgCircleDown;
	private ImageView imgCircleRight;
	private FrameLayout flCircle;
	private ImageView imgCircleCenter;
	private ImageView imgColour;
	private ImageView imgCircleRightUp;
	private ImageView imgCircleRightDown;
	private ImageView imgCircleLeftUp;
	private ImageView imgCircleLeftDown;
	private AlarmContent alarmContent;
	private KeyguardManager.KeyguardLock mKeyguardLock;
	private TextView mTvAlarmInfo;
	private TextView mTvVideoInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_pop_plus);
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// The launching intent must carry an AlarmContent under df.BUNDLE_ALARM_INFO; it is read
		// here without a null check.
		alarmContent = (AlarmContent) bundle.getSerializable(df.BUNDLE_ALARM_INFO);
		devRegInfo.setSzUserID(alarmContent.getDevId());
		devRegInfo.setSzPsw("");
		devRegInfo.setSzUserName("");
		initView();
		showAlarmInfo(alarmContent);
		showVideoInfo(alarmContent);
		// The returned lock is kept so onDestroy can re-enable the keyguard.
		mKeyguardLock = df.wakeUpAndUnlock(this);
	}

	private void initView() {
		sv = (SurfaceView) this.findViewById(R.id.sur_view);
		sv.getHolder().addCallback(this);
		mTvTitle = (TextView) findViewById(R.id.txt_head_navi);
		mTvTitle.setText("实时警情");
		mBtnBack = (Button) findViewById(R.id.btn_back);
		mBtnBack.setOnClickListener(mBtnClickListener);
		mTvChn = (TextView) findViewById(R.id.txt_ch);
		mTvAlarmInfo = (TextView) findViewById(R.id.tv_alarm_info);
		mTvVideoInfo = (TextView) findViewById(R.id.tv_alarm_video_info);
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
		initHandler();
		bar = (ProgressBar) findViewById(R.id.proStatus1);
		mBtnCf = (Button) findViewById(R.id.btn_video_cf);
		mBtnTalk = (Button) findViewById(R.id.btn_video_start_talk);
		mBtnVideo = (Button) findViewById(R.id.btn_video_chn);

		mBtnCf.setOnClickListener(mBtnClickListener);
		mBtnTalk.setOnClickListener(mBtnClickListener);
		mBtnVideo.setOnClickListener(mBtnClickListener);
		mDialogWait = new LoadingDialog(this);

	}

	private void initHandler() {
		// Built on the UI thread in onCreate, so handleMessage runs there; messages arrive from
		// the AsyncTasks' onPostExecute and from the talk callback's onError on a network thread.
		mHandle = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == df.RD_MSG_START_VIDEO_SUCCESS) {
					mIsChnOpen = true;
					mBtnVideo.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.bg_btn_video_on));
				} else if (msg.what == df.RD_MSG_START_VIDEO_FAILURE) {
					// obj is the zero-based channel; the toast adds one, so channel 0 is shown as
					// 通道1.
					int chn = (Integer) msg.obj;
					mIsChnOpen = false;
					mBtnVideo.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.bg_btn_video_unselected));
					ToastUtil.show(AlarmPopPlusActivity.this, "通道" + (chn + 1)
							+ "获取视频失败", 100);

				} else if (msg.what == df.RD_MSG_START_TALK_SUCCESS) {

					// 对讲开启成功
					ToastUtil.show(AlarmPopPlusActivity.this, "对讲开启成功", 200);

					// Set before the sender thread starts so its while loop is entered.
					mIsTalk = true;
					mBtnTalk.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.bg_btn_talk_selected));
					// The thread keeps this session's client and audio, which a later talk start
					// replaces in the fields.
					final MPClient talkClient = client;
					final AudioRecord record = inRecord;
					final AudioTrack track = outTrack;
					Thread t = new Thread() {
						@Override
						public void run() {
							// Set inside the thread, so until the thread actually runs,
							// startTalk's poll still sees the previous session as stopped.
							mIsTalkStopped = false;
							try {
								int readBytes = 0;
								ADPCM adpcm = new ADPCM();
								while (mIsTalk) {
									// 320 bytes is 160 16-bit samples, 20 ms of audio at 8000 Hz,
									// matching the 20 ms sleep below.
									readBytes = record.read(inBytes, 0, 320);
									// Only the bytes actually read are encoded.
									byte[] data = adpcm.encode(inBytes,
											readBytes);
									talkClient.sendTalkData(data,
											data.length);
									Thread.sleep(20);
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
							// This is reached both when mIsTalk is cleared and after any exception
							// in the loop. mIsTalkStopped is set only once the client and audio
							// are stopped and released, and startTalk polls it.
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
					// 对讲开启失败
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
					ToastUtil.show(AlarmPopPlusActivity.this, "对讲开启失败", 500);

				} else if (msg.what == df.RD_MSG_TALK_ERROR) {
					// Only resets flags and the button; the sender thread sees mIsTalk cleared,
					// leaves its loop and releases its own client and audio.
					mIsTalk = false;
					mIsTalkStopped = true;
					mBtnTalk.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.bg_btn_talk_unselected));
					ToastUtil.show(AlarmPopPlusActivity.this, "对讲连接断开", 500);

				}
			}
		};

	}

	/**
	 * Sends bcfctrl for this alarm's device while a wait dialog is shown. Any exception leaves res
	 * at -1, which onPostExecute reports as failure.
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
				int res = -1;
				try {
					OptDevInfo optDevInfo = new OptDevInfo();
					optDevInfo.setId(devRegInfo.getSzUserID());
					optDevInfo.setPassword(devRegInfo.getSzPsw());
					optDevInfo.setType(devRegInfo.getlDevType());
					// The device type goes in twice: looked up in DeviceList by id, and inside
					// optDevInfo from devRegInfo.
					res = MPNetUtil.setDevBcfState(
							AlarmPopPlusActivity.this,
							bcfctrl,
							DeviceList.getInstance().getDevType(
									devRegInfo.getSzUserID()), optDevInfo);

				} catch (Exception e) {
					e.printStackTrace();
				}
				return res;
			}

			@Override
			protected void onPostExecute(Object o) {
				mDialogWait.dismiss();
				// Only -1 counts as failure; any other value, 0 included, is shown as success.
				if (DataUtil.getInt(o) != -1) {
					ToastUtil.show(AlarmPopPlusActivity.this, "清除警报成功");

				} else {
					ToastUtil.show(AlarmPopPlusActivity.this, "清除警报失败");
				}
				super.onPostExecute(o);
			}

		}.execute();
	}

	/**
	 * chn is zero-based and only values below 4 are accepted. The button shows the selected
	 * drawable while the task runs, and the success or failure message sets its final state.
	 */
	private void startVideo(final int chn) {
		if (chn >= 4) {
			ToastUtil.show(AlarmPopPlusActivity.this, "通道错误");
			return;
		}
		mBtnVideo.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bg_btn_video_unselected));
		mIsChnOpen = false;
		mBtnVideo.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bg_btn_video_selected));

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
					int cnt = 0;
					// wait up to about 3 seconds for the decoder to be ready
					while ((!mbReady) && cnt < 300) {
						try {
							Thread.sleep(10);
							cnt++;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// Stops whatever this PlayStream has open before asking for the new channel,
					// so only one stream feeds the decoder.
					mPlayStream.stopVideo();
					res = mPlayStream.startPlayStream(chn);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return res;
			}

			@Override
			protected void onPostExecute(Object o) {
				super.onPostExecute(o);
				bar.setVisibility(View.GONE);
				// -1 comes from startPlayStream or from an exception caught above; both send the
				// failure message with chn.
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
	 * Clears mIsChnOpen at once and stops the stream off the UI thread; mPlayStream may still be
	 * null if no decoder was ever built.
	 */
	private void stopVideo() {

		mBtnVideo.setBackgroundDrawable(getResources().getDrawable(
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
					if (mPlayStream != null) {
						mPlayStream.stopVideo();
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
	 * Clearing mIsTalk makes any running sender thread leave its loop. The UI thread then waits up
	 * to 5 × 10 ms = 50 ms for mIsTalkStopped, and opens new audio and a new connection whether or
	 * not the old thread has finished.
	 */
	private void startTalk() {
		mIsTalk = false;
		if (mTalkTask != null) {
			mTalkTask.cancel(true);
		}

		try {
			for (int i = 0; i < 5; i++) {
				if (mIsTalkStopped) {
					break;
				}
				Thread.sleep(10);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		mBtnTalk.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bg_btn_talk_unselected));

		try {
			initGetAudio();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops talk on the server in the background, then stops the client, recorder and track on the
	 * UI thread. The sender thread may already have released them, so IllegalStateException from
	 * stop is caught.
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
					if (client != null)
						client.stop();
					if (inRecord != null)
						inRecord.stop();
					if (outTrack != null)
						outTrack.stop();
				} catch (IllegalStateException e) {
					Log.d("audio", "close  error ");
					e.printStackTrace();
				}
			}

		}.execute();

	}

	/**
	 * Shared by the back, clear-alarm, talk and video buttons, branching on the clicked view's id.
	 * Clear-alarm first cancels the alarm notification, then sends df.BCF_QCJB.
	 */
	private Button.OnClickListener mBtnClickListener = new Button.OnClickListener() {
		public void onClick(View v) {
			final int id = v.getId();
			if (id == mBtnBack.getId()) {
				finish();
			} else if (id == mBtnCf.getId()) {
				NotificationManager notificationManager = (NotificationManager) AlarmPopPlusActivity.this.getSystemService(Activity.NOTIFICATION_SERVICE);
				notificationManager.cancel(df.NOTIFI_ID);
				AsnyBcfStatus(df.BCF_QCJB);
			}
			if (id == mBtnTalk.getId()) {
				if (mIsTalk) {
					stopTalk();
				} else {
					startTalk();
				}
			}
			if (id == mBtnVideo.getId()) {

				if (!mIsChnOpen) {
					startVideo(mCurrentChn);
				} else {
					stopVideo();
				}
			}
		}
	};

	/**
	 * Called by PlayStream with stream packets; only VideoPacket data reaches the decoder, and end
	 * and error are ignored.
	 */
	private com.rd.homemp.network.Callback mVideoCallback = new com.rd.homemp.network.Callback() {

		@Override
		public void onEnd() {

		}

		@Override
		public void onError() {

		}

		@Override
		public void onData(Packet packet) {

			if (packet instanceof VideoPacket) {
				// Example: a 700000-byte packet gives 700000 / 304128 = 2 full chunks (608256
				// bytes), and the loop leaves i at 2, so the last 91744 bytes go from offset
				// 608256. Each chunk is queued as its own input buffer.
				if (packet.getLength() >= mMaxLen) {
					int i = 0;
					int len = packet.getLength();

					// feed the decoder in chunks of at most mMaxLen bytes
					for (i = 0; i < len / mMaxLen; i++) {
						decoderFrame(packet.getData(), i * mMaxLen, mMaxLen, 0);
					}
					if (len % mMaxLen != 0) {
						decoderFrame(packet.getData(), i * mMaxLen, len
								% mMaxLen, 0);
					}

				} else {
					decoderFrame(packet.getData(), 0, packet.getLength(), 0);
				}

			}
		}
	};

	// 对讲--------------------------------------------

	private void initGetAudio() throws IOException {

		// Recording and playback both use 8000 Hz mono 16-bit PCM with the platform's minimum
		// buffer sizes.
		int inputBufSize = AudioRecord.getMinBufferSize(8000,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);

		inRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    8000, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, inputBufSize);

		int outputBufSize = AudioTrack.getMinBufferSize(8000,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);

		outTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, 8000,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, outputBufSize,
                    AudioTrack.MODE_STREAM);
		// The track plays before talk starts, so audio written by the receive callback is heard at
		// once.
		outTrack.play();

		// The sender thread reads 320 bytes into this array each time, so the minimum buffer size
		// must be at least that large.
		inBytes = new byte[inputBufSize];
		inRecord.startRecording();

		if (mTalkTask != null) {
			mTalkTask.cancel(true);
		}
		// onPreExecute runs on the UI thread: it ends talk on the previous client, if any, and
		// makes the new client the background work uses.
		mTalkTask = new AsyncTask() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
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
					// given the device to reach; otherwise startTalk is called directly.
					if (MPNetUtil.isCmsModel) {
						client.start(MPNetUtil.cmsIP, 7971);
						OptDevInfo optDevInfo = new OptDevInfo();
						optDevInfo.setId(devRegInfo.getSzUserID());
						optDevInfo.setPassword(devRegInfo.getSzPsw());
						optDevInfo.setType(devRegInfo.getlDevType());
						client.setOptDeviceInfo(optDevInfo);
					}
					res = client.startTalk(new com.rd.homemp.network.Callback() {

						ADPCM adpcm = new ADPCM();

						@Override
						public void onData(Packet packet) {

							// Runs on the client's thread: each received packet is ADPCM-decoded
							// and written to the track playing since initGetAudio.
							byte[] data = adpcm.decode(packet.getData());
							outTrack.write(data, 0, data.length);
						}

						@Override
						public void onEnd() {
						}

						@Override
						public void onError() {
							// A dropped connection is reported to the UI handler as
							// RD_MSG_TALK_ERROR.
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

				// -1 is a refused start or an IOException caught above; anything else starts the
				// sender thread via the success message.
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
	 * 更新警情信息
	 * 
	 * @param alarmContent
	 */
	private void showAlarmInfo(AlarmContent alarmContent) {
		// Builds a multi-line summary with \r\n separators; a video channel of -1 is shown as 无.
		if (alarmContent != null) {
			mTvAlarmInfo.setText("设备: " + alarmContent.getDevId() + "("
					+ alarmContent.getDevName() + ")" + "\r\n" + "时间: "
					+ alarmContent.getDateTime() + "\r\n" + "防区: "
					+ alarmContent.getZone() + "\r\n" + "通道: "
					+ (alarmContent.getVideoChn()==-1?"无":""+alarmContent.getVideoChn()) + "\r\n" + "警情: "
					+ df.getAlarm(alarmContent.getAlarmCode()));
		}

	}

	/**
	 * Video starts only when the alarm is linked to video and its code is none of 3456, 1401 and
	 * 3401; otherwise the pad, video button and channel label are hidden. Called from onCreate,
	 * usually before a surface exists, which is why startVideo's task waits for mbReady.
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
			} else {
				if (!alarmCode.equals("3456") && !alarmCode.equals("1401")
						&& !alarmCode.equals("3401")) {
					mTvVideoInfo.setText("视频联动:" + "通道"
							+ alarmContent.getVideoChn());
					mTvChn.setText("通道" + alarmContent.getVideoChn());
					
					// The alarm's channel is one-based and mCurrentChn zero-based: channel 1 gives
					// startVideo(0).
					mCurrentChn = alarmContent.getVideoChn()-1;
					mBtnVideo.setVisibility(View.VISIBLE);
					mTvChn.setVisibility(View.VISIBLE);
					startVideo(mCurrentChn);
				} else {
					mIsChnOpen = false;
					mTvVideoInfo.setText("视频联动:无视频联动");
					flCircle.setVisibility(View.INVISIBLE);
					mBtnVideo.setVisibility(View.INVISIBLE);
					mTvChn.setVisibility(View.INVISIBLE);
				}
			}

		}

	}

	/**
	 * A tap on imgCircle toggles the PTZ pad. One touch listener serves all nine keys: a press
	 * sends that key's command and a release sends STOP. The four diagonal keys are hidden at the
	 * end.
	 */
	private void initListener() {
		imgCircle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				panelChanger(0);
			}
		});

		View.OnTouchListener onTouchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				int id = v.getId();
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// STOP is the default, so a press on a view that matches no case sends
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
					// releasing a direction key sends the stop command (0)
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
				// Returning true consumes the press, which is what lets the same view receive the
				// ACTION_UP that sends STOP.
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
		imgCircleLeftDown.setVisibility(View.INVISIBLE);
		imgCircleLeftUp.setVisibility(View.INVISIBLE);
		imgCircleRightDown.setVisibility(View.INVISIBLE);
		imgCircleRightUp.setVisibility(View.INVISIBLE);
	}

	/**
	 * The command field and mCurrentChn are taken when the background task is queued, not when it
	 * runs, so a release handled before a press's task runs cannot turn the press into stop.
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
				// The result is ignored, so a failed PTZ request gives no feedback.
				MPNetUtil.setPtzCommand(AlarmPopPlusActivity.this, chn,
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
	 * With what 0: from -1 or 1 the pad fades in and the state becomes 0; from 0 it is hidden and
	 * the state becomes -1. With what 1: from 1 the pad is hidden and the state becomes -1; from
	 * -1 or 0 it is hidden and the state becomes 1.
	 */
	private void panelChanger(int what) {
		if (what == 0) {
			if (visibilityWhat == -1 || visibilityWhat == 1) {
				setAnimation(flCircle, R.anim.fade_into);
				flCircle.setVisibility(View.VISIBLE);
				visibilityWhat = 0;
			} else {
				if (visibilityWhat == 0) {
					flCircle.setVisibility(View.INVISIBLE);
					visibilityWhat = -1;
				}
			}
		} else if (what == 1) {
			if (visibilityWhat != -1 && visibilityWhat != 0) {
				if (visibilityWhat == 1) {
					flCircle.setVisibility(View.INVISIBLE);
					visibilityWhat = -1;
				}
			} else {
				flCircle.setVisibility(View.INVISIBLE);
				visibilityWhat = 1;
			}
		}
	}

	private void setAnimation(View v, int animID) {
		// Loads the animation resource and starts it on the view at once.
		Animation anim = AnimationUtils.loadAnimation(this, animID);
		v.startAnimation(anim);
	}

	@Override
	protected void onDestroy() {
		// The decoder is released first, so stream data still arriving while stopVideo runs is
		// dropped by the mbReady check. stopVideo and stopTalk run as AsyncTasks that may finish
		// after this method returns.
		releaseDecoder();
		stopVideo();
		stopTalk();
		if (mBcfTask != null) {
            mBcfTask.cancel(true);
        }
		// Gives back the keyguard taken in onCreate.
		mKeyguardLock.reenableKeyguard();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// --------------------------------------------------播放

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int frame, int width,
			int height) {

		// surfaceChanged can fire many times; the player thread and decoder are created only on
		// the first for each surface.
		if (mPlayer == null) {
			mPlayer = new PlayerThreadEx(holder.getSurface());
			mPlayer.start();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// PlayerThreadEx has no loop, so the interrupt only matters while its run method is still
		// setting up.
		if (mPlayer != null) {
			mPlayer.interrupt();
		}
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
	 * Queues one chunk of stream data into the decoder and renders any
	 * available output buffer to the surface.
	 */
	private synchronized void decoderFrame(byte[] buf, int off, int len, int flag) {
		// Nothing is fed to a decoder that is not started yet or already released.
		if (!mbReady) {
			return;
		}

		// Waits up to 40000 µs (40 ms) for a free input buffer; if none frees up, this chunk is
		// dropped but the output side is still drained below.
		int inIndex = decoder.dequeueInputBuffer(40000);
		ByteBuffer buffer;
		if (inIndex >= 0) {
			buffer = mInputBuffers[inIndex];
			buffer.clear();
			buffer.put(buf, off, len);

			// Every chunk is queued with presentation time 0.
			long presentationTimeUs = 0;

			decoder.queueInputBuffer(inIndex, 0, len, presentationTimeUs, 0);
			mCount++;

		}

		// At most one output buffer is handled per call, again waiting up to 40 ms.
		int outIndex = decoder.dequeueOutputBuffer(mInfo, 40000);
		switch (outIndex) {
		case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
			Log.d("DecodeActivity", "INFO_OUTPUT_BUFFERS_CHANGED");
			// Output indexes now refer to a new buffer set, so the array is fetched again.
			mOutputBuffers = decoder.getOutputBuffers();
			break;
		case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
			Log.d("DecodeActivity", "New format " + decoder.getOutputFormat());
			break;
		case MediaCodec.INFO_TRY_AGAIN_LATER:
			Log.d("DecodeActivity", "dequeueOutputBuffer timed out!");
			break;
		default:
			ByteBuffer outputBuffer = mOutputBuffers[outIndex];
			Log.v("DecodeActivity",
					"We can't use this buffer but render it due to the API limit, "
							+ outputBuffer);

			// true renders the buffer to the surface given in configure; its bytes are never read
			// here.
			decoder.releaseOutputBuffer(outIndex, true);
			break;
		}

		if ((mInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
			Log.d("DecodeActivity", "OutputBuffer BUFFER_FLAG_END_OF_STREAM");
		}
	}

	/**
	 * Builds and starts the decoder on its own thread once a surface exists. The constructor
	 * stores the surface in the activity's field, which run then passes to configure.
	 */
	private class PlayerThreadEx extends Thread {

		public PlayerThreadEx(Surface surface) {
			AlarmPopPlusActivity.this.surface = surface;

		}

		@Override
		public void run() {
			try {
				extractor = new MediaExtractor();
				// The format asks for an AVC decoder with a 1280 × 720 size hint.
				MediaFormat format = MediaFormat.createVideoFormat("video/avc", 1280, 720);
				String mime = format.getString(MediaFormat.KEY_MIME);

				decoder = MediaCodec.createDecoderByType(mime);

				decoder.configure(format, surface, null, 0);// 解码器的输出缓冲
				if (decoder == null) {
					Log.e("DecodeActivity", "Can't find video info!");
					return;
				}
				decoder.start();
				// These arrays are what decoderFrame indexes with the values dequeue returns.
				mInputBuffers = decoder.getInputBuffers();
				mOutputBuffers = decoder.getOutputBuffers();
				mInfo = new MediaCodec.BufferInfo();

				// The video callback is registered only after decoder.start() and after the buffer
				// arrays are filled. A stream kept open while the surface was away goes on into
				// this decoder once mbReady is set.
				if (mPlayStream == null) {
					mPlayStream = new PlayStream(devRegInfo,
							mVideoCallback);
				}
				// This is set last, after the decoder is started and mPlayStream exists, because
				// startVideo polls this flag before touching mPlayStream, and decoderFrame feeds
				// nothing until then.
				mbReady = true;
			} catch (Throwable e) {
				// Any failure here ends this thread. mbReady then stays false and mPlayStream
				// stays null, so startVideo waits its full 3 seconds. Its stopVideo call then
				// throws, and that task catches it and reports failure (4098).
				e.printStackTrace();
			}

		}

	}

}
