/*
 * Handles the email-set reply by inheriting CMSIPCSetRecResponse unchanged.
 */
package com.rd.homemp.network;

public class CMSIPCEmailSetResponse extends CMSIPCSetRecResponse {

}
