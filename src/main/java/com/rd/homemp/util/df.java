/*
 * Collects shared constants for frame flags, alarm-linkage bit positions, bundle keys, status and
 * mode codes and image-cache settings, along with four static helpers. getAlarmCode turns a device
 * status into a code string, and getAlarm turns a code string into a Chinese label, so the pair
 * "3310"/"3311" leads from online state to its text. getDHMS formats the current local time.
 * wakeUpAndUnlock turns the screen on, lifts a non-secure lock screen and hands the keyguard lock
 * back to the caller. Every member is static, so no instance is needed.
 */
package com.rd.homemp.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

import java.util.Calendar;

public class df {
	public static final String CACHE_FOLDER_NAME = "RDHomeMP";
	
	public static final int AUDIO_FRAME_FLAG = 0x62773130; //音频
	public static final int VIDEO_I_FRAME_FLAG = 0x63643030; //视频关键帧
	public static final int VIDEO_P_FRAME_FLAG = 0x63643130; //视频非关键帧
	
	/**
	 * These are bit positions inside one linkage byte and fall in the 0~7 range that
	 * RdDataUtil.getBit, setBit and clearBit accept once cast to byte. For example,
	 * setBit((byte)0, (byte)RD_ALARM_LINK_BIT_REC) gives 0x04, and getBit(0x04, 2) then returns 1.
	 */
	public static final int RD_ALARM_LINK_BIT_VIDEO		= 0;  	/* 视频 */
	public static final int RD_ALARM_LINK_BIT_EMAIL		= 1;	/*发邮件*/
	public static final int RD_ALARM_LINK_BIT_REC			= 2;	/*录像*/
	public static final int RD_ALARM_LINK_BIT_SNAP		= 3;	/*联动抓拍*/
	public static final int RD_ALARM_LINK_BIT_FTP			= 4;	/* FTP*/
	
    public static final String BUNDLE_DEV_KEY = "devRegInfo";
    public static final String BUNDLE_ALARM_INFO = "alarmInfo";
    public static final String BUNDLE_WIRELESS_INFO = "wirelessinfo";
    
    
	public static final int DEVICE_OFFLINE_STATUS = 0; //设备离线
	public static final int DEVICE_ONLINE_STATUS = 1; //设备在线
	

	public static final int WXDM_TYPE_HONGWAI = 0x20; //红外
	public static final int WXDM_TYPE_REOMTE = 0x40; //遥控器
	
	public static String BROADCAST_IP_224 = "224.0.0.1";
	public static int DEVICE_BROADCAST_PORT = 7845;
    public static final int RES_SUCCESS = 0;
    public static final int RES_FAILURE = -1;
    public static final int WIFI_AES = 0;
    public static final int WIFI_OPEN = 1;
    public static final int WIFI_UNUSED = 0;
    public static final int WIFI_USED = 1;
    

    public static final int SPIN_DEVICE_TYPE_IPC = 0;
    public static final int SPIN_DEVICE_TYPE_GPRS = 1;
    public static final int SPIN_DEVICE_TYPE_DVR = 2;
    public static final int SPIN_DEVICE_TYPE_UNKNOW = 3;
    
	public static final int GET_ALL_DEV = -1; //获取所有设备
	

	/**
	 * Five distinct panel states numbered 0 to 4, with BCF_ERROR as the highest value.
	 */
	public static final int BCF_WCBF = 0; //未撤布防
	public static final int BCF_ZJBF = 1; //在家布防
	public static final int BCF_CF = 2; //撤防
	public static final int BCF_QCJB = 3; //全程警报
	public static final int BCF_ERROR = 4; //防区错误
	
	public static final int RD_MSG_START_VIDEO_SUCCESS = 0x1001;
	public static final int RD_MSG_START_VIDEO_FAILURE = 0x1002;	
	public static final int RD_MSG_START_TALK_SUCCESS = 0x1003;
	public static final int RD_MSG_START_TALK_FAILURE = 0x1004;
	public static final int RD_MSG_TALK_ERROR = 0x1005;

	//////////////本地网卡接口
	public static final int NET_INTERFACE_ETH0 = 0;
	public static final int NET_INTERFACE_WIFI = 1;
    /**
     * The border scale is 1/32, so at the 32-pixel minimum size the border works out to 32 ×
     * 0.03125 = 1 pixel. The path constant is a fixed absolute path rather than one asked from the
     * system.
     */
    public static class Image {
    	//头像的边框大小
    	public static final float  USER_HEADER_ROUND_SCALE = 0.03125f;
    	//头像的最小尺寸大小
    	public static final int USER_HEADER_MIN_SIZE =32;
    	// 头像图片存放的路径
    	public static final String USER_HEADER_PATH = "/sdcard/RDHomeMP/";
    	
    	//头像的图片名称
    	public static final String USER_HEADER_FILE_NAME = "header";
    	//灰色头像的图片名称
    	public static final String USER_GRAY_HEADER_FILE_NAME = "header_gray";
    	//头像的临时图片名称
    	public static final String USER_HEADER_TEMP_FILE_NAME = "temp";

    }
    
   
    public static final int NOTIFI_ID = 0x1123;
    /**
     * Only DEVICE_ONLINE_STATUS (1) yields "3310". DEVICE_OFFLINE_STATUS (0) and any other value,
     * such as -1, yield "3311". getAlarm maps these two codes to 设备上线 and 设备离线.
     */
    public static String getAlarmCode(int state){
    	if (state==DEVICE_ONLINE_STATUS){
    		return "3310";
    	}else{
    		return "3311";
    	}
    }
	/**
	 * Matches the code by exact, case-sensitive string equality, and the first matching branch
	 * decides the label. A code with surrounding spaces or an unlisted code such as "9990" falls
	 * through every branch and returns the empty string. A null code throws NullPointerException
	 * at the first equals call.
	 */
	public static String getAlarm(String alarmcode){
		String strAlarm = "";
		
		//1134延时
		//1131周界防范
		//1132盗警
		//1133有声盗窃
		//1101紧急
		//1110火警
		//1137拆动
		//1401撤防
		//1301交流掉电
		//1384探测器低压
		//1381探测器丢失
		//3301交流恢复
		//3350电话故障恢复
		//1306编程改动
		//1302系统电池低压
		//3302系统低压恢复
		//1601手动测试
		//3110火警恢复
		//1351电话线路故障
		//1350通讯故障
		//3350通讯故障恢复
		//1450无效布撤防
		//1100医疗
		//2103网线断开
		//2104无声劫盗
		if (alarmcode.equals("1134")){      //1134延时
			strAlarm = "延时";
		}else if(alarmcode.equals("1131")){    //1131周界
			strAlarm = "周界";
		}else if(alarmcode.equals("1132")){    //盗警
			strAlarm = "盗警";
		}else if(alarmcode.equals("1133")){    //有声盗窃
			strAlarm = "有声盗窃";
		}else if(alarmcode.equals("1101")){   //紧急
			strAlarm = "紧急";
		}else if(alarmcode.equals("1110")){    //火警
			strAlarm = "火警";
		}else if(alarmcode.equals("1137")){   //拆动
			strAlarm = "拆动";
		}else if(alarmcode.equals("1401")){   //撤防
			strAlarm = "撤防";
		}else if(alarmcode.equals("3401")){   //外出布防
			strAlarm = "外出布防";
		}else if(alarmcode.equals("3456")){   //留守布防
			strAlarm = "留守布防";
		}else if(alarmcode.equals("1301")){   //交流掉电
			strAlarm = "交流掉电";
		}else if(alarmcode.equals("1384")){   //探测器低压
			strAlarm = "探测器低压";
		}else if(alarmcode.equals("1381")){   //探测器丢失
			strAlarm = "探测器丢失";
		}else if(alarmcode.equals("3301")){   //交流恢复
			strAlarm = "交流恢复";
		}else if(alarmcode.equals("3350")){   //"电话故障恢复"
			strAlarm = "电话故障恢复";            //电话与通讯一样
		}else if(alarmcode.equals("1306")){   //"编程改动"
			strAlarm = "编程改动";
		}else if(alarmcode.equals("1302")){   //"系统电池低压"
			strAlarm = "系统电池低压";
		}else if(alarmcode.equals("3302")){   //"系统低压恢复"
			strAlarm = "系统低压恢复";
		}else if(alarmcode.equals("1601")){   //"手动测试"
			strAlarm = "手动测试";
		}else if(alarmcode.equals("1602")){   //"定时测试报告"
			strAlarm = "定时测试报告";
		}else if(alarmcode.equals("3110")){  //"火警恢复"
			strAlarm = "火警恢复";
		}else if(alarmcode.equals("1351")){   //"电话线路故障"
			strAlarm = "电话线路故障";
		}else if(alarmcode.equals("1350")){   //"通讯故障"
			strAlarm = "通讯故障";
		}else if(alarmcode.equals("3350")){   //"通讯故障恢复"
			strAlarm = "通讯故障恢复";
		}else if(alarmcode.equals("1450")){   //"无效布撤防"
			strAlarm = "无效布撤防";
		}else if(alarmcode.equals("1100")){   //"医疗"
			strAlarm = "医疗";
		}
		else if(alarmcode.equals("0")){   //"硬盘满"
			strAlarm = "硬盘满";
		}
		else if(alarmcode.equals("1")){   //"ip冲突"
			strAlarm = "ip冲突";
		}
		else if(alarmcode.equals("2")){   //"联动触发"
			strAlarm = "联动触发";
		}
		else if(alarmcode.equals("3")){   //"硬盘错误"
			strAlarm = "硬盘错误";
		}
		else if(alarmcode.equals("4")){   //"视频丢失"
			strAlarm = "视频丢失";
		}
		else if(alarmcode.equals("9999")){   //"移动侦测"
			strAlarm = "移动侦测";
		}else if(alarmcode.equals("9998")){   //"视频遮盖"
			strAlarm = "视频遮盖";
		}
		else if(alarmcode.equals("9997")){   //"报警主机异常"
			strAlarm = "报警主机异常";
		}
		else if(alarmcode.equals("9996")){   //"内部防区"
			strAlarm = "内部防区";
		}
		else if(alarmcode.equals("9995")){   //""无声盗窃""
			strAlarm = "无声盗窃";
		}
		else if(alarmcode.equals("2103")){   //"网线断开"
			strAlarm = "网线断开";
		}
		else if(alarmcode.equals("2104")){   //"无声劫盗"
			strAlarm = "无声劫盗";
		}
		else if(alarmcode.equals("4101")){   //"内部盗窃"
			strAlarm = "内部盗窃";
		}
		
		else if(alarmcode.equals("4102")){   //"出入盗窃"
			strAlarm = "出入盗窃";
		}
		else if(alarmcode.equals("4103")){   //"劫持盗窃"
			strAlarm = "劫持盗窃";
		}
		else if(alarmcode.equals("4104")){   //"双次触发"
			strAlarm = "双次触发";
		}
		else if(alarmcode.equals("4105")){   //"有声报警"
			strAlarm = "有声报警";
		}
		else if(alarmcode.equals("4106")){   //"开门"
			strAlarm = "开门";
		}
		else if(alarmcode.equals("4107")){   //"关门"
			strAlarm = "关门";
		}
		else if(alarmcode.equals("4108")){   //"通道异常"
			strAlarm = "通道异常";
		}
		
		else if(alarmcode.equals("9989")){   //"视频恢复"
			strAlarm = "视频恢复";
		}
		
		else if(alarmcode.equals("9991")){   //"防区故障"
			strAlarm = "防区故障";
		}
		
		else if(alarmcode.equals("3310")){   //"设备上线"
			strAlarm = "设备上线";
		}
		else if(alarmcode.equals("3311")){   //"设备离线"
			strAlarm = "设备离线";
		}
		// Callers can test for an empty result to detect a code with no label.
		return strAlarm;
	}
	
	/**
	 * Uses the default time zone and locale. Calendar months are zero-based, so March comes out as
	 * 3 only because of the +1. Fields are not zero-padded, so 9:05:07 on the fourth of March ends
	 * in "-3-4 9:5:7".
	 */
	public static String getDHMS(){
		Calendar now = Calendar.getInstance();
		return now.get(Calendar.YEAR)+"-"+(now.get(Calendar.MONTH)+1)
			+"-"+now.get(Calendar.DAY_OF_MONTH)+" "
			+now.get(Calendar.HOUR_OF_DAY)+":"+now.get(Calendar.MINUTE)+":"
			+now.get(Calendar.SECOND);
	}

	/**
	 * Needs the DISABLE_KEYGUARD and WAKE_LOCK permissions. The returned lock is the caller's
	 * handle for putting the keyguard back. Each call creates a new KeyguardLock, so a caller
	 * should keep and re-enable the one it got.
	 */
	public static KeyguardManager.KeyguardLock wakeUpAndUnlock(Context context) {
		KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");
		// This dismisses only a non-secure keyguard; a PIN, pattern or password lock stays in
		// place. The caller keeps the lock and calls reenableKeyguard() when its screen is
		// destroyed.
		kl.disableKeyguard();
		
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP makes acquiring the lock turn the screen on. Releasing it at once
		// keeps the device from being held awake, and the screen then follows its normal timeout.
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
		wl.acquire();
		wl.release();
		return kl;
	}
}
