/*
 * Handles the center-set reply with the FTP-set response behaviour.
 */
package com.rd.homemp.network;

public class CMSIPCSetCenterResponse extends CMSIPCFtpSetResponse {

}
