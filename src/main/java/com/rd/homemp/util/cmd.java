/*
 * Holds fixed protocol codes as constants, with no methods or state. Two-byte command codes are
 * char values, so a code such as 0xa800 fits an unsigned 16-bit field without sign trouble.
 * One-byte IPC and channel selectors are byte values. The class also keeps two broadcast addresses
 * and a port number for direct links. Several fields are static but not final, so any code can
 * reassign them at runtime.
 */
package com.rd.homemp.util;

public class cmd {
	public final static char CMD_CMS_LOGIN_IN = 0x1000;  	//登陆
	public final static char CMD_CMS_LOGIN_OUT = 0x1001;  	//登出
	public final static char CMD_CMS_HEART_BEAT = 0x1002;  	//心跳包
	public final static char CMD_CMS_GET_DEV_LIST = 0x1003; //获取设备列表
	
	public final static char CMD_CMS_GET_ALL_ALARM_INFO = 0x1090; //获取所有的报警面板状态
	public final static char CMD_GET_ALL_ALARM_COUNT = 0x1091; //获取现在的用户所有的防区个数
	
	public final static char CMD_START_VIDEO = 0x90a2; //监控设备
	public final static char CMD_STOP_VIDEO = 0x9003; //停止监控设备
	
	public final static char CMD_CMS_SET_BCF_STATUS = 0xa800; //配置报警面板状态
	public final static char CMD_CMS_READ_BCF_STATUS = 0x9810; //请求报警面板状态

	public final static char CMD_CMS_GET_IPC_PARAM = 0x9100; //获取IPC网络参数
	public final static char CMD_CMS_SET_IPC_PARAM = 0xa100; //设置IPC网络参数
	public final static char CMD_CMS_SET_IPC_TIME = 0xa600; //设置时间
	
	////////////////以下是ipc命令/////////////////////
	public final static byte IPC_CHANNEL_NET_PARAM = (byte)0xa1; //获取网络参数
	/**
	 * Literals above 0x7f need the (byte) cast and are stored as negative numbers, so 0xa0 becomes
	 * -96. They match a byte read by DataInput.readByte, but not the 0–255 int that
	 * InputStream.read returns unless that int is first cast to byte.
	 */
	public final static byte IPC_CHANNEL_VERSION = (byte)0xa0;   //获取固件版本
	public final static byte IPC_CHANNEL_EMAIL = (byte)0xaa;  //邮件
	public final static byte IPC_CHANNEL_FTP = (byte)0xab;  //FTP
	public final static byte IPC_CHANNEL_CENTER = (byte)0xac;  //中心
	
	public final static byte IPC_CHANNEL_NETWORK_EX = (byte)0xa9;  //ssid p2p
	public final static byte IPC_CHANNEL_REC_INFO = (byte)0xa7;  // 录像计划
	public final static byte IPC_CHANNEL_SYS_INFO = (byte)0xa6;  // 系统配置
	public final static byte IPC_CHANNEL_MAINPANEL_INFO = (byte)0xa5;  // 操作面板信息
	public final static byte IPC_CHANNEL_ZONE_INFO = (byte)0xa4;  // 防区信息
	public final static byte IPC_CHANNEL_REMOTE_INFO = (byte)0xa3;  // 设置遥控器信息
	public final static byte IPC_CHANNEL_WXDM = (byte)0xa2;  // 设置芯信息
	
	public final static byte IPC_CHANNEL_FORMAT_DISK = (byte)0xa8;  //格式化磁盘
	/////////////////////end////////////////////////////
	
	public final static String CMD_BroadCast_IP_255 = "255.255.255.255";
	public final static String CMD_BroadCast_IP_224 = "224.0.0.1";
	public static char CMD_FDBJ_DEV_GET_PARAM = 0x3a05; //获取设备配置信息

	public static char CMD_FDBJ_CLIENT_GET_ALLCOMUSER = 0x3b02;
	
	/**
	 * This has the same value, 0xa600, as CMD_CMS_SET_IPC_TIME, so a switch over these char codes
	 * cannot list both as separate cases.
	 */
	public static char CMD_S_NTP = 0xa600; //设置NTP服务器（NTP）

	public static char CMD_BRAODCAST_CFG = 0x4002; //广播设置

	public static char CMD_SET_SYSPARAM = 0x3a04; //设置系统参数

	public final static char CMD_FDBJ_DEV_UPLOAD_ALARMMSG = 0x3a07;  //报警

	public final static char CMD_IPC_DirectLink = 0x2001; //ipc直接连接
	public final static char CMD_GPRS_DirectLink = 0x2002; //gprs主机连接
	public final static int CMD_IPC_DirectLink_Port = 6068; //ipc连接端口
	
	
	/**
	 * Single-byte channel selectors numbered 1 to 8; they never collide with the IPC channel bytes
	 * above, which all lie between 0xa0 and 0xac.
	 */
	public static byte CMD_CHANNEL_SET_REMOTE = 0x01; 
	public static byte CMD_CHANNEL_SET_PASSWORD = 0x02; 
	public static byte CMD_CHANNEL_SET_NET = 0x03; 
	public static byte CMD_CHANNEL_GET_TIME = 0x04; 
	public static byte CMD_CHANNEL_SET_ZOONE = 0x05;
	public static byte CMD_CHANNEL_SET_SYSOPTION = 0x06;
	public static byte CMD_CHANNEL_GET_BCFSTATUS = 0x07;//获取报警面板状态
	public static byte CMD_CHANNEL_SET_BCFSTATUS = 0x08;//设置报警面板状态
}
