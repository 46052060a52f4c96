/*
 * Marks incoming messages; declares nothing of its own beyond Header.
 */
package com.rd.homemp.network;

public class Response extends Header {
}
