/*
 * Shows live video from the selected device, sends pan and tilt commands, and runs two-way voice
 * talk with it. initView copies the selected device, picks the title and picture size, builds the
 * video view and wires one click listener plus a touch listener for the pan-and-tilt images.
 * Channel buttons start or stop playback on background tasks. The talk button calls startTalk,
 * which closes any earlier session and then calls initGetAudio. initGetAudio opens the microphone,
 * a speaker track and a new client, then connects on a background task. On success it sets the
 * volatile starting flag and, for the talk button, calls startTalkBack. That thread encodes and
 * sends microphone chunks until closeTalkBack clears the flag, while received packets are decoded
 * into the speaker track.
 */
package com.rd.homemp.activity;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvenex.android.view.VideoView;
import com.qianzhi.android.util.ToastUtil;
import com.qianzhi.core.util.DataUtil;
import com.rd.homemp.R;
import com.rd.homemp.data.DeviceList;
import com.rd.homemp.dialog.LoadingDialog;
import com.rd.homemp.network.ADPCM;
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

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class VideoActivity extends BaseActivity {

    private Button mBtnBack; // 返回键
    private TextView mTvTitle; // 标题
    private Button mBtnExpand; // 展开
    private ProgressBar bar; // 进度条
    private Spinner mSpinDevType; // 控制面板部分 下拉列表
    private com.zenvenex.android.view.VideoView mVideoView; // 视频显示view
    private LinearLayout mVideoLayout; // 视频显示view容器
    private LinearLayout mVideoCtrlPanelLayout;// 设备控制操作面板
    private Button mBtnTalk; // 对讲（手动控制）
    private Button mBtnSnap; // 抓拍
    private Button mBtnRec; // 录像（手动控制）
    private Button mBtnCf; // 云台控制
    private Button mBtnChn1; // 通道1
    private Button mBtnChn2; // 通道2
    private Button mBtnChn3; // 通道3
    private Button mBtnChn4; // 通道4

    private ArrayAdapter<String> mAdapter; // 下拉列表适配器

    private List<String> list = new ArrayList<String>();

    /**
     * Set in initView from DeviceList; it chooses the title prefix and, for IPC, hides channel
     * buttons 2 to 4.
     */
    private int mDevType = df.SPIN_DEVICE_TYPE_UNKNOW; // 当前设备类型

    /**
     * These defaults go to the video view's constructor; DVR and IPC set the same 352x288 again,
     * while GPRS and unknown types keep these values unchanged.
     */
    private int mPicWidth = 352; // 视频宽
    private int mPicHeight = 288; // 视频高
    /**
     * Indexed by channel number, 0 to 3, the same value passed to startVideo; each entry is
     * toggled only by its own channel button.
     */
    private int[] videoStatus = new int[4]; // 视频播放状态(0:未在播放,1:正在播放)
    /**
     * Set after a channel starts playing and read by ptzCommand; stopping a channel leaves it
     * unchanged.
     */
    private int mCurrentChn = 0; // 当前播放通道

    LoadingDialog mDialogWait;

    /**
     * Written by the touch listener just before each ptzCommand call, which copies it into its
     * task.
     */
    private int command = 0; // 云台命令

    /**
     * -1 means the pan-and-tilt circle is hidden, 0 means it is shown and 1 means background only.
     * Because the field is static, one value is shared by all instances of this activity.
     */
    private static volatile int visibilityWhat = -1; // 当前控制面板可见性

    private FrameLayout flCircle; // ptz控制面板布局
    private ImageView imgCircle; // ptz控制面板布局 上面一个圆角imgView
    private ImageView imgCircleCenter; // ptz控制面板布局 中心图标
    private ImageView imgCircleUp; // ptz控制面板布局 上部
    private ImageView imgCircleDown; // ptz控制面板布局 下部
    private ImageView imgCircleLeft; // ptz控制面板布局 左边
    private ImageView imgCircleRight; // ptz控制面板布局 右边
    private ImageView imgCircleRightUp; // ptz控制面板布局
    private ImageView imgCircleRightDown; // ptz控制面板布局
    private ImageView imgCircleLeftUp; // ptz控制面板布局
    private ImageView imgCircleLeftDown; // ptz控制面板布局

    private MPClient client;

    /**
     * Set by the talk button before startTalk; the connection task reads it on success to decide
     * whether to start sending microphone audio.
     */
    private boolean isStartTalk = false; // 检测当前对讲状态(为真，开始对讲；为假，对讲停止 )

    private ImageView imgExitPlayback; // 退出播放
    private ImageView imgColour; // 调节颜色

    /**
     * Sized to the recorder's minimum buffer, but the loops read at most 320 bytes into it. For
     * 8000 Hz mono 16-bit audio that is 320 / (8000 × 2) = 0.02 s, or 20 ms per chunk.
     */
    private byte[] inBytes;
    private AudioTrack outTrack;
    private AudioRecord inRecord;
    /**
     * Written on the UI thread and read in the talk thread's loop; volatile makes a cleared value
     * visible to that loop.
     */
    private volatile boolean starting = false; // 为真时，可以开始录音，或者继续录制；否则停止录制

    /**
     * A copy built in initView, so only the six fields copied there carry values.
     */
    private DevRegInfo mCurrDev; // 当前要控制的设备

    private TalkOpt mTalkOpt; // 实时对讲

    /**
     * The latest playback task; startVideo cancels it before it starts a new one.
     */
    private AsyncTask mAsyncTask;

    /**
     * The connection task from initGetAudio; closeTalkBack cancels it so that a connection still
     * in progress does not start a talk thread.
     */
    private AsyncTask mTalkTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        // 放宽主线程的严格模式限制
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            // permitAll turns off thread-policy checks, so work such as the synchronous video-view
            // calls can run on the UI thread without a StrictMode penalty. The SDK check limits
            // this to releases above Gingerbread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        initView();
    }

    /**
     * 功能：初始化view
     */
    private void initView() {
        // Fields are copied one by one into a new DevRegInfo, so later work in this screen uses
        // that copy rather than the list's entry.
        DevRegInfo devTmp = DeviceList.getInstance().getCurrentOptDev();// 获取当前选中的设备
        mCurrDev = new DevRegInfo();
        mCurrDev.setSzUserID(devTmp.getSzUserID());
        mCurrDev.setSzUserName(devTmp.getSzUserName());
        mCurrDev.setlDevType(devTmp.getlDevType());
        mCurrDev.setSzPsw(devTmp.getSzPsw());
        mCurrDev.setSzAreaName(devTmp.getSzAreaName());
        mCurrDev.setSzChannelName(devTmp.getSzChannelName());

        mTvTitle = (TextView) findViewById(R.id.txt_head_navi);

        String title = "";
        if (mCurrDev != null) {
            // DeviceList maps the device to one of the spinner type constants, which the branches
            // below compare against.
            mDevType = DeviceList.getInstance().getDeviceType(mCurrDev);
            if (mDevType == df.SPIN_DEVICE_TYPE_DVR) {
                title = getString(R.string.spin_device_dvr) + ": " + mCurrDev.getSzUserID();
                mPicWidth = 352;
                mPicHeight = 288;
            } else if (mDevType == df.SPIN_DEVICE_TYPE_IPC) {
                title = getString(R.string.spin_device_ipc) + ": " + mCurrDev.getSzUserID();
                mPicWidth = 352;
                mPicHeight = 288;
            } else if (mDevType == df.SPIN_DEVICE_TYPE_GPRS) {
                title = getString(R.string.spin_device_gprs) + ": " + mCurrDev.getSzUserID();
            } else {
                title = getString(R.string.spin_device_unknow) + ": " + mCurrDev.getSzUserID();
            }
        }
        mTvTitle.setText(title);
        mBtnBack = (Button) findViewById(R.id.btn_back);
        mBtnBack.setOnClickListener(mBtnClickListener);

        // 初始化视频框
        mVideoView = new com.zenvenex.android.view.VideoView(this, mCurrDev, mPicWidth, mPicHeight);
        // The video view built just above, with the chosen picture size, is added to this
        // container at full width and wrapped height.
        mVideoLayout = (LinearLayout) findViewById(R.id.layout_video_video_panel);
        mVideoLayout.addView(mVideoView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        mVideoView.setBackgroundDrawable(getResources().getDrawable(R.color.color_local_device_bar));
        mVideoCtrlPanelLayout = (LinearLayout) findViewById(R.id.layout_video_ctrl_panel);
        // Starts hidden; tapping the video view toggles it through showVideoCtrlPanel.
        mVideoCtrlPanelLayout.setVisibility(View.INVISIBLE);

        mBtnExpand = (Button) findViewById(R.id.btn_video_ctrl_panel_spand);
        bar = (ProgressBar) findViewById(R.id.proStatus1);

        // 对讲
        mBtnTalk = (Button) findViewById(R.id.btn_video_start_talk);

        // 抓拍
        mBtnSnap = (Button) findViewById(R.id.btn_video_snap);

        // 录像
        mBtnRec = (Button) findViewById(R.id.btn_video_rec);

        // 云台控制
        mBtnCf = (Button) findViewById(R.id.btn_video_cf);

        // 通道1
        mBtnChn1 = (Button) findViewById(R.id.btn_video_chn_1);

        // 通道2
        mBtnChn2 = (Button) findViewById(R.id.btn_video_chn_2);

        // 通道3
        mBtnChn3 = (Button) findViewById(R.id.btn_video_chn_3);

        // 通道4
        mBtnChn4 = (Button) findViewById(R.id.btn_video_chn_4);

        // All these views share one listener, which tells them apart by comparing view ids.
        mVideoView.setOnClickListener(mBtnClickListener);
        mBtnExpand.setOnClickListener(mBtnClickListener);
        mBtnSnap.setOnClickListener(mBtnClickListener);
        mBtnTalk.setOnClickListener(mBtnClickListener);
        mBtnRec.setOnClickListener(mBtnClickListener);
        mBtnCf.setOnClickListener(mBtnClickListener);
        mBtnChn1.setOnClickListener(mBtnClickListener);
        mBtnChn2.setOnClickListener(mBtnClickListener);
        mBtnChn3.setOnClickListener(mBtnClickListener);
        mBtnChn4.setOnClickListener(mBtnClickListener);

        // An IPC shows only channel 1, the one at index 0. INVISIBLE keeps the space the hidden
        // buttons take in the layout.
        if (mDevType == df.SPIN_DEVICE_TYPE_IPC) {
            mBtnChn2.setVisibility(View.INVISIBLE);
            mBtnChn3.setVisibility(View.INVISIBLE);
            mBtnChn4.setVisibility(View.INVISIBLE);
        }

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

        // Must run after every circle image is found above, because initListener attaches
        // listeners to them and changes their visibility.
        initListener();

        mTalkOpt = new TalkOpt(this, mCurrDev);

        mDialogWait = new LoadingDialog(this);
    }

    private View.OnClickListener mBtnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_back) {
                finish();
            } else if (id == mVideoView.getId()) {
                showVideoCtrlPanel();
            } else if (id == mBtnExpand.getId()) {
                showExpandView();
            } else if (id == mBtnSnap.getId()) {
                ToastUtil.show(VideoActivity.this, "您的设备暂不支持此功能", 500);
            } else if (id == mBtnTalk.getId()) {
                // 对讲
                if (!isStartTalk) {
                    // isStartTalk is set before startTalk because the connection task reads it
                    // when it finishes to decide whether to start sending.
                    mBtnTalk.setBackgroundDrawable(getResources().getDrawable(R.color.color_local_device_bar));
                    isStartTalk = true;
                    startTalk();
                } else {
                    // Cleared before stopTalk, so a connection task that still completes will not
                    // start the send thread.
                    isStartTalk = false;
                    mBtnTalk.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_comm_blue_disabled));
                    stopTalk();
                }
            } else if (id == mBtnRec.getId()) {
                // 录像
                ToastUtil.show(VideoActivity.this, "您的设备暂不支持此功能", 500);
            } else if (id == mBtnCf.getId()) {
                // 云台控制
                ToastUtil.show(VideoActivity.this, "您的设备暂不支持此功能", 500);
            } else if (id == mBtnChn1.getId()) {
                // The first press marks the channel as playing, highlights its button, starts
                // playback and records it as current. A second press clears the mark, resets the
                // buttons and stops playback. For example, tapping channel 3 with videoStatus[2]
                // at 0 calls startVideo(2) and sets mCurrentChn to 2.
                if (videoStatus[0] == 0) {
                    videoStatus[0] = 1;
                    updateChnButton(mBtnChn1.getId());
                    startVideo(0);
                    // startVideo only schedules its task, so the current channel is updated at
                    // once and pan-and-tilt commands target it from then on.
                    mCurrentChn = 0;
                } else {
                    videoStatus[0] = 0;
                    // -1 matches no button id, so all four buttons return to their unselected
                    // backgrounds.
                    updateChnButton(-1);
                    stopVideo();
                }
            } else if (id == mBtnChn2.getId()) {
                if (videoStatus[1] == 0) {
                    videoStatus[1] = 1;
                    updateChnButton(mBtnChn2.getId());
                    startVideo(1);
                    mCurrentChn = 1;
                } else {
                    videoStatus[1] = 0;
                    updateChnButton(-1);
                    stopVideo();
                }
            } else if (id == mBtnChn3.getId()) {
                if (videoStatus[2] == 0) {
                    videoStatus[2] = 1;
                    updateChnButton(mBtnChn3.getId());
                    startVideo(2);
                    mCurrentChn = 2;
                } else {
                    videoStatus[2] = 0;
                    updateChnButton(-1);
                    stopVideo();
                }
            } else if (id == mBtnChn4.getId()) {
                if (videoStatus[3] == 0) {
                    videoStatus[3] = 1;
                    updateChnButton(mBtnChn4.getId());
                    startVideo(3);
                    mCurrentChn = 3;
                } else {
                    videoStatus[3] = 0;
                    updateChnButton(-1);
                    stopVideo();
                }
            }
        }
    };

    /**
     * 功能:初始化云台控制面板的监听器
     *
     */
    private void initListener() {
        // Tapping the circle image shows or hides the pan-and-tilt panel through panelChanger(0).
        imgCircle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                panelChanger(0);
            }
        });
        // One listener serves the nine direction images. A press sends the matching move command
        // and a release sends STOP for the ids listed in the second switch.
        View.OnTouchListener touchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int id = v.getId();

                // 点击时候
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    // STOP is the default; an id not listed below keeps it, but no command is sent
                    // for it.
                    command = PtzRequest.STOP;

                    switch (id) {
                        case R.id.imgCircleCenter:
                            // Pressing the center starts automatic scanning rather than a move in
                            // one direction.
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
                }

                // 松开时候
                else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A release always sends STOP, whatever the press had sent.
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

                        default:
                            break;
                    }
                }
                // Returning true consumes ACTION_DOWN; Android then delivers the matching
                // ACTION_UP of the gesture to this listener, which sends the stop.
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
        // The four diagonal images are hidden; invisible views receive no touch events, so only
        // the center and the four straight directions can be pressed.
        imgCircleLeftDown.setVisibility(View.INVISIBLE);
        imgCircleLeftUp.setVisibility(View.INVISIBLE);
        imgCircleRightDown.setVisibility(View.INVISIBLE);
        imgCircleRightUp.setVisibility(View.INVISIBLE);

    }

    /**
     * 设置PTZ命令（异步进程）
     *
     */
    private void ptzCommand() {
        // Each call runs its own task. On API 11 and later, execute() runs tasks one at a time in
        // submission order, so a press is sent before its release.
        final int cmd = command, chn = mCurrentChn;
        new AsyncTask() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Object doInBackground(Object... params) {
                // command and mCurrentChn were taken when the task was created, so a release
                // handled before this runs cannot turn a press into a stop.
                OptDevInfo optDevInfo = new OptDevInfo();
                // The device's id, password and type are copied for every command, so each request
                // carries the device identity.
                optDevInfo.setId(mCurrDev.getSzUserID());
                optDevInfo.setPassword(mCurrDev.getSzPsw());
                optDevInfo.setType(mCurrDev.getlDevType());
                MPNetUtil.setPtzCommand(VideoActivity.this, chn, cmd, optDevInfo);

                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
            }

        }.execute();
    }

    /**
     * 功能:设置动画可见性
     *
     * @param what 0为只显示图种圆圈动画；1代表只显示背景图片；
     */
    private void panelChanger(int what) {
        // For what 0 the states go -1 or 1 to 0 (fade in and show) and 0 to -1 (hide). For what 1
        // the circle is always hidden and the state goes to 1, or from 1 back to -1. In the code
        // shown, only what 0 is passed.
        if (what == 0) {// show
            if (visibilityWhat == -1 || visibilityWhat == 1) {
                // The fade animation starts before the view is made visible, so the circle fades
                // in instead of appearing at once.
                setAnimation(flCircle, R.anim.fade_into);
                flCircle.setVisibility(View.VISIBLE);
                visibilityWhat = 0;
            } else if (visibilityWhat == 0) {// disappear
                flCircle.setVisibility(View.INVISIBLE);
                visibilityWhat = -1;
            }

        } else if (what == 1) {
            if (visibilityWhat == -1 || visibilityWhat == 0) {
                flCircle.setVisibility(View.INVISIBLE);
                visibilityWhat = 1;
            } else if (visibilityWhat == 1) {// disappear
                flCircle.setVisibility(View.INVISIBLE);
                visibilityWhat = -1;
            }
        }
    }

    /**
     * 设置动画
     *
     * @param view
     * @param what
     */
    private void setAnimation(View view, int what) {
        // what is an animation resource id, such as R.anim.fade_into, loaded against this
        // activity.
        Animation anim = AnimationUtils.loadAnimation(VideoActivity.this, what);
        view.startAnimation(anim);
    }

    /**
     * 功能：设置控制面板的可见性；
     *
     */
    private void showVideoCtrlPanel() {
        // Any state other than VISIBLE, including GONE, leads to VISIBLE, so the first tap after
        // hiding always shows the panel.
        if (mVideoCtrlPanelLayout.getVisibility() == View.VISIBLE) {
            mVideoCtrlPanelLayout.setVisibility(View.INVISIBLE);
        } else {
            mVideoCtrlPanelLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 功能：开始对讲
     *
     */
    private void startTalk() {
        // Closing first clears starting and stops the current recorder and track. That lets a loop
        // left from an earlier session end before initGetAudio replaces inRecord, outTrack and
        // client; starting is set again, and startTalkBack called, once the connection is made.
        closeTalkBack();
        try {
            // isStartTalk is already true here, so a successful connection goes on to start the
            // send thread.
            initGetAudio();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 功能：停止对讲
     */
    private void stopTalk() {
        // The recorder and track are released on the talk thread after its loop ends, not in this
        // call.
        closeTalkBack();
    }

    /**
     * 控制通道切换按钮的显示
     *
     * @param id
     */
    private void updateChnButton(int id) {

        // Every button is first reset to its unselected look, then the one whose id matches is
        // highlighted. Channel 1 uses different drawables from channels 2 to 4.
        mBtnChn1.setBackgroundDrawable(getResources().getDrawable(R.color.index_title_text));
        mBtnChn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_comm_blue_disabled));
        mBtnChn3.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_comm_blue_disabled));
        mBtnChn4.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_comm_blue_disabled));
        if (id == mBtnChn1.getId()) {
            mBtnChn1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_video_on));
        } else if (id == mBtnChn2.getId()) {
            mBtnChn2.setBackgroundDrawable(getResources().getDrawable(R.color.color_local_device_bar));
        } else if (id == mBtnChn3.getId()) {
            mBtnChn3.setBackgroundDrawable(getResources().getDrawable(R.color.color_local_device_bar));
        } else if (id == mBtnChn4.getId()) {
            mBtnChn4.setBackgroundDrawable(getResources().getDrawable(R.color.color_local_device_bar));
        }
    }


    /**
     * 显示全屏
     */
    private void showExpandView() {
        ToastUtil.show(this, "您的设备暂不支持全屏", 500);
    }

    // 开始实时播放
    private void startVideo(final int channel) {
        // cancel(true) interrupts the earlier task's thread if it is still running. A cancelled
        // task skips onPostExecute, so the progress bar is hidden by the newer task.
        if (mAsyncTask != null) {
            mAsyncTask.cancel(true);
        }
        mAsyncTask = new AsyncTask() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // onPreExecute runs on the UI thread before doInBackground, so the bar is visible
                // for the whole connection.
                bar.setVisibility(View.VISIBLE);
            }

            @Override
            protected Object doInBackground(Object... params) {
                int res = -1;
                try {
                    // The current stream is stopped before the new channel plays, so switching
                    // channels replaces the stream instead of adding a second one.
                    mVideoView.stopVideo();
                    // res stays -1 if either call throws, so an exception is reported in the same
                    // way as a failed play.
                    res = mVideoView.playVideo(channel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return res;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                bar.setVisibility(View.GONE);
                // DataUtil turns the boxed result into an int; -1 shows the failure toast, and the
                // bar is hidden in every case.
                if (DataUtil.getInt(o) == -1) {
                    ToastUtil.show(VideoActivity.this, "获取视频失败", 500);
                }
            }

        }.execute();
    }

    /**
     * 停止视频
     */
    private void stopVideo() {
        // The stop runs off the UI thread. An exception from the video view is printed, and the
        // null check covers a call made before the view exists.
        new AsyncTask() {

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

        }.execute();
    }

    /**
     * Opens the same connection, microphone and speaker as startTalk, but without calling
     * closeTalkBack first. An IOException is logged under the "audio" tag.
     */
    public void startMonitor() {
        try {
            initGetAudio();
        } catch (IOException e) {
            Log.d("audio", "monitor error ");
            e.printStackTrace();
        }
    }

    /**
     * Stops the client and both audio objects on the calling thread. If one stop throws
     * IllegalStateException, it is logged and the later stops in the block are skipped.
     */
    public void closeMonitor() {
        try {
            if (null != client) {
                client.stopTalk();
                client.stop();
            }
            if (null != inRecord)
                inRecord.stop();
            if (null != outTrack)
                outTrack.stop();
        } catch (IllegalStateException e) {
            Log.d("audio", "close  error ");
            e.printStackTrace();
        }
    }

    public void startTalkBack() {
        // The thread keeps this session's client and audio, which a later talk start replaces in
        // the fields.
        final MPClient talkClient = client;
        final AudioRecord record = inRecord;
        final AudioTrack track = outTrack;
        // Each pass reads up to 320 bytes (20 ms), ADPCM-encodes the bytes actually read, sends
        // them and sleeps 20 ms. The loop repeats until starting is cleared or an exception ends
        // it.
        Thread t = new Thread() {
            @Override
            public void run() {
                try {

                    // One encoder is created per thread and used for every chunk of this session.
                    ADPCM adpcm = new ADPCM();
                    while (starting) {
                        // Reads through the snapshot record, not the inRecord field, but fills the
                        // shared inBytes array.
                        int size = record.read(inBytes, 0, 320);
                        byte[] data = adpcm.encode(inBytes, size);
                        talkClient.sendTalkData(data, data.length);
                        Thread.sleep(20);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // This cleanup runs on the talk thread once the loop ends, whether starting was
                // cleared or an exception broke out. It stops this session's client and stops and
                // releases its recorder and track.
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
     * Clearing starting ends whichever recording or sending loop is running.
     */
    private void StopAudioRecoder() {
        starting = false;
    }

    /**
     * Starts microphone capture at 8000 Hz mono 16-bit and writes the whole inBytes buffer to a
     * WAV-named file under DCIM on a new thread, until starting is cleared. Its cleanup stops
     * client and outTrack, so both must already exist.
     */
    private void DoAudioRecoder() {
        starting = true;
        int SAMPLING_RATE = 8000;
        int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
        int ENCODING = AudioFormat.ENCODING_PCM_16BIT;
        int inBufSize = AudioRecord.getMinBufferSize(SAMPLING_RATE, CHANNEL, ENCODING);
        inRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLING_RATE, CHANNEL, ENCODING, inBufSize);
        inBytes = new byte[inBufSize];
        inRecord.startRecording();
        Thread t = new Thread() {
            @Override
            public void run() {
                try {

                    File sdcardDir = Environment.getExternalStorageDirectory();
                    File audioFile = new File(sdcardDir.getCanonicalPath() + "/DCIM/rec_alarm2.wav");
                    String acd = sdcardDir.getCanonicalPath() + "/DCIM/rec_alarm2.wav";

                    RandomAccessFile RAFile = new RandomAccessFile("/storage/emulated/0/DCIM/rec_alarm2.wav", "rw");

                    ADPCM adpcm = new ADPCM();
                    while (starting) {
                        int size = inRecord.read(inBytes, 0, 320);
                        byte[] data = adpcm.encode(inBytes, size);

                        RAFile.write(inBytes);
                        // Pauses 10 ms between reads, half the talk loop's pause.
                        Thread.sleep(10);
                    }
                    RAFile.close();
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

    // 停止对讲的录音与播放
    public void closeTalkBack() {
        // Clearing starting ends the sending loop. The client is stopped by the talk thread after
        // its loop, not here. A talk still connecting is cancelled, so it starts no talk thread.
        starting = false;
        // Cancelling a task that has already finished has no effect, so this call is harmless
        // after a completed connection.
        if (mTalkTask != null)
            mTalkTask.cancel(true);

        // After a failed connection has released the recorder and track, stop() throws
        // IllegalStateException, which is caught and logged here.
        try {
            if (null != inRecord)
                inRecord.stop();
            if (null != outTrack)
                outTrack.stop();
        } catch (IllegalStateException e) {
            Log.d("audio", "close  error ");
            e.printStackTrace();
        }
    }

    private void initGetAudio() throws IOException {
        // The dialog is shown at once, so this method must be called on the UI thread;
        // onPostExecute dismisses it.
        mDialogWait.setText("对讲连接中...");
        mDialogWait.show();

        // Capture and playback both use 8000 Hz mono 16-bit PCM, with the smallest buffer sizes
        // the platform allows.
        int SAMPLING_RATE = 8000;
        int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
        int ENCODING = AudioFormat.ENCODING_PCM_16BIT;
        int inBufSize = AudioRecord.getMinBufferSize(SAMPLING_RATE, CHANNEL, ENCODING);
        inRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLING_RATE, CHANNEL, ENCODING, inBufSize);
        int outBufSize = AudioTrack.getMinBufferSize(SAMPLING_RATE, AudioFormat.CHANNEL_CONFIGURATION_MONO, ENCODING);
        // STREAM_VOICE_CALL plays received audio as call audio; MODE_STREAM lets the callback
        // write decoded chunks as they arrive.
        outTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, SAMPLING_RATE, AudioFormat.CHANNEL_CONFIGURATION_MONO, ENCODING, outBufSize, AudioTrack.MODE_STREAM);
        // The track plays before any data arrives, so each write from onData is heard without a
        // further start call.
        outTrack.play();

        inBytes = new byte[inBufSize];
        // The microphone starts recording before the connection exists, so capture is already
        // running while the dialog is shown.
        inRecord.startRecording();

        // A new client is made for every session; startTalkBack takes a snapshot of it before a
        // later call replaces it.
        client = new MPClient();

        // The connection is made off the UI thread; the loading dialog stays up until it ends.
        mTalkTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object... params) {
                // Stays -1 if the connection throws, so that counts as failure.
                int res = -1;
                try {
                    // In CMS mode the client connects to the CMS address on port 7971 and is given
                    // the device identity before talk starts. Otherwise startTalk is called
                    // without a start call here.
                    if (MPNetUtil.isCmsModel) {
                        client.start(MPNetUtil.cmsIP, 7971);
                        OptDevInfo optDevInfo = new OptDevInfo();
                        optDevInfo.setId(mCurrDev.getSzUserID());
                        optDevInfo.setPassword(mCurrDev.getSzPsw());
                        optDevInfo.setType(mCurrDev.getlDevType());
                        client.setOptDeviceInfo(optDevInfo);
                    }

                    res = client.startTalk(new Callback() {
                        ADPCM adpcm = new ADPCM();

                        @Override
                        public void onData(Packet packet) {
                            // Each received packet is decoded by one decoder kept for the session,
                            // and the whole result is written to the speaker track. In stream mode
                            // write blocks until the data is queued.
                            byte[] data = adpcm.decode(packet.getData());
                            outTrack.write(data, 0, data.length);
                        }

                        @Override
                        public void onEnd() {

                        }

                        @Override
                        public void onError() {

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
                mDialogWait.dismiss();
                // Only -1 counts as failure; any other result is reported as connected. The loading
                // dialog is dismissed in both cases. A failure ends what initGetAudio started;
                // release() stops the recorder and track.
                if (DataUtil.getInt(o) == -1) {
                    ToastUtil.show(VideoActivity.this, "对讲连接失败", 500);
                    client.stop();
                    inRecord.release();
                    outTrack.release();
                } else {
                    ToastUtil.show(VideoActivity.this, "对讲连接成功", 500);
                    // starting is set only after a successful connection, so the send loop in
                    // startTalkBack begins running at once.
                    starting = true;
                    // startMonitor only listens; the talk button also sends.
                    if (isStartTalk)
                        startTalkBack();
                }
            }
        }.execute();
    }

    @Override
    protected void onDestroy() {
        // Video stopping runs in the background and talk closing only clears the flag and stops
        // audio, so neither holds up destruction. The talk thread then stops its client on its
        // own.
        stopVideo();
        stopTalk();
        super.onDestroy();
    }

    /**
     * Each step only calls super or returns null, so running this task does no work.
     */
    AsyncTask task = new AsyncTask() {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
        }

    };
}
