/*
 * Marks outgoing messages; declares nothing of its own beyond Header.
 */
package com.rd.homemp.network;

public class Request extends Header {
}
