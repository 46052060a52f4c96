/*
 * Opens one video channel for a device and passes its packets to the caller's Callback, without
 * decoding them. startPlayStream builds a fresh MPClient; in CMS mode it first connects to the
 * configured server and hands over the device's ID, password and type, then opens the channel,
 * returning -1 if anything throws. stopVideo closes that channel, stops the client and clears it,
 * so a second call does nothing.
 */
package com.zenvenex.android.view;

import android.util.Log;

import com.rd.homemp.network.Callback;
import com.rd.homemp.network.DevRegInfo;
import com.rd.homemp.network.MPClient;
import com.rd.homemp.network.MPNetUtil;
import com.rd.homemp.network.OptDevInfo;

public class PlayStream {
	private int channel = 0;
	MPClient client = null;
	private Callback mCallback;
	private DevRegInfo mDevRegInfo;

	public PlayStream(DevRegInfo devRegInfo, Callback callback) {
		mDevRegInfo = devRegInfo;
		mCallback = callback;

	}

	public int startPlayStream(int channel) {
		int res = -1;

		try {
			client = new MPClient();
			this.channel = channel;
			if (MPNetUtil.isCmsModel) {
				client.start(MPNetUtil.cmsIP, MPNetUtil.cmsVideoPort);
				OptDevInfo optDevInfo = new OptDevInfo();
				optDevInfo.setId(mDevRegInfo.getSzUserID());
				optDevInfo.setPassword(mDevRegInfo.getSzPsw());
				optDevInfo.setType(mDevRegInfo.getlDevType());
				client.setOptDeviceInfo(optDevInfo);
			}
			Thread.sleep(10);
			res = client.openVideo(channel, mCallback);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	public synchronized void stopVideo() {
		if (client != null) {
			Log.d("VideoView", "stopVideo ");
			client.closeVideo((byte) channel);
			client.stop();
			client = null;
		}
	}
}
