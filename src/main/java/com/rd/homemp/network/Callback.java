/*
 * Listener hooks: onData receives each Packet, while onEnd and onError take no arguments.
 */
package com.rd.homemp.network;

public interface Callback {
	void onData(Packet packet);

	void onEnd();

	void onError();
}
