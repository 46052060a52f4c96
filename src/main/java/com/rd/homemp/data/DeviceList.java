/*
 * Keeps one shared in-memory store for the app: registered devices, devices found by a search,
 * alarm records, WiFi entries, the device being worked on, the logged-in user and several system
 * configuration objects. Callers reach it through getInstance and read or change the lists by
 * position or by key. Device lookups scan mDeviceList in order and compare the user ID, and the
 * first match wins. The insert methods replace or merge an entry whose key matches, so the device,
 * search and alarm lists each hold one entry per key. The WiFi list is not de-duplicated.
 */
package com.rd.homemp.data;

import com.rd.homemp.network.DevRegInfo;
import com.rd.homemp.network.DiskInfo;
import com.rd.homemp.network.EavsAlarmInfo;
import com.rd.homemp.network.IPCNetworkPara;
import com.rd.homemp.network.MainpanelPara;
import com.rd.homemp.network.RecScheduleInfo;
import com.rd.homemp.network.UserInfo;
import com.rd.homemp.network.WiFiItemInfo;
import com.rd.homemp.util.df;

import java.util.ArrayList;
import java.util.List;

/**
 * 指挥机内相关数据模型
 */
public class DeviceList {
	/**
	 * Created on the first call to getInstance and reused after that.
	 */
	private static DeviceList instance = null;
	
	private List<DevRegInfo> mDeviceList = new ArrayList<DevRegInfo>();
	private List<SearchDev> mSearchDevList = new ArrayList<SearchDev>();
	private List<EavsAlarmInfo> mEavsAlarmList = new ArrayList<EavsAlarmInfo>();// 报警信息列表
	private List<WiFiItemInfo> mWiFiList = new ArrayList<WiFiItemInfo>();// WiFi列表
	private int alarmCount = 0;// 报警数量
	private DevRegInfo mCurrentOptDev = null;//当前操作设备
	/**
	 * Starts at 0 and changes only through setNetInterface.
	 */
	private int netInterface = 0;// 使用的网口或者链接方式
	
	private UserInfo mLoginUserInfo = null;
	
	/**
	 * system config 
	 */
	private MainpanelPara mainpanelPara;
	private RecScheduleInfo mRecInfo;
	private DiskInfo mDiskInfo;
	private IPCNetworkPara mIPCNetwork;
		
	/**
	 * Private, so the only instance comes from getInstance.
	 */
	private DeviceList() {
		mDeviceList.clear();
		mSearchDevList.clear();
		mEavsAlarmList.clear();
		mWiFiList.clear();
	}

	/**
	 * Builds the instance on the first call and returns that same object on every later call.
	 */
	public static DeviceList getInstance() {
		if (instance == null) {
			instance = new DeviceList();
		}
		return instance;
	}
	
	/**
	 * Clears the device, search, alarm and WiFi lists. It leaves alarmCount, the current device,
	 * the login user, netInterface and the configuration objects unchanged.
	 */
	public void resetAllList() {
		mDeviceList.clear();
		mSearchDevList.clear();
		mEavsAlarmList.clear();
		mWiFiList.clear();
	}
	
	public int getSize() {
		return mDeviceList.size();
	}
	
	/**
	 * Returns the live list rather than a copy, so a caller that adds or removes entries changes
	 * this store directly.
	 */
	public List<DevRegInfo> getmDeviceList() {
		return mDeviceList;
	}

	/**
	 * Only the upper bound is checked. A position at or past the size returns null, while a
	 * negative position goes on to ArrayList.get, which throws IndexOutOfBoundsException.
	 */
	public DevRegInfo get(int position) {
		if(position >= mDeviceList.size())
			return null;
		return mDeviceList.get(position);
	}
	
	/**
	 * Sets the status on the first record whose user ID equals devID. A null or unknown devID
	 * leaves every record unchanged.
	 */
	public void updateBcfStatus(String devID, int bcfStatus) {
		DevRegInfo tmp = null;

		if (devID == null)
			return;

		for (int i = 0; i < mDeviceList.size(); i++) {
			tmp = mDeviceList.get(i);
			if (tmp.getSzUserID().equals(devID)) {
				tmp.setnBcfStatus(bcfStatus);
				break;
			}
		}
	}
	
	public void updateOnlineStatus(String devID, int onlineStatus) {
		DevRegInfo tmp = null;

		if (devID == null)
			return;

		for (int i = 0; i < mDeviceList.size(); i++) {
			tmp = mDeviceList.get(i);
			if (tmp.getSzUserID().equals(devID)) {
				tmp.setnIsOnline(onlineStatus);
				break;
			}
		}
	}
	
	/**
	 * Finds the record and converts its raw type code with getDeviceType. A null or unmatched
	 * devID gives the unknown type.
	 */
	public int getDevType(String devID) {
		DevRegInfo tmp = null;

		if (devID == null)
			return df.SPIN_DEVICE_TYPE_UNKNOW;

		for (int i = 0; i < mDeviceList.size(); i++) {
			tmp = mDeviceList.get(i);
			if (tmp.getSzUserID().equals(devID)) {
				return getDeviceType(tmp);
			}
		}
		return df.SPIN_DEVICE_TYPE_UNKNOW;
	}
	
	/**
	 * Returns 4 when devID is null or no record matches, the same fallback that getBcfStatus uses.
	 */
	public int getOnlineStatus(String devID) {
		DevRegInfo tmp = null;

		if (devID == null)
			return 4;

		for (int i = 0; i < mDeviceList.size(); i++) {
			tmp = mDeviceList.get(i);
			if (tmp.getSzUserID().equals(devID)) {
				return tmp.getnIsOnline();
			}
		}
		return 4;
	}

	public int getBcfStatus(String devID) {
		DevRegInfo tmp = null;

		if (devID == null)
			return 4;

		for (int i = 0; i < mDeviceList.size(); i++) {
			tmp = mDeviceList.get(i);
			if (tmp.getSzUserID().equals(devID)) {				
				return tmp.getnBcfStatus();
			}
		}
		return 4;
	}
	
	/**
	 * On a matching user ID, copies eight fields into the object already stored and keeps that
	 * object, so references to it, such as mCurrentOptDev, see the new values. The bcf status is
	 * not copied. With no match, the passed object itself is appended. For example, inserting ID
	 * "A" twice leaves one entry.
	 */
	public void insert(DevRegInfo deviceInfo) {
		DevRegInfo tmp = null;

		for (int i = 0; i < mDeviceList.size(); i++) {
			tmp = mDeviceList.get(i);
			if (tmp.getSzUserID().equals(deviceInfo.getSzUserID())) {
				tmp.setnIsOnline(deviceInfo.getnIsOnline());
				tmp.setlDevType(deviceInfo.getlDevType());
				tmp.setSzUserName(deviceInfo.getSzUserName());
				tmp.setSzUserID(deviceInfo.getSzUserID());
				tmp.setnAreaIndex(deviceInfo.getnAreaIndex());
				tmp.setSzAreaName(deviceInfo.getSzAreaName());
				tmp.setSzChannelName(deviceInfo.getSzChannelName());
				tmp.setSzPsw(deviceInfo.getSzPsw());
				return;
			}
		}
		mDeviceList.add(deviceInfo);
	}
	
	/**
	 * Puts the new object in the matching slot. Unlike insert, nothing is added when there is no
	 * match, and older references still point to the replaced object. Calling ArrayList.set inside
	 * the for-each loop does not trigger a concurrent-modification error.
	 */
	public void update(DevRegInfo deviceInfo) {
		int i = 0;

		for (DevRegInfo u : mDeviceList) {
			if (u.getSzUserID().equals(deviceInfo.getSzUserID())) {
				mDeviceList.set(i, deviceInfo);
				break;
			}
			i++;
		}
	}

	/**
	 * Maps the raw codes as follows: 0x54000004 gives DVR, 0x54000001 gives IPC and 6 gives GPRS.
	 * A null record or any other code gives the unknown type.
	 */
	public int getDeviceType(DevRegInfo deviceInfo) {
		if (deviceInfo == null)
			return df.SPIN_DEVICE_TYPE_UNKNOW;
		
		if (deviceInfo.getlDevType() == 0x54000004) {
			return df.SPIN_DEVICE_TYPE_DVR;
		} else if (deviceInfo.getlDevType() == 0x54000001) {
			return df.SPIN_DEVICE_TYPE_IPC;
		} else if (deviceInfo.getlDevType() == 6) {
			return df.SPIN_DEVICE_TYPE_GPRS;
		} 
		return df.SPIN_DEVICE_TYPE_UNKNOW;
	}
	
	/**
	 * @param devRegInfo 当前操作设备
	 */
	public void setCurrentOptDev(DevRegInfo devRegInfo) {
		mCurrentOptDev = devRegInfo;
	}
	
	public DevRegInfo getCurrentOptDev() {
		return mCurrentOptDev;
	}
	
	/**
	 * 设置登录指挥机用户信息
	 * @param userInfo
	 */
	public void setLoginUserInfo(UserInfo userInfo) {
		mLoginUserInfo = userInfo;
	}
	
	/**
	 * 获取登录指挥机用户信息
	 */
	public UserInfo getLoginUserInfo() {
		return mLoginUserInfo;
	}
	
	/**
	 * Entries are keyed by IP. A repeated IP only updates the stored entry's type, and the new
	 * object is dropped.
	 */
	public void insertSearchDev(SearchDev searchDev) {
		for (int i = 0; i < mSearchDevList.size(); i++) {
			SearchDev tmp = mSearchDevList.get(i);
			if (tmp.getmDevIP().equals(searchDev.getmDevIP())) {
				tmp.setmDevType(searchDev.getmDevType());
				return;
			}
		}
		mSearchDevList.add(searchDev);
	}
	
	public int getSearchDevSize() {
		return mSearchDevList.size();
	}
	
	public void resetSearchDevList() {
		mSearchDevList.clear();
	}
	
	public SearchDev getSearchDev(int position) {
		if(position >= mSearchDevList.size())
			return null;
		return mSearchDevList.get(position);
	}
	
	/**
	 * Sets alarmCount to zero and empties the alarm list together.
	 */
	public void resetAlarmInfo() {
		alarmCount = 0;
		mEavsAlarmList.clear();
	}

	public void setAlarmCount(int alarmcount) {
		this.alarmCount = alarmcount;
	}

	/**
	 * Counts the stored alarm records instead of reading the alarmCount field set above.
	 */
	public int getAlarmCount() {
		return mEavsAlarmList.size();
	}

	/**
	 * An existing entry with the same alarm ID is replaced in its own slot, so the list order
	 * stays the same. A null argument is ignored.
	 */
	public void insertAlarmInfo(EavsAlarmInfo eavsAlarmInfo) {
		if (eavsAlarmInfo == null)
			return;
		int i = 0;
		for (EavsAlarmInfo u : mEavsAlarmList) {
			if (u.getAlarmID().equals(eavsAlarmInfo.getAlarmID())) {
				// 相同报警ID只保留一条，用新的替换
				mEavsAlarmList.set(i, eavsAlarmInfo);
				return;
			}
			i++;
		}
		mEavsAlarmList.add(eavsAlarmInfo);
	}

	public EavsAlarmInfo getAlarmInfo(int position) {		
		if(position >= mEavsAlarmList.size())
			return null;
		return mEavsAlarmList.get(position);
	}
	
	public void resetWiFiList() {
		mWiFiList.clear();
	}
	
	/**
	 * Appends without checking for duplicates, so a scan that runs again without resetWiFiList
	 * adds every network a second time.
	 */
	public void insertWiFiList(WiFiItemInfo wiFiItemInfo) {
		if (wiFiItemInfo == null)
			return;
		mWiFiList.add(wiFiItemInfo);
	}

	public WiFiItemInfo getWiFiItem(int position) {
		if(position >= mWiFiList.size())
			return null;
		return mWiFiList.get(position);
	}
	
	public int getWiFiListSize() {
		return mWiFiList.size();
	}
	
	/**
	 * Gives isSelect to each entry whose name equals ssid and 0 to every other entry. For example,
	 * ssid "home" with isSelect 1 leaves only the "home" entries marked 1.
	 */
	public void updateSelectWiFi(String ssid, int isSelect) {
		for (WiFiItemInfo u : mWiFiList) {
			if (u.getName().equals(ssid)) {
				u.setUsed((short)isSelect);
			} else {
				u.setUsed((short)0);
			}
		}
	}
	
	public int getNetInterface() {
		return netInterface;
	}

	public void setNetInterface(int netInterface) {
		this.netInterface = netInterface;
	}
	
	/**
	 * Clears the panel, disk and recording-schedule objects, but mIPCNetwork keeps its value.
	 */
	public void resetSysCfg() {
		mainpanelPara = null;
		mDiskInfo = null;
		mRecInfo = null;
	}
	
	public MainpanelPara getMainpanelPara() {
		return mainpanelPara;
	}
	public void setMainpanelPara(MainpanelPara mainpanelPara) {
		this.mainpanelPara = mainpanelPara;
	}
	
	public RecScheduleInfo getmRecInfo() {
		return mRecInfo;
	}

	public void setmRecInfo(RecScheduleInfo mRecInfo) {
		this.mRecInfo = mRecInfo;
	}

	public DiskInfo getmDiskInfo() {
		return mDiskInfo;
	}

	public void setmDiskInfo(DiskInfo mDiskInfo) {
		this.mDiskInfo = mDiskInfo;
	}

	public IPCNetworkPara getmIPCNetwork() {
		return mIPCNetwork;
	}

	public void setmIPCNetwork(IPCNetworkPara mIPCNetwork) {
		this.mIPCNetwork = mIPCNetwork;
	}
}
