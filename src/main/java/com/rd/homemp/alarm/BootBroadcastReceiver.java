/*
 * Starts AlarmListenerService for every broadcast delivered to it, without checking the intent's
 * action, then logs that the start was requested.
 */
package com.rd.homemp.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootBroadcastReceiver extends BroadcastReceiver {  
  
    @Override  
    public void onReceive(Context context, Intent intent) {  
        Intent service = new Intent(context, AlarmListenerService.class);  
        context.startService(service);  
        Log.v("TAG", "开机自动服务自动启动.....");  
    }  
}
