/*
 * Wraps each CMS request in a one-shot session: every method creates a fresh MPClient, starts it
 * on the current cmsIP and one of three ports, sets the target device where needed, issues a
 * single client command and stops the client in a finally block. Any exception is printed and
 * swallowed, so on failure callers see only the default result (-1, null or false). The server
 * address and mode live in shared static fields. Only login, getDevList and getGprsDevList reload
 * cmsIP from preferences first; the other methods use whatever cmsIP holds at call time.
 */
package com.rd.homemp.network;

import android.content.Context;

import com.rd.homemp.util.SharedPreferencesUtil;

public class MPNetUtil {
	// 功能 网络访问操作
	 public static String cmsIP ="203.0.113.10";  // CMS 服务器IP 
	 public static int cmsLoginPort =7978; // CMS 信令端口
	 public static int cmsVideoPort = 7976;// CMS 音视频端口
	 /**
	  * Every device-targeted command uses this port. Login, the device lists and the alarm queries
	  * use cmsLoginPort, and PTZ uses cmsVideoPort.
	  */
	 public static int cmsGWPortForDev = 7975;
	 /**
	  * When false, most methods skip both start and the command and return their default.
	  * setDevBcfState, the two alarm queries and setPtzCommand still call the client command.
	  */
	 public static boolean isCmsModel = true;// 判断是否是CMS模式
	
	 
	 /**
	  * Overwrites the shared static cmsIP, so every later call in the process targets the saved
	  * address.
	  */
	 public static void initPreData(Context context){
		  cmsIP = SharedPreferencesUtil.getInstance(context).getPreferencesString("srvip");
	 }
	 
	 /**
	  * Builds a UserInfo from the saved "UserID" and "UserPwd" preferences without making any
	  * network call.
	  */
	 public static UserInfo getUserInfo(Context context){
		 UserInfo userInfo = new UserInfo();
		 userInfo.setmUserID(SharedPreferencesUtil.getInstance(context).getPreferencesString("UserID"));
		 userInfo.setmPwd(SharedPreferencesUtil.getInstance(context).getPreferencesString("UserPwd"));
		 return userInfo;
	 }
	 //登录
	 public static int login(Context context,String username,String pwd){
		 // res is the value cmsLogin returns. It stays -1 if the mode is off or anything throws.
		 int res = -1;
		 initPreData(context);
		 MPClient client = new MPClient();
		 try {
			 if (isCmsModel)  //CMS模式
			{
				// In every method, start comes before the command. If start throws, the command is
				// skipped and res keeps its default.
				client.start( cmsIP, cmsLoginPort ); 			//开启新的连接
				res = client.cmsLogin(username,pwd); 	//登录CMS
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		finally
		{
			// This runs on every path, so the client is stopped whether or not start or the
			// command succeeded.
			client.stop();
		}
		 return res;
	 }
	 
	 
	 // 加载设备列表信息
	 public static int getDevList(Context context, UserInfo loginUser){
		 // Same session pattern as login, but the request carries the already logged-in user
		 // instead of raw credentials.
		 int res = -1;
		 initPreData(context);
		 MPClient client = new MPClient();
		 try {
			 if (isCmsModel)  //CMS模式
			{
				client.start( cmsIP, cmsLoginPort ); 			//开启新的连接
				res = client.cmsGetDevInfo(loginUser); 	//获取设备列表
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		finally
		{
			client.stop();
		}
		 return res;
	 }
	 // 加载GPRS设备列表信息
		public static  int getGprsDevList(Context context, UserInfo loginUser){
			// Same reload, connect and stop sequence as getDevList, but it asks for the GPRS
			// device list.
			int res = -1;
			initPreData(context);
			 MPClient client = new MPClient();	
			try
			{
				if (isCmsModel)  //CMS模式
				{
					client.start( cmsIP, cmsLoginPort ); 			//开启新的连接
					res = client.cmsGetGprsDevInfo(loginUser); 	//获取GPRS设备列表
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				client.stop();
			}
			return res;
		}

		//设置报警控制命令
		public static int setDevBcfState(Context context, int bcfctrl, int devType, OptDevInfo optDevInfo){
			int res = -1;
			MPClient client = new MPClient();
			try
			{
				if (isCmsModel)
				{
					client.start( cmsIP, cmsGWPortForDev );
					client.setOptDeviceInfo(optDevInfo); //设备信息
				}
				// This call sits outside the isCmsModel check. With the mode off,
				// cmsSetDevBcfStatus still runs on a client that was never started, and its value
				// is returned.
				res = client.cmsSetDevBcfStatus(bcfctrl, devType); //设置布防撤防
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally {
				client.stop();
			}
			return res;
			
		}
		/**
		 * @param eavsAlarmSearchInfo 报警查询条件
		 * @param loginUserInfo 当前登录信息
		 * @return 报警数量，出错返回-1
		 */
		public static int getAllAlarmCount(Context context, EAVSAlarmSearchInfo eavsAlarmSearchInfo, UserInfo loginUserInfo){
			int count = -1;
			// Unlike the device methods, no OptDevInfo is set here. The query is scoped only by
			// the search info and the logged-in user.
			MPClient client = new MPClient();
			try {
				if (isCmsModel)
				{
				client.start(  cmsIP ,  cmsLoginPort );  //开启新的连接
				}
				// Alarm queries use the login port. The call runs whether or not isCmsModel is
				// set.
				count = client.cmsGetAllAlarmCount(eavsAlarmSearchInfo, loginUserInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally{
				client.stop();
			}
			return count;
		}
		
		
		public static int getAllAlarmInfo(Context context,EAVSAlarmSearchInfo eavsAlarmSearchInfo, UserInfo loginUserInfo ,
				int start,int count){
			// start and count are passed unchanged to cmsGetAllAlarmInfo. The result is that
			// call's return value, or -1 when starting or the call throws.
			int res = -1;
			MPClient client = new MPClient();
			try 
			{
				if (isCmsModel)
				{
				client.start( cmsIP, cmsLoginPort ); 			//开启新的连接
				}
				res = client.cmsGetAllAlarmInfo(eavsAlarmSearchInfo,loginUserInfo,start,count);
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				client.stop();
			}
			return res;
			
		}
		
		//前端输出控制命令
		public static boolean setPtzCommand (Context context,int localchn,int command,OptDevInfo optDevInfo){
			boolean res = false;
			MPClient client = new MPClient();
			try {
				if (isCmsModel)
				{
					client.start( cmsIP, cmsVideoPort );
					client.setOptDeviceInfo(optDevInfo); //设备信息
				}
				// Converts the client's status code to a boolean: only 0 counts as success, so 0
				// gives true and any other value, e.g. -1, gives false. This is the only method
				// here that uses cmsVideoPort.
				res = client.sendPtzCommand(localchn, command) == 0;
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				client.stop();
			}
			return res;

		}

	//设置IPC时间
		public static int setIPCTime(Context context, OptDevInfo optDevInfo, byte year, byte mon, byte day, byte hour, byte min, byte sec) {
				// The date and time parts arrive as bytes here, unlike the int parts in
				// setGPRSTime and setGprsTime. They are passed unchanged to cmsIPCTimeSet.
				int res = -1;
			MPClient client = new MPClient();
			try {
				if (isCmsModel)
				{
					client.start( cmsIP, cmsGWPortForDev );
					client.setOptDeviceInfo(optDevInfo);
					res = client.cmsIPCTimeSet(year,mon,day,hour,min,sec);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally
			{
				client.stop();
			}
			return res;
		}

		
		//设置GPRS时间
		public static int setGPRSTime(Context context, OptDevInfo optDevInfo,int year,int mon,int day,int hour,int min,int sec){
			// setGPRSTime and setGprsTime take the same arguments but call different client
			// methods: cmsGPRSTimeSet and cmsGprsTimeSet.
			int res = -1;
			MPClient client= new MPClient();
			try {
				if(isCmsModel)
				{
					client.start(cmsIP, cmsGWPortForDev);
					client.setOptDeviceInfo(optDevInfo);
					res = client.cmsGPRSTimeSet(year,mon,day,hour,min,sec);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally
			{
				client.stop();				
			}
			return res;
			
		}
		//获取GPRS时间
		public static TimePara getGPRSTime(Context context, OptDevInfo optDevInfo){
			// null is returned when the mode is off, when start or the fetch throws, or when
			// cmsGetGPRSTime itself returns null.
			TimePara res = null;
			MPClient client = new MPClient();
			try{
				if(isCmsModel)
				{
					client.start(cmsIP, cmsGWPortForDev);
					client.setOptDeviceInfo(optDevInfo);
					res = client.cmsGetGPRSTime();
				}
				
			}catch (Exception e){
				e.printStackTrace();
			}
			finally{
				client.stop();
			}
	
			return res;
		}
		// 获取WIFI列表
		public static int getWifiList(Context context, OptDevInfo optDevInfo) {
			// Returns cmsGetIPCWiFiList's int result. No list object comes back through this
			// method.
			int res = -1;
					MPClient client = new MPClient(); 
					try 
					{
						if(isCmsModel) 
						{
							client.start( cmsIP, cmsGWPortForDev );
							client.setOptDeviceInfo(optDevInfo); //设备信息
							res = client.cmsGetIPCWiFiList(); //获取WiFi列表
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					finally {
						client.stop();
					}
					return res;
		}
		//WIFI设置
		public static int setIPCWifi(Context context, OptDevInfo optDevInfo,int netInterface,WiFiItemInfo wiFiItemInfo){
			// netInterface and wiFiItemInfo go to cmsSetIPCWiFi unchanged, after the device info
			// is set.
			int res = -1;
			MPClient client = new MPClient();
			try
			{
				if (isCmsModel)
				{
					client.start( cmsIP, cmsGWPortForDev );
					client.setOptDeviceInfo(optDevInfo);
					res = client.cmsSetIPCWiFi(netInterface,wiFiItemInfo);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally {
				client.stop();
			}
			return res;
		}
		//读取IPC主面板参数
		  public static  MainpanelPara getIPCMainPanel(Context context, OptDevInfo optDevInfo){
			// Object-returning readers such as this one default to null, so callers must check for
			// null before using the panel parameters.
			MainpanelPara res = null;
			MPClient client = new MPClient(); 
			try 
			{
				if(isCmsModel) 
				{
					client.start( cmsIP, cmsGWPortForDev );
					client.setOptDeviceInfo(optDevInfo); //设备信息
					res = client.cmsGetIPCMainPanel();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				client.stop();
			}
			
	
			return res;
		}
		//设置遥控器
		  public static int remoteSet(Context context, OptDevInfo optDevInfo,int devType ,int index,byte isEnable,String code ){
			  // devType, index, isEnable and code are forwarded to cmsRemoteSet in that order.
			  int res = -1;
				MPClient client = new MPClient();
				try
				{
					if (isCmsModel)
					{
						client.start( cmsIP, cmsGWPortForDev );
						client.setOptDeviceInfo(optDevInfo);
						res = client.cmsRemoteSet(devType, index, isEnable, code);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				finally {
					client.stop();
				}
				return res;
			
		}
		//设置报警参数
		  public static int sysOptionSet(Context context, OptDevInfo optDevInfo, int devType,int buzz0Sound, SysOptionPara optionPara){
			  // devType, buzz0Sound and optionPara are forwarded unchanged to cmsSetSysOption.
			  int res = -1;
				MPClient client = new MPClient();
				try
				{
					if (isCmsModel)
					{
						client.start( cmsIP, cmsGWPortForDev );
						client.setOptDeviceInfo(optDevInfo);
						res = client.cmsSetSysOption(devType, buzz0Sound, optionPara);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				finally {
					client.stop();
				}
				return res;
			
		}
		//设置防区
		 public static int panelZoneSet(Context context, OptDevInfo optDevInfo,int devType, int index,PlaneZonePara zonePara){
			 // Forwards devType, index and zonePara to cmsSetZone. setGprsZone is the counterpart
			 // that takes no devType.
			 int res = -1;
				MPClient client = new MPClient();
				try
				{
					if (isCmsModel)
					{
						client.start( cmsIP, cmsGWPortForDev );
						client.setOptDeviceInfo(optDevInfo);
						res = client.cmsSetZone(devType, index, zonePara);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				finally {
					client.stop();
				}
				return res;
			
		} 
		  public static WireLessInfo getIPCWxdm(Context context, OptDevInfo optDevInfo){
				// Returns cmsWireLessWXDM's result, or null on the same failure paths as the other
				// readers.
				WireLessInfo res = null;
				MPClient client = new MPClient(); 
				try 
				{
					if(isCmsModel) 
					{
						client.start( cmsIP, cmsGWPortForDev );
						client.setOptDeviceInfo(optDevInfo); //设备信息
						res = client.cmsWireLessWXDM();
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				finally {
					client.stop();
				}
				
		
				return res;
			}
		  public static  VerInfo getVersion(Context context, OptDevInfo optDevInfo){
				// Returns cmsGetIPCVersion's VerInfo, or null when the mode is off or anything
				// throws.
				VerInfo res = null;
				MPClient client = new MPClient(); 
				try 
				{
					if(isCmsModel) 
					{
						client.start( cmsIP, cmsGWPortForDev );
						client.setOptDeviceInfo(optDevInfo); //设备信息
						res = client.cmsGetIPCVersion();
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				finally {
					client.stop();
				}
				
		
				return res;
				
			}
		  public static void getSysPara(Context context, OptDevInfo optDevInfo) {
				// The result of cmdGetSysPara is discarded and nothing is returned, so a caller
				// cannot tell from this method whether it succeeded.
				MPClient client = new MPClient();
				try
				{
					if (isCmsModel)
					{
						client.start( cmsIP, cmsGWPortForDev );
						client.setOptDeviceInfo(optDevInfo);
						client.cmdGetSysPara();
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				finally{
					client.stop();
				}
		  
		 }
		  public static  int ipcGetRecInfo(Context context, OptDevInfo optDevInfo){
				// Returns cmsIPCGetRecInfo's status. ipcSetRecInfo sends a RecScheduleInfo through
				// the same session pattern.
				int res = -1;
				MPClient client = new MPClient();
				try
				{
					if(isCmsModel) 
					{
						client.start( cmsIP, cmsGWPortForDev );
						client.setOptDeviceInfo(optDevInfo);
						res = client.cmsIPCGetRecInfo(); 
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				finally {
					client.stop();
				}
				
	
				return res;
				
			}
		  public static int ipcSetRecInfo(Context context, OptDevInfo optDevInfo, RecScheduleInfo recInfo){
			  int res = -1;
				MPClient client = new MPClient(); 
				try 
				{
					if(isCmsModel) 
					{
						client.start( cmsIP, cmsGWPortForDev );
						client.setOptDeviceInfo(optDevInfo); //设备信息
						res = client.cmsIPCSetRecInfo(recInfo);
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				finally {
					client.stop();
				}
				
	
				return res;
			
		}
		  public static int ipcFormatSdcard(Context context, OptDevInfo optDevInfo){
			  // Issues cmsIPCFormatSDCard for the selected device. The int result, -1 on failure,
			  // is the only outcome reported.
			  int res = -1;
				MPClient client = new MPClient();
				try
				{
					if(isCmsModel) 
					{
						client.start( cmsIP, cmsGWPortForDev );
						client.setOptDeviceInfo(optDevInfo);
						res =client.cmsIPCFormatSDCard();
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				finally {
					client.stop();
				}
				return res;
	
			
		}
		  public static int ipcGetNetworkPara(Context context, OptDevInfo optDevInfo){
			  // Returns the status code from cmsGetIPCNetPara. ipcSetFtp, ipcSetEmail and
			  // ipcSetCenter below each send one of the FtpInfo, EmailInfo and IPCCenterNetwork
			  // blocks in a session of its own.
			  int res = -1;
				MPClient client = new MPClient(); 
				try 
				{
					if(isCmsModel) 
					{
						client.start( cmsIP, cmsGWPortForDev );
						client.setOptDeviceInfo(optDevInfo); //设备信息
						res = client.cmsGetIPCNetPara();
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				finally {
					client.stop();
				}
				
	
				return res;
			
		}

		  /**
		   * ftpInfo is forwarded unchanged to cmsSetIPCFtp after the device info is set.
		   */
		  public static int ipcSetFtp(Context context, OptDevInfo optDevInfo,FtpInfo ftpInfo){
			  int res = -1;
				MPClient client = new MPClient(); 
				try 
				{
					if(isCmsModel) 
					{
						client.start( cmsIP, cmsGWPortForDev );
						client.setOptDeviceInfo(optDevInfo); //设备信息
						res = client.cmsSetIPCFtp(ftpInfo);
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				finally {
					client.stop();
				}
				
	
				return res;
			
		}
		  public static int ipcSetEmail(Context context, OptDevInfo optDevInfo, EmailInfo email){
			  int res = -1;
				MPClient client = new MPClient(); 
				try 
				{
					if(isCmsModel) 
					{
						client.start( cmsIP, cmsGWPortForDev );
						client.setOptDeviceInfo(optDevInfo); //设备信息
						res = client.cmsSetIPCEmail(email);
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				finally {
					client.stop();
				}
				
	
				return res;
			
		}
		  /**
		   * Returns -1 when the mode is off, even though no request was made.
		   */
		  public static int ipcSetCenter(Context context, OptDevInfo optDevInfo, IPCCenterNetwork ipcCenterNetwork){
			  int res = -1;
				MPClient client = new MPClient();
				try
					{
						if(isCmsModel) 
						{
							client.start( cmsIP, cmsGWPortForDev );
							client.setOptDeviceInfo(optDevInfo); //设备信息
							res = client.cmsSetIPCCenter(ipcCenterNetwork);
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					finally {
						client.stop();
					}
					return res;
	
			
		}
		  public static int getGprsSysPara(Context context, OptDevInfo optDevInfo){
			  // Unlike getSysPara, this returns the client's int result, or -1 on failure.
			  int res = -1;
				MPClient client = new MPClient();
				try
				{
					if (isCmsModel)
					{
							client.start( cmsIP, cmsGWPortForDev );
							client.setOptDeviceInfo(optDevInfo);
							res = client.cmsGetGprsSysPara();	
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				finally{
					client.stop();
				}
				return res;
			
		}
		  public static int setGprsNet(Context context, OptDevInfo optDevInfo,NetworkPara networkPara){
			  // networkPara goes unchanged to cmsGprsNetset.
			  int res = -1;
				MPClient client= new MPClient();
				try {
					if(isCmsModel)
					{
						client.start(cmsIP, cmsGWPortForDev);
						client.setOptDeviceInfo(optDevInfo);
						res = client.cmsGprsNetset(networkPara);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				finally
				{
					client.stop();				
				}
				return res;
			
		}
		  public static int setGprsTime(Context context, OptDevInfo optDevInfo,int year,int mon,int day,int hour,int min,int sec){
			  // Each time part is an int passed on unchanged. No range check is done here, so a
			  // value like mon 13 reaches the client as given.
			  int res = -1;
				MPClient client = new MPClient();
				try
				{
					if (isCmsModel)
					{
						client.start( cmsIP, cmsGWPortForDev );
						client.setOptDeviceInfo(optDevInfo);
						res = client.cmsGprsTimeSet(year, mon, day, hour, min, sec);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				finally{
					client.stop();
				}
				return res;
			
		}
		  public static TimePara getGprsTime(Context context, OptDevInfo optDevInfo){
				// Pairs with getGPRSTime but calls cmsGprsTimeGet. Both return null on failure.
				TimePara res = null;
				MPClient client = new MPClient();
				try 
				{
					if (isCmsModel)
					{
						client.start( cmsIP, cmsGWPortForDev );
						client.setOptDeviceInfo(optDevInfo);
						res = client.cmsGprsTimeGet();
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				finally{
					client.stop();
				}
				
				return res;
			}
		  public static int  setGprsRemote(Context context, OptDevInfo optDevInfo,String remoteID , int remoteIndex, byte isEnable){
			  // remoteID, remoteIndex and isEnable are forwarded to cmsGprsRemoteSet. Unlike
			  // remoteSet, there is no devType.
			  int res = -1;
				MPClient client = new MPClient();
				try
				{
					if (isCmsModel)
					{	
						client.start( cmsIP, cmsGWPortForDev );
						client.setOptDeviceInfo(optDevInfo);
						res =  client.cmsGprsRemoteSet(remoteID, remoteIndex, isEnable);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				finally{
					client.stop();
				}
				return res;
			
		}
		  public static int setGprsZone(Context context, OptDevInfo optDevInfo,int index ,PlaneZonePara planeZonePara){
			  int res = -1;
				MPClient client = new MPClient();
				try
				{
					if (isCmsModel)
					{
						client.start( cmsIP, cmsGWPortForDev );
						client.setOptDeviceInfo(optDevInfo);
						res = client.cmsGprsZoneSet(index , planeZonePara);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				finally{
					client.stop();
				}
				return res;
			
		}
		  public static int setGprsOption(Context context, OptDevInfo optDevInfo,SysOptionPara sysOptionPara){
			  // Takes only the SysOptionPara, with neither the devType nor the buzzer argument
			  // that sysOptionSet takes.
			  int res = -1;
				MPClient client = new MPClient();
				try
				{
					if (isCmsModel)
					{
						client.start( cmsIP, cmsGWPortForDev );
						client.setOptDeviceInfo(optDevInfo);
						res =  client.cmsGprsOptionSet(sysOptionPara);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				finally{
					client.stop();
				}
				return res;
			
		}
}
