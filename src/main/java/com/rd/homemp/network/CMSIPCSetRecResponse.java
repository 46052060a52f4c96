/*
 * IPC recording-setting reply, parsed exactly as the Wi-Fi reply is.
 */
package com.rd.homemp.network;

public class CMSIPCSetRecResponse extends CMSSetIPCWiFiResponse {

}
