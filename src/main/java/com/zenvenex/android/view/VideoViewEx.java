/*
 * Decodes H.264 video with the platform MediaCodec and renders it straight onto a surface. As the
 * surface's SurfaceHolder.Callback, it creates and starts the decoder in surfaceCreated and stops
 * and releases it in surfaceDestroyed; onFrame drops data while no decoder exists. decodeVideo
 * cuts a packet into pieces of at most mMaxLen bytes and feeds each to onFrame. playVideo and
 * stopVideo open and close a network channel whose packets go to the Callback given to the
 * constructor. The synchronized methods share this object's lock, so the decoder cannot be
 * released while a frame is being queued.
 */
package com.zenvenex.android.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Environment;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.rd.homemp.network.Callback;
import com.rd.homemp.network.DevRegInfo;
import com.rd.homemp.network.MPClient;
import com.rd.homemp.network.MPNetUtil;
import com.rd.homemp.network.OptDevInfo;
import com.rd.homemp.network.VideoPacket;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class VideoViewEx implements SurfaceHolder.Callback {

	MPClient client;

	private MediaCodec decoder;
	private MediaExtractor extractor;
	/**
	 * Largest number of bytes handed to onFrame at once.
	 */
	private static int mMaxLen = 304128;
	private Callback mCallback;
	private int channel = 0;
	private Surface surface;
	private DevRegInfo mDevRegInfo;
	private int mWidth = 352;
	private int mHeight = 288;
	ByteBuffer[] mInputBuffers;
	ByteBuffer[] mOutputBuffers;
	/**
	 * Frame counter for presentation timestamps; it keeps counting across decoder re-creation.
	 */
	private int mCount = 0;
	private static final String SAMPLE = 
			Environment.getExternalStorageDirectory() + "/stream_chn1.avi";

	public VideoViewEx(Callback callback, DevRegInfo devInfo, int frameWidth,
			int frameHeigh) {

		mDevRegInfo = devInfo;
		mWidth = frameWidth;
		mHeight = frameHeigh;
		mCallback = callback;

	}

	/**
	 * Blocks until an input buffer is free, then timestamps it assuming 25 frames per second. For
	 * example, frame 50 gets 50 × 1000000 / 25 = 2000000 µs. Frames that come while there is no
	 * surface, and so no decoder, are dropped.
	 */
	public synchronized void onFrame(byte[] buf, int offset, int length, int flag) {
		if (decoder == null)
			return;
		ByteBuffer[] inputBuffers = decoder.getInputBuffers();
		int inputBufferIndex = decoder.dequeueInputBuffer(-1);
		if (inputBufferIndex >= 0) {
			ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
			((Buffer) inputBuffer).clear();
			inputBuffer.put(buf, offset, length);
			decoder.queueInputBuffer(inputBufferIndex, 0, length, mCount
					* 1000000L / 25, 0);
			mCount++;
		}

		MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
		int outputBufferIndex = decoder
				.dequeueOutputBuffer(bufferInfo, 0);
		// Drains every output buffer ready now; the zero timeout returns at once when none is
		// ready, and true renders each frame to the surface.
		while (outputBufferIndex >= 0) {
			decoder.releaseOutputBuffer(outputBufferIndex, true);
			outputBufferIndex = decoder.dequeueOutputBuffer(bufferInfo,
					0);
		}

	}

	/**
	 * Makes the H.264 decoder that onFrame feeds, drawing on this surface.
	 */
	@Override
	public synchronized void surfaceCreated(SurfaceHolder holder) {
		try {
			decoder = MediaCodec.createDecoderByType("video/avc");
			// Flag 0 configures a decoder rather than an encoder; the size is the frame size
			// passed to the constructor.
			decoder.configure(MediaFormat.createVideoFormat("video/avc", mWidth, mHeight),
					holder.getSurface(), null, 0);
			decoder.start();
		} catch (Exception e) {
			// If createDecoderByType throws, decoder stays null and onFrame drops every frame.
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public synchronized void surfaceDestroyed(SurfaceHolder holder) {
		if (decoder != null) {
			// Cleared so a later onFrame returns early instead of using a released codec.
			decoder.stop();
			decoder.release();
			decoder = null;
		}
	}

	public int playVideo(int channel) {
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
			Thread.sleep(100);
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

	private void decodeVideo(VideoPacket packet) {
		try {

			// Example: a 700000-byte packet gives 700000 / 304128 = 2 full pieces at offsets 0 and
			// 304128, then a final piece of 91744 bytes at offset 608256; a packet of exactly
			// 608256 bytes gives just the two full pieces.
			if (packet.getLength() >= mMaxLen) {
				int len = packet.getLength();
				int index = 0;
				for (; index < len / mMaxLen; index++) {

					this.onFrame(packet.getData(), mMaxLen * index, mMaxLen, 0);

				}
				if (len % mMaxLen != 0) {
					this.onFrame(packet.getData(), mMaxLen * index, len
							% mMaxLen, 0);
				}
			} else {
				this.onFrame(packet.getData(), 0, packet.getLength(), 0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Nothing to draw here; the codec renders frames onto the surface.
	 */
	public void onDraw(Canvas canvas) {

	}

	public static Bitmap resizeBitmap(Bitmap bitmap, int newWidth, int newHeight) {

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// calculate the scale
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);
		return resizedBitmap;
	}

}
