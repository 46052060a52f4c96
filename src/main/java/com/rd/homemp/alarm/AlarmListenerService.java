/*
 * Runs in the background, listens for alarm and device-status events from an MPClient and turns
 * each into a popup activity and a status-bar notification. onCreate starts a worker thread that
 * creates the client and registers one AlarmListener. Three of its callbacks go to parse methods,
 * which copy the event into a serializable AlarmContent, post it to mHandler to start the popup,
 * and then post a notification under the shared df.NOTIFI_ID, so each new one replaces the last.
 * onAlarm instead starts its popup directly, and only for type 0x41. onDestroy waits for the
 * worker thread before stopping the client.
 */
package com.rd.homemp.alarm;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.rd.homemp.R;
import com.rd.homemp.activity.AlarmPopExActivity;
import com.rd.homemp.activity.AlarmPopPlusActivity;
import com.rd.homemp.activity.MainActivity;
import com.rd.homemp.data.DeviceList;
import com.rd.homemp.network.AlarmCompleteInfo;
import com.rd.homemp.network.AlarmContent;
import com.rd.homemp.network.AlarmListener;
import com.rd.homemp.network.AlarmStatus;
import com.rd.homemp.network.DevRegInfo;
import com.rd.homemp.network.FDBJ_AlarmCompleteInfo;
import com.rd.homemp.network.MPClient;
import com.rd.homemp.network.MPNetUtil;
import com.rd.homemp.util.df;

public class AlarmListenerService extends Service implements Runnable {

    /**
     * Message code handled by mHandler; each parse method posts it with an AlarmContent in obj.
     */
    private static final int MSG_START_ACTIVITY = 0x1234;
    MPClient client;
    private Thread mThread;
    /**
     * Text pieces for the notifications: alarmtext is the ticker, alarmzone precedes the defence
     * area in the title, and alarmcontext precedes the alarm or status text.
     */
    private String alarmtext = "报警";
    private String alarmzone = "防区:";
    private String alarmcontext = "警情:";

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the service, which for an Android service is the main thread; popups posted by the parse
     * methods start there whatever thread called them.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MSG_START_ACTIVITY: {
                    AlarmContent alarmInfo = (AlarmContent) msg.obj;
                    // API 16 and above get AlarmPopPlusActivity, older versions
                    // AlarmPopExActivity; both receive the same AlarmContent under
                    // df.BUNDLE_ALARM_INFO.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(df.BUNDLE_ALARM_INFO, alarmInfo);

                        Intent i = new Intent(AlarmListenerService.this, AlarmPopPlusActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // A service has no activity task of its own, so NEW_TASK is needed for
                        // startActivity from this context; CLEAR_TOP removes activities stacked
                        // above an existing instance of the popup.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtras(bundle);
                        startActivity(i);
                    } else {
                        // do something for phones running an SDK before Jelly
                        // Bean.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(df.BUNDLE_ALARM_INFO, alarmInfo);

                        Intent i = new Intent(AlarmListenerService.this, AlarmPopExActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtras(bundle);
                        startActivity(i);
                    }

                }
                break;
            }
        }
    };

    @Override
    public void run() {
        try {
            // Assigned on the worker thread; onDestroy waits for that thread before it reads it.
            client = new MPClient();

            if (MPNetUtil.isCmsModel) {

            }
            Log.i("alarmListenerService", "start to alarm");
            client.registerAlarmListener(new AlarmListener() {

                @Override
                public void onDevRegInfo(DevRegInfo devreginfo) {
                    parseDevOnLine(devreginfo);
                }

                @Override
                public void onAlarmEx(AlarmCompleteInfo mAlarmInfoEx) {
                    parseAlarm(mAlarmInfoEx);
                }

                @Override
                public void onAlarm(AlarmStatus as) {
                    int type = as.getType();
                    String status = as.getStatus();

                    Log.i("alarmListenerService", "onAlarm:" + as.toString());

                    // Only status type 0x41 starts a popup, with its channel passed as the eyeNum
                    // extra; any other type is only logged.
                    if (type == 0x41) {
                        int eyeNum = as.getCh();
                        Bundle bundle = new Bundle();
                        bundle.putInt("eyeNum", eyeNum);

                        // Unlike the handler path, this start omits CLEAR_TOP and carries an int
                        // extra rather than an AlarmContent.
                        Intent i = new Intent(AlarmListenerService.this, AlarmPopExActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtras(bundle);
                        startActivity(i);

                        Log.i("alarmListenerService", "65 onAlarm:" + as.toString());
                    }
                }

                @Override
                public void onAlarmFdbj(
                        FDBJ_AlarmCompleteInfo fdbjAlarmCompleteInfo) {
                    parseFdbjAlarm(fdbjAlarmCompleteInfo);
                }

            });
        } catch (Exception e) {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The thread runs run() once, which creates the client and registers the listener;
        // onCreate returns without waiting for it.
        mThread = new Thread(this);
        mThread.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // If the MPClient constructor threw inside run, client stays null, so it is checked
            // before stop.
            mThread.join();
            if (client != null) {
                client.stop();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 分析发送过来的报警数据
    private void parseFdbjAlarm(FDBJ_AlarmCompleteInfo info) {
        // FDBJ alarms never link video: channel 0 and linkVideo false; the device name comes from
        // the user basic info.
        AlarmContent alarmInfo = new AlarmContent();
        alarmInfo.setAlarmCode(info.getAlarmInfo().szAlarmCode);
        alarmInfo.setDevId(info.getAlarmInfo().szDevId);
        alarmInfo.setDateTime(info.getAlarmInfo().szAlarmDateTime);
        alarmInfo.setZone(info.getAlarmInfo().nDefenceArea);
        alarmInfo.setDevName(info.getUserBasicInfo().getSzUserName());
        alarmInfo.setVideoChn(0);
        alarmInfo.setLinkVideo(false);

        Message msg = new Message();
        msg.obj = alarmInfo;
        msg.what = MSG_START_ACTIVITY;
        mHandler.sendMessage(msg);

        String alarmStr = alarmcontext + df.getAlarm(info.getAlarmInfo().szAlarmCode);
        // Passes isOngoing true; the title is the device ID, a space, the zone label and the
        // defence area, and the text is the alarm label followed by df.getAlarm's result for the
        // code.
        showNotification(this, MainActivity.class,
                R.drawable.alarm_icon, alarmtext,
                info.getAlarmInfo().szDevId + " " + alarmzone + info.getAlarmInfo().nDefenceArea, alarmStr,
                df.NOTIFI_ID, true, alarmInfo);
    }

    // 分析发送过来的报警数据
    private void parseAlarm(AlarmCompleteInfo info) {
        // Adds one to the event's channel: nChannel 0 becomes video channel 1, nChannel 3 becomes
        // 4.
        int chn = info.getAlarmInfo().nChannel + 1;
        String alarmCode = info.getAlarmInfo().szAlarmCode;

        AlarmContent alarmInfo = new AlarmContent();

        alarmInfo.setAlarmCode(info.getAlarmInfo().szAlarmCode);
        alarmInfo.setDevId(info.getAlarmInfo().szCamId);
        alarmInfo.setDateTime(info.getAlarmInfo().szAlarmDateTime);
        alarmInfo.setZone(info.getAlarmInfo().nDefenceArea);
        alarmInfo.setDevName(info.getUserBasicInfo().getSzUserName());

        // Streaming type 2 marks the alarm as having no linked video; every other value, including
        // 0, links video on channel chn.
        if (info.getAlarmInfo().nStreamingType == 2) {
            alarmInfo.setLinkVideo(false);
        } else {
            alarmInfo.setLinkVideo(true);
        }
        alarmInfo.setVideoChn(chn);
        //根据报警码更新设备状态
        if (alarmCode.equals("3401")) {
            DeviceList.getInstance().updateBcfStatus(info.getAlarmInfo().szCamId, df.BCF_WCBF);
        } else if (alarmCode.equals("3456")) {
            DeviceList.getInstance().updateBcfStatus(info.getAlarmInfo().szCamId, df.BCF_ZJBF);
        } else if (alarmCode.equals("1401")) {
            DeviceList.getInstance().updateBcfStatus(info.getAlarmInfo().szCamId, df.BCF_CF);
        }

        Message msg = new Message();
        msg.obj = alarmInfo;
        msg.what = MSG_START_ACTIVITY;
        mHandler.sendMessage(msg);

        String alarmStr = alarmcontext + df.getAlarm(info.getAlarmInfo().szAlarmCode);

        showNotification(this, MainActivity.class,
                R.drawable.alarm_icon,
                alarmtext,
                info.getAlarmInfo().szCamId + " " + alarmzone + info.getAlarmInfo().nDefenceArea,
                alarmStr,
                df.NOTIFI_ID, true, alarmInfo);

    }

    // 设备上下线
    private void parseDevOnLine(DevRegInfo devRegInfo) {

        AlarmContent alarmInfo = new AlarmContent();
        // An online/offline report is shown as an alarm too: the code comes from the online flag,
        // the time is taken now rather than from the event, and there is no zone or video.
        alarmInfo.setAlarmCode(df.getAlarmCode(devRegInfo.getnIsOnline()));
        alarmInfo.setDevId(devRegInfo.getSzUserID());
        alarmInfo.setDateTime(df.getDHMS());
        alarmInfo.setZone(0);
        alarmInfo.setDevName(devRegInfo.getSzUserName());
        alarmInfo.setVideoChn(0);
        alarmInfo.setLinkVideo(false);

        Message msg = new Message();
        msg.obj = alarmInfo;
        msg.what = MSG_START_ACTIVITY;
        mHandler.sendMessage(msg);

        DeviceList.getInstance().updateOnlineStatus(devRegInfo.getSzUserID(), devRegInfo.getnIsOnline());

        // Only a flag equal to df.DEVICE_OFFLINE_STATUS gives the offline text; any other value
        // reads as online.
        String statusStr = devRegInfo.getnIsOnline() == df.DEVICE_OFFLINE_STATUS ? "设备离线" : "设备在线";
        String alarmStr = alarmcontext + statusStr;
        // isOngoing is false, so this status notification can be swiped away, and it still
        // replaces any alarm notification under df.NOTIFI_ID.
        showNotification(this, MainActivity.class, R.drawable.alarm_icon,
                alarmtext, devRegInfo.getSzUserID() + " 设备状态", alarmStr, df.NOTIFI_ID, false, alarmInfo);
    }

    private void showEyeActivity(AlarmCompleteInfo info) {
        int chn = info.getAlarmInfo().nChannel + 1;
        AlarmContent alarmInfo = new AlarmContent();
        alarmInfo.setAlarmCode(info.getAlarmInfo().szAlarmCode);
        alarmInfo.setDevId(info.getAlarmInfo().szCamId);
        alarmInfo.setDateTime(info.getAlarmInfo().szAlarmDateTime);
        alarmInfo.setZone(info.getAlarmInfo().nDefenceArea);
        if (info.getAlarmInfo().nStreamingType == 2) {
            alarmInfo.setVideoChn(-1);
        } else {
            alarmInfo.setVideoChn(chn);
        }

        Message msg = new Message();
        msg.obj = alarmInfo;
        msg.what = MSG_START_ACTIVITY;
        mHandler.sendMessage(msg);
    }

    private void showFdbjIndexActivity(FDBJ_AlarmCompleteInfo info) {
        int chn = info.getAlarmInfo().nDefenceArea;
        AlarmContent alarmInfo = new AlarmContent();
        alarmInfo.setAlarmCode(info.getAlarmInfo().szAlarmCode);
        alarmInfo.setDevId(info.getAlarmInfo().szDevId);
        alarmInfo.setDateTime(info.getAlarmInfo().szAlarmDateTime);
        alarmInfo.setZone(info.getAlarmInfo().nDefenceArea);
        alarmInfo.setVideoChn(-1);

        Message msg = new Message();
        msg.obj = alarmInfo;
        msg.what = MSG_START_ACTIVITY;
        mHandler.sendMessage(msg);
    }

    /**
     * Posts under notifyId. With isOngoing set, the notification cannot be swiped away and
     * FLAG_INSISTENT repeats its sound until it is cancelled or the shade is opened.
     */
    private static void showNotification(Context context, Class page,
                                         Integer smallicon, String ticker, String contentTitle,
                                         String contentText, int notifyId, boolean isOngoing,
                                         AlarmContent alarmInfo) {

        NotificationManager nManager;
        nManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Tapping the notification opens page, which every caller here sets to MainActivity, with
        // the AlarmContent in its extras; SINGLE_TOP delivers it to an instance already on top
        // instead of starting another.
        Intent notificationIntent = new Intent(context, page);

        Bundle b = new Bundle();
        b.putSerializable(df.BUNDLE_ALARM_INFO, alarmInfo);

        notificationIntent.putExtras(b);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // With request code 0, a matching existing PendingIntent is returned, because extras do
        // not count in the match; FLAG_UPDATE_CURRENT gives it this event's extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        // 设置信息
        nManager.createNotificationChannel(new NotificationChannel("alarm", ticker, NotificationManager.IMPORTANCE_HIGH));
        Notification notification = new Notification.Builder(context, "alarm").setSmallIcon(smallicon)
                .setTicker(ticker).setContentTitle(contentTitle).setContentText(contentText)
                .setContentIntent(contentIntent).build();

        if (isOngoing) {
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            notification.flags |= Notification.FLAG_NO_CLEAR;
            notification.flags |= Notification.FLAG_INSISTENT;

        }

        notification.defaults |= Notification.DEFAULT_SOUND;

        // Pattern values are milliseconds alternating wait and vibrate: start at once, vibrate
        // 100, pause 200, vibrate 300.
        notification.vibrate = new long[]{0, 100, 200, 300};

        // Opaque green LED, on for 300 ms and off for 1000 ms; FLAG_SHOW_LIGHTS enables it.
        notification.ledARGB = 0xff00ff00;
        notification.ledOnMS = 300;
        notification.ledOffMS = 1000;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;

        // Posting under an ID already shown replaces that notification rather than adding one.
        nManager.notify(notifyId, notification);

    }

    /**
     * 判断栈顶是否为报警弹窗
     */
    @SuppressWarnings("deprecation")
    private boolean isTopActivity() {
        boolean isTop = false;
        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        Log.d("hoomp", "isTopActivity = " + cn.getClassName());
        if (cn.getClassName().contains("AlarmPopActivity")) {
            isTop = true;
        }
        return isTop;
    }

}
