/*
 * MPClient talks to a server over TCP in two ways: a synchronous request/reply channel opened by
 * start, and a background loop on a second socket that pings and passes incoming alarm and device
 * messages to an AlarmListener. Every public cms method builds a request object and hands it to
 * sendRequest, which writes and flushes it, picks a response class from the command and channel,
 * and reads that reply before returning. Both sockets share the in, out, dataIn and dataOut
 * fields, so whichever of start or connect_timeout ran last decides which socket those streams
 * belong to. Call start before any request; stop closes both sockets and clears the listener.
 */
package com.rd.homemp.network;

import android.util.Log;

import com.qianzhi.core.io.ReverseDataInput;
import com.qianzhi.core.io.ReverseDataOutput;
import com.qianzhi.core.log.Logger;
import com.rd.homemp.data.DeviceList;
import com.rd.homemp.util.cmd;
import com.rd.homemp.util.df;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

public class MPClient {
	/**
	 * Set true by start and connect_timeout and false by stop; volatile so isStarted reads the
	 * latest value from any thread.
	 */
	volatile boolean started = false;
	/**
	 * Null until start runs; sendRequest returns null while it is null. stop closes it but leaves
	 * the reference set.
	 */
	Socket socket;
	/**
	 * These four stream fields are reassigned by both start and connect_timeout; they always point
	 * at the socket connected most recently.
	 */
	InputStream in;
	OutputStream out;
	DataOutput dataOut;
	DataInput dataIn;

	Logger log = Logger.getLogger("homemp");

	/**
	 * Connects while the caller waits, so call it off the UI thread. Reads time out after 120 s of
	 * silence. The output is buffered, so nothing reaches the wire until flush is called.
	 */
	public void start(String ip, int port) throws IOException {
		log.debug("client ip:" + ip + "  port:" + port);
		socket = new Socket(ip, port);
		socket.setKeepAlive(true);
		// 120 * 1000 = 120000 ms; a response read that waits longer throws SocketTimeoutException,
		// an IOException, which sendRequest turns into a null result.
		socket.setSoTimeout(120 * 1000);
		in = new BufferedInputStream(socket.getInputStream());
		out = new BufferedOutputStream(socket.getOutputStream());
		dataIn = new ReverseDataInput(new DataInputStream(in));
		dataOut = new ReverseDataOutput(new DataOutputStream(out));
		// Runs only after every stream is built, so a failed connect throws before started can
		// change.
		started = true;
	}

	/**
	 * Safe to call before start: each socket is closed only if it exists, and close errors are
	 * only printed.
	 */
	public void stop() {
		this.started = false;
		// The background loop started by registerAlarmListener checks this field before each
		// reconnect attempt and stops when it finds null.
		alarmListener = null;
		if (socket != null) {
			try {
				socket.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		if (longSocket != null) {
			try {
				longSocket.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	// 是否在CMS服务器登录
	private OptDevInfo optDevInfo;

	/**
	 * Once this is set, every request that isCMSRequest accepts carries this block after its own
	 * bytes; pass null to stop adding it.
	 */
	public void setOptDeviceInfo(OptDevInfo optDevInfo) {
		this.optDevInfo = optDevInfo;
	}

	/**
	 * Returns false when no optDevInfo is set, and false for login, heartbeat, device list, alarm
	 * info and alarm count. It returns true for every other command, so those requests get the
	 * extra block.
	 */
	private boolean isCMSRequest(Request request) {
		if (optDevInfo == null)
			return false;
		if (request.getCommand() == cmd.CMD_CMS_LOGIN_IN
				|| request.getCommand() == cmd.CMD_CMS_HEART_BEAT
				|| request.getCommand() == cmd.CMD_CMS_GET_DEV_LIST
				|| request.getCommand() == cmd.CMD_CMS_GET_ALL_ALARM_INFO
				|| request.getCommand() == cmd.CMD_GET_ALL_ALARM_COUNT)
			return false;
		return true;
	}

	/**
	 * Returns the decoded response cast to whatever type the caller assigns it to. It returns null
	 * when there is no socket, when no response class matches, or when reading fails. The caller's
	 * variable type must match the class chosen below, or the assignment throws
	 * ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	public <T> T sendRequest(Request request) {
		Response response = null;
		if (socket == null) {
			return null;
		}
		try {
			// //////////////////////////转发到CMS服务器信息封装////////////////
			if (isCMSRequest(request)) {
				// The length field is raised by 84 before the request is written, and the
				// optDevInfo block follows it on the wire. Both steps use the same isCMSRequest
				// test, so they always happen together. The cast to short wraps: a length of 32700
				// becomes 32784, then -32752.
				request.setLength((short) (request.getLength() + 84));
			}
			request.writeObject(dataOut);
			if (isCMSRequest(request)) {
				optDevInfo.writeObject(dataOut);
			}
			// /////////////////////////////////////////////////////////////////////////
			out.flush();
		} catch (IOException e) {
			// A write error is only printed; execution still continues to the response selection
			// below.
			e.printStackTrace();
		}
		try {
			// The command picks the response class. For the set/get IPC parameter commands and
			// CMD_SET_SYSPARAM, the channel decides as well. A command or channel with no match
			// leaves response null, so nothing is read.
			if (request.getCommand() == cmd.CMD_CMS_LOGIN_IN) {
				response = new CMSLoginResponse();
			} else if (request.getCommand() == cmd.CMD_CMS_GET_DEV_LIST
					|| request.getCommand() == cmd.CMD_FDBJ_CLIENT_GET_ALLCOMUSER) {
				response = new CMSGetDevInfoResponse();
			} else if (request.getCommand() == cmd.CMD_START_VIDEO) {
				response = new VideoStartResponse();
			} else if (request.getCommand() == cmd.CMD_STOP_VIDEO) {
				// no response to read
			} else if (request.getCommand() == cmd.CMD_GET_ALL_ALARM_COUNT) {
				response = new CMSGetAllAlarmCountResponse();
			} else if (request.getCommand() == cmd.CMD_CMS_GET_ALL_ALARM_INFO) {
				response = new CMSGetAllAlarmInfoResponse();
			} else if (request.getCommand() == 0x9006
					|| request.getCommand() == 0x7006) {
				response = new TalkStartResponse();
			} else if (request.getCommand() == 0x9007
					|| request.getCommand() == 0x7007) {
				response = new TalkEndResponse();
			} else if (request.getCommand() == cmd.CMD_S_NTP) {
				response = new CMSSetGPRSTimeResponse();
			}
			// gprs
			// 设置
			else if (request.getCommand() == cmd.CMD_CMS_SET_IPC_PARAM) {
				// In this branch, a channel not listed here leaves response null, so the reply
				// bytes, if any, stay unread in the stream.
				if (request.getChannel() == cmd.IPC_CHANNEL_NET_PARAM) {
					response = new CMSSetIPCWiFiResponse();
				} else if (request.getChannel() == cmd.IPC_CHANNEL_SYS_INFO) {
					response = new CMSOptionSetResponse();
				} else if (request.getChannel() == cmd.IPC_CHANNEL_ZONE_INFO) {
					response = new CMSZoneSetResponse();
				} else if (request.getChannel() == cmd.IPC_CHANNEL_REMOTE_INFO) {
					response = new CMSRemoteResponse();
				} else if (request.getChannel() == cmd.IPC_CHANNEL_REC_INFO) {
					response = new CMSIPCSetRecResponse();
				} else if (request.getChannel() == cmd.IPC_CHANNEL_FORMAT_DISK) {
					response = new CMSIPCFormatResponse();
				} else if (request.getChannel() == cmd.IPC_CHANNEL_FTP) {
					response = new CMSIPCFtpSetResponse();
				} else if (request.getChannel() == cmd.IPC_CHANNEL_EMAIL) {
					response = new CMSIPCEmailSetResponse();
				} else if (request.getChannel() == cmd.IPC_CHANNEL_CENTER) {
					response = new CMSIPCSetCenterResponse();
				}
			}
			// 获取
			else if (request.getCommand() == cmd.CMD_CMS_GET_IPC_PARAM) {
				if (request.getChannel() == cmd.IPC_CHANNEL_NET_PARAM) {
					response = new CMSGetIPCWiFiResponse();
				} else if (request.getChannel() == cmd.IPC_CHANNEL_MAINPANEL_INFO) {
					response = new CMSIPCGetMainPanelResponse();
				} else if (request.getChannel() == cmd.IPC_CHANNEL_WXDM) {
					response = new CMSIPCWXDMResponse();
				} else if (request.getChannel() == cmd.IPC_CHANNEL_VERSION) {
					response = new CMSGetIPCVersionResponse();
				} else if (request.getChannel() == cmd.IPC_CHANNEL_REC_INFO) {
					response = new CMSIPCGetRecResponse();
				} else if (request.getChannel() == cmd.IPC_CHANNEL_NETWORK_EX) {
					response = new CMSIPCGetNetResponse();
				}
			}
			// Gprs bcf\wifi设置
			else if (request.getCommand() == cmd.CMD_CMS_SET_BCF_STATUS) {
				response = new CMSSetDevBcfResponse();
			}
			// 兼容底盘获取gprs系统参数
			else if (request.getCommand() == cmd.CMD_FDBJ_DEV_GET_PARAM) {
				response = new CMSGetGprsSysParaResponse();
			} else if (request.getCommand() == cmd.CMD_SET_SYSPARAM) {
				if (request.getChannel() == cmd.CMD_CHANNEL_SET_NET) {
					response = new CMSGprsNetSetResponse();
				} else if (request.getChannel() == cmd.CMD_CHANNEL_GET_TIME) {
					response = new CMSGprsTimeGetResponse();
				} else if (request.getChannel() == cmd.CMD_CHANNEL_SET_REMOTE) {
					response = new CMSGprsRemoteSetRespone();
				} else if (request.getChannel() == cmd.CMD_CHANNEL_SET_ZOONE) {
					response = new CMSGprsZoneSetResponse();
				} else if (request.getChannel() == cmd.CMD_CHANNEL_SET_SYSOPTION) {
					response = new CMSGprsOptionSetResponse();
				} else if (request.getChannel() == cmd.CMD_CHANNEL_GET_BCFSTATUS) {
					response = new CMSSetDevBcfResponse();
				} else if (request.getChannel() == cmd.CMD_CHANNEL_SET_BCFSTATUS) {
					response = new CMSSetDevBcfResponse();
				}
			}
			// Blocks until the whole response is read or the 120 s socket timeout ends the wait.
			if (response != null)
				response.readObject(dataIn);
		} catch (IOException e) {
			e.printStackTrace();
			// Any read failure, including a timeout, makes the method return null.
			response = null;
		}
		return (T) response;
	}

	/**
	 * userid is used both as the zs user id and as the user name. On status 0, the user info is
	 * stored in the DeviceList singleton, where send_timeout and the alarm loop read it later.
	 * Every nonzero status becomes -1.
	 */
	public int cmsLogin(String userid, String pwd) {
		CMSLoginRequest req = new CMSLoginRequest();
		req.setZsUserId(userid);
		req.setUserName(userid);
		req.setPassword(pwd);
		CMSLoginResponse res = sendRequest(req);

		if (res != null) {
			if (res.getStatus() == 0) {
				DeviceList.getInstance().setLoginUserInfo(res.getmUserInfo());
			}
			return res.getStatus() == 0 ? 0 : -1;
		} else {
			return -1;
		}
	}

	/**
	 * Returns the response status, or -1 when there is no reply; nothing else from the response is
	 * kept here.
	 */
	public int cmsGetDevInfo(UserInfo loginUserInfo) {
		CMSGetDevInfoRequest req = new CMSGetDevInfoRequest(loginUserInfo);
		req.setmOnLine(df.GET_ALL_DEV);
		CMSGetDevInfoResponse res = sendRequest(req);
		return res != null ? res.getmStatus() : -1;
	}

	/**
	 * The reply is parsed as CMSGetDevInfoResponse, so this request's command must be one of the
	 * two codes sendRequest maps to that class.
	 */
	public int cmsGetGprsDevInfo(UserInfo loginUserInfo) {
		CMSGprsGetDevRequest req = new CMSGprsGetDevRequest(loginUserInfo);
		req.setmOnLine(df.GET_ALL_DEV);
		CMSGetDevInfoResponse res = sendRequest(req);
		return res != null ? res.getmStatus() : -1;
	}

	/**
	 * Only the most recent successful openVideo response is kept; closeVideo acts on this one.
	 */
	private VideoStartResponse videoStartResponse;

	/**
	 * Returns 0 only when the reply arrives with status 0. Data reception starts only after the
	 * client and callback are attached.
	 */
	public int openVideo(int channel, Callback callback) {
		VideoStartRequest req = new VideoStartRequest();
		req.setChannel((byte) channel);
		videoStartResponse = sendRequest(req);
		if (videoStartResponse != null
				&& videoStartResponse.getStatus() == 0) {
			videoStartResponse.setClient(this);
			videoStartResponse.setCallback(callback);
			videoStartResponse.startReceiveData();
			return 0;
		}

		return -1;
	}

	/**
	 * Stops receiving on the response stored by openVideo, then sends CMD_STOP_VIDEO. sendRequest
	 * reads no reply for that command, so this call does not wait.
	 */
	public void closeVideo(byte channel) {
		videoStartResponse.stopReceiveData();

		Request req = new Request();
		req.setChannel(channel);
		req.setCommand(cmd.CMD_STOP_VIDEO);
		sendRequest(req);

	}

	// GPRS设置布撤防
	public int cmsSetDevBcfStatus(int status, int devType) {
		// Returns the result code from CMSSetDevBcfResponse, or -1 when nothing could be read.
		CMSSetGPRSDevBcfRequest req = new CMSSetGPRSDevBcfRequest(devType);
		req.setmBcfCtrl(status);
		CMSSetDevBcfResponse res = sendRequest(req);
		return res != null ? res.getRes() : -1;
	}

	// 得到报警信息记录条数
	public int cmsGetAllAlarmCount(EAVSAlarmSearchInfo param,
			UserInfo loginUserInfo) {
		CMSGetAllAlarmCountRequest req = new CMSGetAllAlarmCountRequest();
		req.setmUserInfo(loginUserInfo);
		req.setmEavsAlarmSearchInfo(param);
		CMSGetAllAlarmCountResponse res = sendRequest(req);
		// The count is returned only when the status is not -1; a failed reply and a missing reply
		// both give -1.
		return res != null && res.getStatus() != -1 ? res.getCount() : -1;
	}

	// 得到报警信息列表
	public int cmsGetAllAlarmInfo(EAVSAlarmSearchInfo param,
			UserInfo loginUserInfo, int startIndex, int count) {
		CMSGetAllAlarmInfoRequest req = new CMSGetAllAlarmInfoRequest();
		req.setUserInfo(loginUserInfo);
		req.setEavsAlarmSearchInfo(param);
		req.setStartIndex(startIndex);
		req.setCount(count);
		CMSGetAllAlarmInfoResponse res = sendRequest(req);
		// Only the status is returned; the alarm records stay in the response object and are not
		// kept here.
		return res != null ? res.getStatus() : -1;
	}

	/**
	 * The int parameter cmd hides the cmd constants class in this method, and the number is used
	 * directly as the command code. The result of sendRequest is ignored, so this always returns
	 * 0.
	 */
	public int sendPtzCommand(int channel, int cmd) {
		PtzRequest req = new PtzRequest();
		req.setCommand(cmd);
		req.setChannel((byte) channel);
		sendRequest(req);
		return 0;

	}

	/**
	 * Unlike cmsLogin, this returns the raw status from the reply. Receiving starts only when that
	 * status is 0.
	 */
	public int startTalk(Callback callback) {
		TalkStartRequest req = new TalkStartRequest();
		TalkStartResponse res = this.sendRequest(req);
		if (res != null) {
			if (res.getStatus() == 0) {
				res.setCallback(callback);
				res.startReceiveData();
			}
			return res.getStatus();

		}
		return -1;
	}

	/**
	 * Writes directly instead of calling sendRequest, so no optDevInfo block is appended and no
	 * reply is read.
	 */
	public void stopTalk() {
		TalkEndRequest req = new TalkEndRequest();
		try {
			req.writeObject(dataOut);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Like stopTalk, writes without the optDevInfo block and without waiting for a reply; size is
	 * passed to the request together with the buffer.
	 */
	public void sendTalkData(byte[] data, int size) {
		TalkDataRequest req = new TalkDataRequest();
		req.setData(data, size);
		try {
			req.writeObject(dataOut);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	// 设置gprs时间
	public int cmsGPRSTimeSet(int y, int m, int d, int h, int mm, int s) {
		// sendRequest creates CMSSetGPRSTimeResponse only for CMD_S_NTP, so a reply is decoded
		// only if this request carries that command.
		CMSSetGPRSTimeRequest req = new CMSSetGPRSTimeRequest();
		req.setmYear(y);
		req.setmMon(m);
		req.setmDay(d);
		req.setmHour(h);
		req.setmMin(mm);
		req.setmSec(s);
		CMSSetGPRSTimeResponse res = sendRequest(req);
		return res != null ? res.getRes() : -1;
	}

	// 获取IPC录像计划
	public int cmsIPCGetRecInfo() {
		CMSIPCGetRecRequest req = new CMSIPCGetRecRequest();
		CMSIPCGetRecResponse res = sendRequest(req);
		// On status 0, stores the disk and record schedule info in the DeviceList singleton for
		// other code to read.
		if (res != null && res.getStatus() == 0) {
			DeviceList.getInstance().setmDiskInfo(res.getmDiskInfo());
			DeviceList.getInstance().setmRecInfo(res.getmRecInfo());
			return 0;
		}
		return -1;
	}

	// 设置IPC录像计划
	public int cmsIPCSetRecInfo(RecScheduleInfo info) {
		CMSIPCSetRecRequest req = new CMSIPCSetRecRequest();
		req.setmRecInfo(info);
		CMSIPCSetRecResponse res = sendRequest(req);
		return res != null ? res.getStatus() : -1;
	}

	// 设置SD卡格式化
	public int cmsIPCFormatSDCard() {
		CMSIPCFormatRequest req = new CMSIPCFormatRequest();
		CMSIPCFormatResponse res = sendRequest(req);
		return res != null ? res.getStatus() : -1;
	}

	// 设置IPC时间
	public int cmsIPCTimeSet(byte year, byte month, byte day, byte hour,
			byte minute, byte second) {
		CMSSetIPCTimeRequest req = new CMSSetIPCTimeRequest();
		req.setYear(year);
		req.setMonth(month);
		req.setDay(day);
		req.setHour(hour);
		req.setMinute(minute);
		req.setSecond(second);
		// The reply type is CMSSetGPRSTimeResponse, which sendRequest picks only for CMD_S_NTP.
		CMSSetGPRSTimeResponse res = sendRequest(req);
		return res != null ? res.getRes() : -1;
	}

	// 获取gprs时间
	public TimePara cmsGetGPRSTime() {
		CMSGetGPRSTimeRequest req = new CMSGetGPRSTimeRequest();
		// CMSGprsTimeGetResponse is chosen only for CMD_SET_SYSPARAM with channel
		// CMD_CHANNEL_GET_TIME. The TimePara is returned without checking a status.
		CMSGprsTimeGetResponse rst = sendRequest(req);
		return rst != null ? rst.getmTimePara() : null;
	}

	// 获取IPC无线Wifi列表
	public int cmsGetIPCWiFiList() {
		CMSGetIPCWiFiRequest req = new CMSGetIPCWiFiRequest();
		CMSGetIPCWiFiResponse res = sendRequest(req);
		return res != null ? res.getStatus() : -1;
	}

	// 设置IPCwifi参数
	public int cmsSetIPCWiFi(int netStat, WiFiItemInfo wifiinfo) {
		CMSIPCSetWifiRequest req = new CMSIPCSetWifiRequest();
		req.setWiFiItemInfo(netStat, wifiinfo);
		CMSSetIPCWiFiResponse res = sendRequest(req);
		return res != null ? res.getStatus() : -1;
	}

	// 获取无线遥控
	public WireLessInfo cmsWireLessWXDM() {
		CMSIPCWXDMRequest req = new CMSIPCWXDMRequest();
		CMSIPCWXDMResponse res = sendRequest(req);
		// Returns null unless the status is 0; cmsGetIPCWireLessCode sends the same request but
		// skips that check.
		return res != null && res.getStatus() == 0 ? res.getWireLessInfo()
				: null;
	}

	// 防区报警/匹配无线遥控/配件防次匹配
	public int cmsRemoteSet(int type, int index, byte isEnable,
			String remoteIDString) {
		CMSRemoteRetRequest req = new CMSRemoteRetRequest(type);
		req.setmIsEnable(isEnable);
		req.setmRemoteID(remoteIDString);
		req.setmRemoteindex(index);
		CMSRemoteResponse res = sendRequest(req);
		return res != null ? res.getRes() : -1;
	}

	// 获取系统参数
	public MainpanelPara cmsGetIPCMainPanel() {
		CMSIPCGetMainPanelRequest req = new CMSIPCGetMainPanelRequest();
		CMSIPCGetMainPanelResponse res = sendRequest(req);
		// Returns the parameters only on status 0; cmdGetSysPara does the same request but stores
		// the result in DeviceList.
		return res != null && res.getStatus() == 0 ? res.getMainpanelPara()
				: null;
	}

	// 系统设置
	public int cmsSetSysOption(int devType, int buzz0Sound, SysOptionPara option) {
		CMSOptionSetRequest req = new CMSOptionSetRequest(devType);
		req.setmSysoption(option);
		req.setmBuzz0Sound(buzz0Sound);
		CMSOptionSetResponse res = sendRequest(req);
		return res != null ? res.getRes() : -1;
	}

	// 防区设置
	public int cmsSetZone(int devType, int index, PlaneZonePara para) {
		CMSZoneSetRequest req = new CMSZoneSetRequest(devType);
		req.setPlaneZonePara(index, para);
		CMSZoneSetResponse res = sendRequest(req);
		return res != null ? res.getRes() : -1;
	}

	// 获取IPC版本信息
	public VerInfo cmsGetIPCVersion() {
		CMSGetIPCVersionRequest req = new CMSGetIPCVersionRequest();
		CMSGetIPCVersionResponse res = sendRequest(req);
		return res != null && res.getStatus() == 0 ? res.getVerInfo() : null;
	}

	// 获取无线遥控
	public WireLessInfo cmsGetIPCWireLessCode() {
		CMSIPCWXDMRequest req = new CMSIPCWXDMRequest();
		CMSIPCWXDMResponse res = sendRequest(req);
		// Returns the wireless info whatever the status is, and null only when no reply was read.
		return res != null ? res.getWireLessInfo() : null;
	}

	// 获取系统参数
	public void cmdGetSysPara() {
		CMSIPCGetMainPanelRequest req = new CMSIPCGetMainPanelRequest();
		CMSIPCGetMainPanelResponse res = sendRequest(req);
		// The global DeviceList copy is updated only on status 0; otherwise the old value stays.
		if (res != null && res.getStatus() == 0) {
			DeviceList.getInstance().setMainpanelPara(res.getMainpanelPara());
		}
	}

	// 获取IPC网络参数
	public int cmsGetIPCNetPara() {
		CMSIPCGetNetRequest req = new CMSIPCGetNetRequest();
		CMSIPCGetNetResponse res = sendRequest(req);
		if (res != null && res.getStatus() == 0) {
			// Stores the network parameters in DeviceList on status 0 and reports 0; every other
			// case gives -1.
			DeviceList.getInstance().setmIPCNetwork(res.getmNetwork());
			return 0;
		}
		return -1;
	}

	// 设置IPC邮箱服务器
	public int cmsSetIPCEmail(EmailInfo info) {
		CMSIPCEmailSetRequest req = new CMSIPCEmailSetRequest();
		req.setmEmailInfo(info);
		CMSIPCEmailSetResponse res = sendRequest(req);
		return res != null ? res.getStatus() : -1;
	}

	// 设置IPC ftp服务器
	public int cmsSetIPCFtp(FtpInfo info) {
		CMSIPCSetFtpResquest req = new CMSIPCSetFtpResquest();
		req.setmFtpInfo(info);
		CMSIPCFtpSetResponse res = sendRequest(req);
		return res != null ? res.getStatus() : -1;
	}

	// 设置IPC报警中心
	public int cmsSetIPCCenter(IPCCenterNetwork ipcCenter) {
		CMSIPCSetCenterRequest req = new CMSIPCSetCenterRequest();
		req.setmIpcCenter(ipcCenter);
		CMSIPCSetCenterResponse res = sendRequest(req);
		return res != null ? res.getStatus() : -1;
	}

	/**
	 * Reports the flag set by start or connect_timeout and cleared by stop.
	 */
	public boolean isStarted() {

		return started;

	}

	// 获取gprs系统参数
	public int cmsGetGprsSysPara() {
		CMSGetGprsSysParaRequest req = new CMSGetGprsSysParaRequest();
		CMSGetGprsSysParaResponse res = sendRequest(req);
		// Success here means only that a reply was parsed; its contents and status are not
		// checked.
		return res != null ? 0 : -1;
	}

	// 网络设置
	public int cmsGprsNetset(NetworkPara net) {
		CMSGprsNetSetRequest req = new CMSGprsNetSetRequest();
		req.setmNetwork(net);
		CMSGprsNetSetResponse res = sendRequest(req);
		return res != null ? res.getRes() : -1;

	}

	// 时间设置
	public int cmsGprsTimeSet(int y, int m, int d, int h, int mm, int s) {
		CMSGprsTimeSetRequset req = new CMSGprsTimeSetRequset();
		req.setmYear(y);
		req.setmMon(m);
		req.setmDay(d);
		req.setmHour(h);
		req.setmMin(mm);
		req.setmSec(s);
		// As with cmsGPRSTimeSet, a reply is decoded only when this request's command is
		// CMD_S_NTP.
		CMSSetGPRSTimeResponse res = sendRequest(req);
		return res != null ? res.getRes() : -1;

	}

	// 时间获取
	public TimePara cmsGprsTimeGet() {
		CMSGprsTimeGetRequset req = new CMSGprsTimeGetRequset();
		CMSGprsTimeGetResponse res = sendRequest(req);
		return res != null ? res.getmTimePara() : null;

	}

	// 防区报警/匹配无线遥控/配件防次匹配
	public int cmsGprsRemoteSet(String remoteIDString, int remoteindex,
			byte isEnable) {
		CMSGprsRemoteSetRequest req = new CMSGprsRemoteSetRequest();
		req.setmIsEnable(isEnable);
		req.setmRemoteID(remoteIDString);
		req.setmRemoteindex(remoteindex);
		CMSGprsRemoteSetRespone res = sendRequest(req);
		return res != null ? res.getRes() : -1;
	}

	// 防区设置
	public int cmsGprsZoneSet(int index, PlaneZonePara para) {
		CMSGprsZoneSetRequest req = new CMSGprsZoneSetRequest();
		req.setPlaneZonePara(index, para);
		CMSGprsZoneSetResponse res = sendRequest(req);
		return res != null ? res.getRes() : -1;
	}

	// 系统设置
	public int cmsGprsOptionSet(SysOptionPara option) {
		CMSGprsOptionSetRequest req = new CMSGprsOptionSetRequest();
		req.setmSysoption(option);
		CMSGprsOptionSetResponse res = sendRequest(req);
		return res != null ? res.getRes() : -1;
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////////////////
	// 监听服务器信息
	//
	// //////////////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////////////////

	private Socket longSocket;
	/**
	 * Volatile so that the null written by stop on one thread is seen by the loop thread started
	 * in registerAlarmListener.
	 */
	private volatile AlarmListener alarmListener;

	/**
	 * Closes any previous long socket and replaces it with an unconnected one, so each reconnect
	 * starts fresh.
	 */
	protected void init_socket() {
		if (longSocket != null) {
			try {
				longSocket.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		longSocket = new Socket();
	}

	/**
	 * Returns 0 on success and 1 on any failure; time is the connect timeout in ms. The 8000 ms
	 * read timeout makes recv_head_timeout fail after 8 s of silence, and the loop then sends
	 * another ping.
	 */
	protected int connect_timeout(String ip, int port, int time) {
		if (longSocket != null) {
			try {
				longSocket.connect(new InetSocketAddress(ip, port), time);
			} catch (IOException e) {
				e.printStackTrace();
				return 1;
			}
			try {
				in = new BufferedInputStream(longSocket.getInputStream());
			} catch (IOException e) {
				e.printStackTrace();
				return 1;
			}
			try {
				out = new BufferedOutputStream(longSocket.getOutputStream());
			} catch (IOException e) {
				e.printStackTrace();
				return 1;
			}

			try {
				longSocket.setSoTimeout(8000);
			} catch (SocketException e) {
				e.printStackTrace();
				return 1;
			}
			dataIn = new ReverseDataInput(new DataInputStream(in));
			dataOut = new ReverseDataOutput(new DataOutputStream(out));
			started = true;
			return 0;
		}
		// Reached only when init_socket has not run yet.
		return 1;
	}

	/**
	 * Builds the ping from the login info stored by cmsLogin. Returns 1 only when writing or
	 * flushing fails; with no login info it sends nothing and still returns 0.
	 */
	protected int send_timeout() {
		UserInfo info = DeviceList.getInstance().getLoginUserInfo();
		if (info != null) {
			CMSPingRequest req = new CMSPingRequest();
			req.setUserName(info.getmUserID());// 用户名和zsUserID一致
			req.setPassword(info.getmPwd());
			req.setZsUserId(info.getmUserID());
			req.setnType(info.getmType());
			try {
				req.writeObject(dataOut);
				out.flush();
			} catch (IOException e) {
				return 1;
			}
			return 0;
		}
		return 0;
	}

	/**
	 * Reads one whole CMSPingResponse and returns 1 on any IOException, including the 8 s read
	 * timeout. Callers read the command from res afterwards.
	 */
	protected int recv_head_timeout(CMSPingResponse res, char command) {
		try {
			res.readObject(dataIn);
			command = res.getCommand();
		} catch (IOException e) {
			e.printStackTrace();
			return 1;
		}
		return 0;
	}

	/**
	 * Builds an AlarmStatus that carries only the channel, then passes it to the listener. This
	 * needs a non-null listener and alarm info in res.
	 */
	protected int process_alarm(CMSPingResponse res) {
		AlarmStatus status = new AlarmStatus();

		status.setCh(res.getInfo().alarmInfo.nChannel);

		alarmListener.onAlarm(status);
		return 0;
	}

	/**
	 * Each call starts another thread. The thread runs as long as alarmListener is non-null, so
	 * registering twice runs two loops against the same shared fields.
	 */
	public void registerAlarmListener(AlarmListener listener) {
		alarmListener = listener;
		new Thread() {

			@Override
			public void run() {
				while (alarmListener != null) {
					UserInfo info = DeviceList.getInstance()
							.getLoginUserInfo();
					// With no stored login info, nothing is sent, and the loop only waits 5 s
					// before checking again.
					if (info != null) {
						init_socket();

						// Connects with a 10000 ms timeout to the address held in MPNetUtil.
						if (connect_timeout(MPNetUtil.cmsIP, MPNetUtil.cmsLoginPort, 10000) == 0) {
							Log.d("zenvenex", "connect cms success");
							// Sends a ping, then reads messages until a read fails or times out,
							// then pings again on the same socket. The loop ends only when a ping
							// write fails, which leads to a full reconnect.
							while (true) {
								if (send_timeout() == 0) {
									Log.d("zenvenex", "send cms heart beat success");
									while (true) {
										char command = 0;
										CMSPingResponse res = new CMSPingResponse();
										if (recv_head_timeout(res, command) == 1) {
											Log.d("zenvenex",
													"recv cms heart beat failure");
											break;
										} else {
											// Each message goes to one listener method chosen by
											// its command code; codes not listed here are read and
											// then ignored.
											if (res.getCommand() == cmd.CMD_CMS_HEART_BEAT) {
												Log.d("zenvenex",
														"recv cms heart beat success");
											} 
											
											else 
											if(res.getCommand() == 0x1098){
												Log.d("zenvenex",	"recv cms alarm  success");
												alarmListener.onAlarmEx(res.getInfo());
											}
											else if(res.getCommand() == cmd.CMD_FDBJ_DEV_UPLOAD_ALARMMSG){
												Log.d("zenvenex",	"recv cms alarm  success");
												alarmListener.onAlarmFdbj(res.getInfo_fdbj());
											}
											else 
												if(res.getCommand() == 0x0005){
													Log.d("zenvenex",	"recv cms dev info");
													alarmListener.onDevRegInfo(res.getDevinfo());
												}
										}

									}
								} else {
									Log.d("zenvenex", "send cms heart beat failure");
									// Leaving this loop drops the current connection; after the 5
									// s wait below, init_socket opens a new one.
									break;

								}
							}
						} else {
							Log.d("zenvenex", "connect cms failure");
							try {
								// After a failed connect, this 5 s wait and the 5 s wait at the
								// end of the outer loop add up to 10 s before the next attempt.
								sleep(5000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					try {
						// Every pass of the outer loop ends with this 5 s wait before
						// alarmListener is checked again.
						sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

}
