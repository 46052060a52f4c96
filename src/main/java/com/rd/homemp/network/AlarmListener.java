/*
 * Callbacks that receive each kind of decoded alarm or device registration message.
 */
package com.rd.homemp.network;

public interface AlarmListener {

    void onAlarm(AlarmStatus e);
    void onAlarmEx(AlarmCompleteInfo e);
    void onAlarmFdbj(FDBJ_AlarmCompleteInfo e);
    void onDevRegInfo(DevRegInfo e);
}
