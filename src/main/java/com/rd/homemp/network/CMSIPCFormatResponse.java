/*
 * IPC format reply, parsed exactly as the Wi-Fi reply is.
 */
package com.rd.homemp.network;

public class CMSIPCFormatResponse extends CMSSetIPCWiFiResponse {

}
