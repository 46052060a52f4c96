/*
 * Handles the FTP-set reply with exactly the email-set response behaviour.
 */
package com.rd.homemp.network;

public class CMSIPCFtpSetResponse extends CMSIPCEmailSetResponse {

}
