/*
 * Shows one alarm passed in the launching intent, wakes and unlocks the screen, and lets the user
 * watch the linked camera channel, steer it, and talk to the device. onCreate copies the alarm's
 * device id into devRegInfo, which the VideoView, the PTZ tasks and the talk connection all read.
 * Video start and stop, PTZ commands and the talk connection run in AsyncTasks. Talk goes through
 * startTalk, then initGetAudio, which opens the mic and speaker and connects in a task, then
 * startTalkBack, whose thread sends mic audio until closeTalkBack clears starting. onDestroy stops
 * video and talk and re-enables the keyguard.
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
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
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
import com.rd.homemp.network.TalkOpt;
import com.rd.homemp.util.df;
import com.rd.lib.BaseActivity;

import java.io.IOException;

/**
 * 实时警情弹出界面
 */
public class AlarmPopActivity extends BaseActivity {
    private Button               mBtnBack;
	private TextView             mTvAlarmInfo;
	private TextView             mTvVideoInfo;
	private Button				 mBtnVideo;
	private Button				 mBtnCf;   //取消警情
	private Button               mBtnRec;  //录像
	private Button               mBtnSnap; //截图
	private Button               mBtnTalk; //对讲
	private LinearLayout         mVideoLayout;
	private VideoView            mVideoView;
	private ProgressBar          bar;
	private AlarmContent         alarmContent;
	private TextView             mTvTitle;
	/**
	 * Only the user id is filled from the alarm. It is handed to the VideoView at construction,
	 * and ptzCommand and initGetAudio build their OptDevInfo from it.
	 */
	private DevRegInfo           devRegInfo = new DevRegInfo();
	/**
	 * Picture size passed to the VideoView constructor in initView.
	 */
	private int                  mPicWidth  = 352;  	
	private int                  mPicHeight = 288;
	/**
	 * Zero-based channel index. showVideoInfo sets it to the alarm's channel minus one, so channel
	 * 3 becomes index 2. It stays 0 when the alarm has no linked video.
	 */
	private int                  mCurrentChn= 0;
	/**
	 * The PTZ command chosen by the touch listener. ptzCommand copies it before its task runs.
	 */
	private int                  command = 0;
	/**
	 * The current video start task. startVideo cancels it before starting a new one.
	 */
	private AsyncTask            mAsyncTask;
	private boolean              isStartVideo = false;
	private boolean              isStartTalk  = false;
	/**
	 * The talk connection task. closeTalkBack cancels it.
	 */
	private AsyncTask            mTalkTask;
	private MPClient             client;
	/**
	 * Volatile because the UI thread writes it and the sender thread reads it. It is true from a
	 * successful talk connection until closeTalkBack.
	 */
	private  volatile boolean    starting=false;
	
	/**
	 * Sized to the recorder's minimum buffer. The sender reads 320 bytes per frame into it: 160
	 * 16-bit samples, which is 20 ms at 8000 Hz.
	 */
	private byte[] inBytes;
	private AudioRecord inRecord;
	private AudioTrack  outTrack;
	
	LoadingDialog mDialogWait;
	 
	private FrameLayout flCircle;
	private ImageView imgCircle;
	private ImageView imgColour;
	private ImageView imgExitPlayback;
	
	private ImageView imgCircleCenter;    //中心举行区
	private ImageView imgCircleUp;
	private ImageView imgCircleDown;
	private ImageView imgCircleLeft;
	private ImageView imgCircleRight;
	private ImageView imgCircleLeftUp;
    private ImageView imgCircleLeftDown;
    private ImageView imgCircleRightUp;
    private ImageView imgCircleRightDown;
    
	/**
	 * Static, so the panel state is shared by every instance and survives a relaunch in the same
	 * process. -1 means nothing is shown, 0 the round panel and 1 the transparent mode.
	 */
	private static volatile int visibilityWhat = -1;
	
	private TalkOpt mTalkOpt;
	/**
	 * Obtained in onCreate and re-enabled in onDestroy.
	 */
	private KeyguardManager.KeyguardLock mKeyguardLock;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_alarmpop);
		// permitAll keeps network calls on the UI thread from being rejected. The talk setup does
		// not rely on it: initGetAudio connects in a background task.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		Intent     intent = this.getIntent();
		// The intent must carry an AlarmContent under df.BUNDLE_ALARM_INFO. It is read here
		// without a check.
		alarmContent      = (AlarmContent) intent.getExtras().getSerializable(df.BUNDLE_ALARM_INFO);
		
		// Must be set before initView, because the VideoView is built with devRegInfo.
		devRegInfo.setSzUserID(alarmContent.getDevId());
		devRegInfo.setSzPsw("");
		devRegInfo.setSzUserName("");
		
		// initView must run before showVideoInfo, which uses flCircle, mBtnVideo and the
		// VideoView.
		initView();
		showAlarmInfo(alarmContent);  //展现警情
		showVideoInfo(alarmContent);  //展现联动视频
		
		// 点亮屏幕并解锁
		mKeyguardLock = df.wakeUpAndUnlock(this);
	}

	private void initView() {
		mTvTitle           = (TextView)this.findViewById(R.id.txt_head_navi);
		mTvTitle.setText("实时警情");
		mBtnBack           = (Button)this.findViewById(R.id.btn_back);
		mBtnBack.setOnClickListener(mBtnClickListener);
		mTvAlarmInfo = (TextView)this.findViewById(R.id.tv_alarm_info);
		mTvVideoInfo = (TextView)this.findViewById(R.id.tv_alarm_video_info);
		
		//视频控件
		mVideoView        = new VideoView(this,
				devRegInfo,  mPicWidth,  mPicHeight);
	    mVideoLayout      = (LinearLayout)this.findViewById(R.id.layout_alarm_video_panel);
	    mVideoLayout.addView(mVideoView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	    mVideoView.setBackgroundDrawable(getResources().getDrawable(R.color.color_local_device_bar));
		
		//云台控件
		flCircle = (FrameLayout)this.findViewById(R.id.flCircle); 
		imgCircle = (ImageView)this.findViewById(R.id.imgCircle);
		
		imgCircleCenter = (ImageView)this.findViewById(R.id.imgCircleCenter);//中心举行区
		imgCircleUp = (ImageView)this.findViewById(R.id.imgCircleUp);
		imgCircleDown = (ImageView)this.findViewById(R.id.imgCircleDown);
		imgCircleLeft = (ImageView)this.findViewById(R.id.imgCircleLeft);
		imgCircleRight = (ImageView)this.findViewById(R.id.imgCircleRight);
	    imgCircleRightUp = (ImageView)this.findViewById(R.id.imgCircleRightUp);
		imgCircleRightDown = (ImageView)this.findViewById(R.id.imgCircleRightDown);
		imgCircleLeftUp = (ImageView)this.findViewById(R.id.imgCircleLeftUp);
		imgCircleLeftDown = (ImageView)this.findViewById(R.id.imgCircleLeftDown);   
        
        // Runs after every circle view is found, because it attaches listeners to them and hides
        // the diagonal arrows.
        initListener();
        
        bar = (ProgressBar)this.findViewById(R.id.proStatus1);
	    	
        mBtnCf        = (Button)this.findViewById(R.id.btn_video_cf);
    	mBtnRec       = (Button)this.findViewById(R.id.btn_video_rec);
    	mBtnSnap  	  = (Button)this.findViewById(R.id.btn_video_snap);
    	mBtnTalk  	  = (Button)this.findViewById(R.id.btn_video_start_talk);
    	mBtnVideo     = (Button)this.findViewById(R.id.btn_video_chn);
    	
    	mBtnCf.setOnClickListener(mBtnClickListener);
    	mBtnRec.setOnClickListener(mBtnClickListener);
    	mBtnSnap.setOnClickListener(mBtnClickListener);
    	mBtnTalk.setOnClickListener(mBtnClickListener);
    	mBtnVideo.setOnClickListener(mBtnClickListener);
    	
    	// Reused by initGetAudio for each talk connection.
    	mDialogWait = new LoadingDialog(this);
	}
	
	private void showAlarmInfo(AlarmContent alarmContent){
		if(alarmContent != null){
			// A channel of -1 is shown as none. The alarm code is turned into text by df.getAlarm.
			mTvAlarmInfo.setText("设备: "  + alarmContent.getDevId() + "(" + alarmContent.getDevName() + ")" + "\r\n"
					             + "时间: "  + alarmContent.getDateTime() +"\r\n"
					             + "防区: "  + alarmContent.getZone() + "\r\n"
					             + "通道: "  + ((alarmContent.getVideoChn() == -1)?"无":alarmContent.getVideoChn()) + "\r\n"
					             + "警情: "  + df.getAlarm(alarmContent.getAlarmCode())
			);
		}
	}
	
	private void showVideoInfo(AlarmContent alarmContent){
		String alarmCode = alarmContent.getAlarmCode();
		if(alarmContent != null){
			// With no linked video, the PTZ panel and the channel button are hidden, and
			// isStartVideo stays false.
			if(!alarmContent.isLinkVideo()){
				isStartVideo = false;
				mTvVideoInfo.setText("视频联动:无视频联动");
				flCircle.setVisibility(View.INVISIBLE);
				mBtnVideo.setVisibility(View.INVISIBLE);
			}else{
				// These three alarm codes are treated as having no video even when the alarm is
				// linked.
				if(alarmCode.equals("3456") || alarmCode.equals("1401") ||
				   alarmCode.equals("3401")
				     ){
					isStartVideo = false;
					mTvVideoInfo.setText("视频联动:无视频联动");
					flCircle.setVisibility(View.INVISIBLE);
					mBtnVideo.setVisibility(View.INVISIBLE);
				}else{
					mTvVideoInfo.setText("视频联动:通道" + alarmContent.getVideoChn());
					mBtnVideo.setText("通道" + alarmContent.getVideoChn());
					// Example: channel 2 gives index 1, which is passed to startVideo.
					mCurrentChn = alarmContent.getVideoChn() - 1;
					mBtnVideo.setVisibility(View.VISIBLE);
					startVideo(mCurrentChn);
					// Marked as started, so the first press of the channel button stops the video.
					isStartVideo = true;
				}
			}
		}
	}
	
	private void initListener(){
		// Tapping the ring toggles the round panel through panelChanger(0).
		imgCircle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				panelChanger(0);
			}
		});
		
		//touch listener
		View.OnTouchListener touchListener =new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int id = v.getId();
				// A press sends a move command for the touched arrow, and the center starts an
				// auto scan. command is preset to STOP, so an unlisted id sends nothing.
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					command = PtzRequest.STOP;
					switch (id) {
					case R.id.imgCircleCenter:           //中心举行区	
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
					default:break;
					}
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					// A release sends STOP for each view listed below.
					command = PtzRequest.STOP;
					switch (id) {
					case R.id.imgCircleCenter:           //中心举行区	
					case R.id.imgCircleUp:
					case R.id.imgCircleDown:
					case R.id.imgCircleLeft:
					case R.id.imgCircleRight:	
					case R.id.imgCircleLeftDown:
					case R.id.imgCircleRightUp:
					case R.id.imgCircleRightDown:
						ptzCommand();
						break;
					default:break;
					}
				}
				
				// Returning true consumes the press, so the same view also gets the matching
				// ACTION_UP.
				return true;
			}
		};
		
		imgCircleCenter.setOnTouchListener(touchListener); //中心举行区
		imgCircleUp.setOnTouchListener(touchListener);
		imgCircleDown.setOnTouchListener(touchListener);
		imgCircleLeft.setOnTouchListener(touchListener);
		imgCircleRight.setOnTouchListener(touchListener);
		imgCircleLeftUp.setOnTouchListener(touchListener);
		imgCircleLeftDown.setOnTouchListener(touchListener);
		imgCircleRightUp.setOnTouchListener(touchListener);
		imgCircleRightDown.setOnTouchListener(touchListener);
		
		// The four diagonal arrows are hidden, so only the straight directions and the center can
		// be touched.
		imgCircleLeftDown.setVisibility(View.INVISIBLE);
		imgCircleLeftUp.setVisibility(View.INVISIBLE);
		imgCircleRightDown.setVisibility(View.INVISIBLE);
		imgCircleRightUp.setVisibility(View.INVISIBLE);
		
	}
	
	/**
	 * 云台控制命令
	 */
	private void ptzCommand(){
		// Each PTZ command runs in its own background task. command and mCurrentChn are taken when
		// the task is created, not when it runs, so a release handled first cannot turn a press
		// into stop.
		final int cmd = command, chn = mCurrentChn;
		new AsyncTask() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Object doInBackground(Object... params) {
				// Device id, password and type come from devRegInfo each time. The command goes
				// out through MPNetUtil.setPtzCommand with the channel and command captured above.
				OptDevInfo  optDevInfo = new OptDevInfo();
				optDevInfo.setId(devRegInfo.getSzUserID());
				optDevInfo.setPassword(devRegInfo.getSzPsw());
				optDevInfo.setType(devRegInfo.getlDevType());
				/*
				 * 设置云台点击
				 */
				MPNetUtil.setPtzCommand(AlarmPopActivity.this, chn,cmd,optDevInfo);
				return null;
			}

			@Override
			protected void onPostExecute(Object o) {
				super.onPostExecute(o);
			}
			
		}.execute();
	}
	
	
	/**
	 * 显示转换
	 * what = 0   圆形云台
	 * what = 1   透明云台
	 */
	private void panelChanger(int what){
		
		// Trace from -1 with what 0: the panel fades in and the state becomes 0. The next call
		// hides it and the state returns to -1. With what 1 the panel is hidden, and the state
		// toggles between 1 and -1.
		if(what == 0){
			if(visibilityWhat == -1 || visibilityWhat == 1){
				setAnimation(flCircle,R.anim.fade_into);
				flCircle.setVisibility(FrameLayout.VISIBLE);
				visibilityWhat = 0;
			}else if(visibilityWhat == 0){
				flCircle.setVisibility(FrameLayout.INVISIBLE);
				visibilityWhat = -1;
			}
		}else if(what == 1){
			if(visibilityWhat == -1 || visibilityWhat == 0){
				flCircle.setVisibility(FrameLayout.INVISIBLE);
				visibilityWhat = 1;
			}else if(visibilityWhat == 1){
				flCircle.setVisibility(FrameLayout.INVISIBLE);				
				visibilityWhat = -1;
			}
		}
	}
	
	/**
	 * 设置动画
	 * @param what
	 */
	private void setAnimation(View view, int what){
		// Loads the animation resource by id and starts it on the view.
		Animation anim = AnimationUtils.loadAnimation(this, what);
		view.startAnimation(anim);
	}
	
	/**
	 * Button按钮点击监听事件
	 */
	private View.OnClickListener mBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();

			// Finishing the activity leads to onDestroy, which stops video and talk.
			if (id == mBtnBack.getId()) {
        		finish();
			}else if(id == mBtnCf.getId()){
				// Cancels the alarm notification posted under df.NOTIFI_ID.
				NotificationManager manager=(NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
				manager.cancel(df.NOTIFI_ID); //取消警情
			}
			
			// Recording and snapshot only show a toast.
			if(id == mBtnRec.getId()){
				ToastUtil.show(AlarmPopActivity.this,"暂未开通此功能",500);
			}					
			
			if(id == mBtnSnap.getId()){
				ToastUtil.show(AlarmPopActivity.this,"暂未开通此功能",500);
			}
			
			if(id == mBtnTalk.getId()){  //对讲或挂断
				// isStartTalk is set before startTalk because the connection task checks it on
				// completion to decide whether to start sending.
				if(!isStartTalk){
					mBtnTalk.setBackgroundDrawable(getResources().getDrawable(R.color.color_local_device_bar));
					isStartTalk  = true;
					startTalk(); //启动对讲
				} else {
					isStartTalk  = false;
					mBtnTalk.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_comm_blue_disabled));
					stopTalk();
				}
			}
			
			if(id == mBtnVideo.getId()){  //开启或关闭视频
				// Restarts on mCurrentChn, the channel chosen in showVideoInfo.
				if(!isStartVideo){
					isStartVideo  = true;
					startVideo(mCurrentChn);
					mBtnVideo.setBackgroundDrawable(getResources().getDrawable(R.color.color_local_device_bar));
				} else {
					isStartVideo  = false;
					stopVideo(); //关闭视频
					mBtnVideo.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_comm_blue_disabled));
				}
			}
		}
	};
	
	/**
	 * 开启视频
	 * @param chn  通道
	 */
	private void startVideo(final int chn){
		// cancel(true) may interrupt the previous start task if it is still running.
		if(mAsyncTask != null)
			mAsyncTask.cancel(true);
		
		mAsyncTask = new AsyncTask() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// onPreExecute runs on the UI thread, so the progress bar can be shown here.
				bar.setVisibility(View.VISIBLE);
			}

			@Override
			protected Object doInBackground(Object... params) {
				// Stays -1 if stopping or playing throws, which onPostExecute reports as a
				// failure.
				int res = -1;
				try {
					// Any current stream is stopped before the requested channel is played.
					mVideoView.stopVideo();
					res = mVideoView.playVideo(chn);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return res;
			}

			@Override
			protected void onPostExecute(Object o) {
				super.onPostExecute(o);
				// The progress bar is hidden whatever the result. A result of -1, compared through
				// DataUtil.getInt, shows the failure toast.
				bar.setVisibility(View.GONE);
				
				//判断是否获取视频成功
				if (DataUtil.getInt(o) == -1) {
					ToastUtil.show(AlarmPopActivity.this,"获取视频失败",500);
				}
			}
		}.execute();
	}

	/**
	 * 停止视频
	 */
	private void stopVideo(){
		// Stops the VideoView stream in a background task. Exceptions are only logged.
		new AsyncTask() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Object doInBackground(Object... params) {
				try {
					if(mVideoView != null)
						mVideoView.stopVideo();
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
	
	@Override
	protected void onDestroy() {
		// stopVideo returns before its task finishes, so the stream may end after the activity is
		// gone.
		stopVideo();
		// Undoes the keyguard change made by df.wakeUpAndUnlock in onCreate.
		mKeyguardLock.reenableKeyguard();
		// Clears starting, so a running sender thread ends and releases its client and audio
		// devices.
		stopTalk();
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

	}
	
	private void  initGetAudio() throws IOException{ 
	    	 // The dialog is shown here and dismissed in the connection task's onPostExecute.
	    	 mDialogWait.setText("对讲连接中...");
		     mDialogWait.show();
	    	/*初始化*/
	    	 /*
	    	  * 设置录音输入的内容
	    	  * MediaRecorder.AudioSource.MIC是捕获你用手机所要说得话
	    	  * 
	    	  */
	    	int inBufSize= AudioRecord.getMinBufferSize(8000,AudioFormat.CHANNEL_IN_MONO,AudioFormat.ENCODING_PCM_16BIT);
	    	// Records 16-bit mono audio from the microphone at 8000 Hz with the smallest buffer
	    	// the platform allows.
	    	inRecord= new AudioRecord(MediaRecorder.AudioSource.MIC,
	    			                  8000, 
	    			                  AudioFormat.CHANNEL_IN_MONO, 
	    			                  AudioFormat.ENCODING_PCM_16BIT, 
	    			                  inBufSize);
	    	/*
	    	  * 捕获用要播放的声音的buffer的大小 
	    	  * 对应的是手机的另一端listener的远程自动播放           	  
	    	  */
	    	int outBufSize= AudioTrack.getMinBufferSize(8000,AudioFormat.CHANNEL_CONFIGURATION_MONO,AudioFormat.ENCODING_PCM_16BIT);
	    	// Plays at the same 8000 Hz mono 16-bit format on the voice call stream. Stream mode
	    	// lets decoded packets be written as they arrive.
	    	outTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, 
	    			                  8000,
	    			                  AudioFormat.CHANNEL_CONFIGURATION_MONO,
	    			                  AudioFormat.ENCODING_PCM_16BIT,
	    			                  outBufSize,
	    			                  AudioTrack.MODE_STREAM
	    			                  );
	    	/**
	    	  * 播放引擎是基于接收到的数据播放的声音
	    	  * 播放引擎与Socket的callback是对应的  
	    	  */
	        outTrack.play();
	        
	        // Sized to the recorder's minimum buffer, which the sender fills 320 bytes at a time.
	        inBytes= new byte[inBufSize];
	        
	    	/*录音引擎开始录音 */
	        inRecord.startRecording();
	        
	        // A new client is created for each session, replacing the field. A running sender
	        // thread keeps its own reference.
	        client=new MPClient();
	        
	        // The connection is made off the UI thread; the dialog stays up until it ends.
	        mTalkTask = new AsyncTask() {
	        	@Override
	        	protected Object doInBackground(Object... params) {
	        		// Stays -1 if the connection throws, so that counts as failure.
	        		int res=-1;
	        		try {
				        // In CMS mode the client first connects to cmsIP on port 7971 and gets the
				        // device info. Otherwise startTalk is called without that step.
				        if(MPNetUtil.isCmsModel){   //如果是CMS连接
				        	client.start(MPNetUtil.cmsIP,7971);
				        	OptDevInfo optDevInfo = new OptDevInfo();
				        	optDevInfo.setId(devRegInfo.getSzUserID());
				        	optDevInfo.setPassword(devRegInfo.getSzPsw());
				        	optDevInfo.setType(devRegInfo.getlDevType());
				        	client.setOptDeviceInfo(optDevInfo);
				        }
				    	// The returned value decides success in onPostExecute. Packets from the
				    	// device arrive through onData.
				    	res= client.startTalk(new Callback() {
	    	
							ADPCM adpcm=new ADPCM();
							@Override
							public void onError() {
							}
	
							@Override
							public void onEnd() {
							}
	
							@Override
							public void onData(Packet packet) {
								// Each packet is ADPCM-decoded to PCM. The decoder is created once
								// per callback, so one instance serves the whole session.
								byte[] data= adpcm.decode(packet.getData());
								try {
									// A 20 ms pause before each write paces playback.
									Thread.sleep(20);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								outTrack.write(data,0,data.length);  //将数据写入播放器组件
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
			    	// The loading dialog covers the whole setup, from opening the audio
			    	// devices to the startTalk reply.
			    	mDialogWait.dismiss();
	    	
			        // -1 means the connection failed. What initGetAudio started is then ended;
			        // release() stops the recorder and track.
			        if(DataUtil.getInt(o)==-1){
			        	ToastUtil.show(AlarmPopActivity.this,"对讲连接失败",500);	     
			        	// On failure the client is stopped and both devices are released, but the
			        	// fields still point to them. closeTalkBack's later stop calls sit inside
			        	// a catch for IllegalStateException.
			        	client.stop();
			        	inRecord.release();
			        	outTrack.release();
			        }else{
			        	ToastUtil.show(AlarmPopActivity.this,"对讲连接成功",500);	  
			        	// Set before startTalkBack, because the sender loop runs only while it is
			        	// true.
			        	starting=true;
			        	// startMonitor only listens; the talk button also sends.
			        	if(isStartTalk)
			        		startTalkBack();
			        }
	        	}
	        }.execute();
	    }
	
	    
	    
	    /**
	     * 
	     * @description 开启语音双向
	     * @return void
	     */
	    private void startTalk() {
	    	// Any previous session is closed first, so its sender loop ends and the devices stop
	    	// before new ones are created. startTalkBack follows once the connection is made.
	    	closeTalkBack();  //关闭对讲
	    	// A failure is only logged.
	    	try {
	    		initGetAudio();  //开启对讲
	    	} catch (IOException e1) {
	    		e1.printStackTrace();
	    	}
	    }
	
	    /**
	     * 
	     * @description 停止语音双向
	     * @return void
	     */
	    private void stopTalk() {
	    	// Same as closeTalkBack.
	    	closeTalkBack();
	    }

	    /**
	     * Opens audio and connects like startTalk, but does not close a previous session first.
	     */
	    public void startMonitor(){
	    	 try {
	    		    initGetAudio();
	    		} catch (IOException e1) {
	    			Log.d("audio","monitor error ");
	    			e1.printStackTrace();
	    	}
	    	
	    }
	    
	    /**
	     * Stops the client's talk and connection, then stops the recorder and track without
	     * releasing them. starting is left unchanged.
	     */
	    public void closeMonitor(){
	    	
	    	 try {
	    		    if(client!=null){
	    		    	client.stopTalk();  //停止语音双向
			    		client.stop();      //结束电话
	    		    }
	    		    if(inRecord!=null){
	    		    	inRecord.stop();    //停止录音
	    		    }
	    		    if(outTrack!=null){
	    		    	outTrack.stop();    //停止播放
	    		    }
	    		} catch (IllegalStateException e2) {
	    			Log.d("audio","close  error ");
	    			e2.printStackTrace();
	    	    }
	    }
	    
	    
	    /**
		 * 开启语音双向
		 */
		public void startTalkBack(){
	
			    // The thread keeps this session's client and audio, which a later talk start
			    // replaces in the fields.
			    final MPClient talkClient = client;
			    final AudioRecord record = inRecord;
			    final AudioTrack track = outTrack;
			    // The sender thread. Each pass reads one 20 ms frame, encodes it and sends it.
			    Thread t= new Thread(){
			    	public void run() {
			    		try {
			    			
				    		 ADPCM adpcm=new ADPCM();
				    		 while ( starting) {
					    			//向服务器发送数据
				    			    /*
				    			     * 将音频数据放到输入的buffer里面
				    			     * 从读取流转化为输入流
				    			     */
				    		        int size= record.read(inBytes, 0, 320);
					    			// read returns the number of bytes actually read, and only
					    			// that many are encoded.
					    			byte[] data = adpcm.encode(inBytes, size);  //编码语音数据
					    			talkClient.sendTalkData(data, data.length);     //发送语音信息
					    			// A 20 ms sleep matches the 320-byte frame length.
					    			Thread.sleep(20);
				    		 }
				    		} catch (Exception e) {
				    			// Any exception, including an interrupted sleep, ends the loop and
				    			// falls through to the cleanup below.
				    			e.printStackTrace();
				    		}
				    		
				    		// Cleanup runs on the captured objects, so a newer session stored in
				    		// the fields is left alone.
				    		talkClient.stopTalk();
				    		talkClient.stop();
				    		record.stop();
				    		record.release();
				    		track.stop();
				    		track.release();
				    		
				    		Log.d("audio","completed ");
			    		}
			    	};
			    	
			    	t.start();
			    	
		    }
		
		/**
		 *  关闭语音双向
		 */
		public void closeTalkBack(){
	    	 // Clearing this flag is what ends the sender loop in startTalkBack. That thread then
	    	 // stops the client and stops and releases both audio devices itself. A talk still
	    	 // connecting is cancelled, so it starts no sender.
	    	 starting = false;
	    	 // cancel(true) stops a connection task that has not finished. AsyncTask then skips
	    	 // onPostExecute, so no sender is started.
	    	 if(mTalkTask != null)
	    		 mTalkTask.cancel(true);
	    	 try {
	    		    // The devices are stopped here on the UI thread. Releasing them is left to the
	    		    // sender thread, or to the failure path in initGetAudio.
	    		    if(inRecord!=null){
	    		    	inRecord.stop();    //停止录音
	    		    }
	    		    if(outTrack!=null){
	    		    	outTrack.stop();    //停止播放
	    		    }
	    		} catch (IllegalStateException e2) {
	    			Log.d("audio","close  error ");
	    			e2.printStackTrace();
	    	  }
	    	
	    }
}
