/*
 * Shows live video from a device by decoding H.264 in a native library and drawing each frame into
 * this view. playVideo opens the decoder at the picture size, then opens a channel whose callback
 * decodes video packets while start is true; each decoded frame is copied into mPixel and a redraw
 * is posted. onDraw copies mPixel into videoBit through the wrapped buffer and stretches it to the
 * view's width and mViewHeight. stopVideo clears start first, so late packets are ignored, then
 * closes the channel; the native decoder is released when the client reports the stream's end.
 */
package com.zenvenex.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

import com.rd.homemp.network.Callback;
import com.rd.homemp.network.DevRegInfo;
import com.rd.homemp.network.MPClient;
import com.rd.homemp.network.MPNetUtil;
import com.rd.homemp.network.OptDevInfo;
import com.rd.homemp.network.Packet;
import com.rd.homemp.network.VideoPacket;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class VideoView extends View {
	static {
		System.loadLibrary("H264Android");
	}

	static int width = 352;
	static int height = 288;

	Bitmap mBitQQ = null;
	Paint mPaint = null;
	Bitmap mSCBitmap = null;
	private int channel = 1;
	MPClient client;
	/**
	 * Output of DecoderNal; only its first mPixel.length bytes are shown.
	 */
	byte[] mDataBuffer = new byte[9216000];
	/**
	 * One RGB_565 frame at 2 bytes per pixel: 352 × 288 × 2 = 202752 bytes here; the constructors
	 * size it again to picWidth × picHeight, the size of videoBit.
	 */
	byte[] mPixel = new byte[width * height * 2];
	ByteBuffer buffer = ByteBuffer.wrap(mPixel);
	Bitmap videoBit = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
	private Context context;
	private boolean start = false;
	private DevRegInfo mDevRegInfo;
	private int mPicWidth;
	private int mPicHeight;
	private int mViewHeight = 480;// 若要设置view的高度就调用第二个构造函数，此参数需要外部设置
	public native int InitDecoder(int width, int height);
	public native int UninitDecoder();
	public native int DecoderNal(byte[] in, int insize, byte[] out);
	
	public VideoView(Context c, DevRegInfo devRegInfo, int picWidth,
			int picHeight) {
		super(c);
		context = c;
		setFocusable(true);

		for (int i = 0; i < mPixel.length; i++) {
			mPixel[i] = 0;
		}

		mDevRegInfo = devRegInfo;
		this.mPicWidth = picWidth;
		this.mPicHeight = picHeight;
		// Resized to the picture size, e.g. 640 × 480 × 2 = 614400 bytes, and wrapped again, since
		// buffer still pointed at the old array.
		mPixel = new byte[mPicWidth * mPicHeight * 2];
		buffer = ByteBuffer.wrap(mPixel);
		videoBit = Bitmap
				.createBitmap(mPicWidth, mPicHeight, Bitmap.Config.RGB_565);
	}

	/**
	 * 此构造函数由外部指定View的绘制高度
	 */
	public VideoView(Context c, DevRegInfo devRegInfo, int picWidth,
			int picHeight, int viewHeight) {
		super(c);
		context = c;
		setFocusable(true);

		for (int i = 0; i < mPixel.length; i++) {
			mPixel[i] = 0;
		}

		mDevRegInfo = devRegInfo;
		this.mPicWidth = picWidth;
		this.mPicHeight = picHeight;
		mPixel = new byte[mPicWidth * mPicHeight * 2];
		buffer = ByteBuffer.wrap(mPixel);
		videoBit = Bitmap
				.createBitmap(mPicWidth, mPicHeight, Bitmap.Config.RGB_565);
		this.mViewHeight = viewHeight;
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
			// Set up before openVideo so the decoder is ready for the callback.
			InitDecoder(mPicWidth, mPicHeight);
			res = client.openVideo(channel, new Callback() {

				@Override
				public void onData(Packet packet) {

					if (start) {
						if (packet instanceof VideoPacket) {
							decodeVideo((VideoPacket) packet);
						}
					}

				}

				@Override
				public void onEnd() {
					UninitDecoder();
				}

				@Override
				public void onError() {
					System.out.println("openVideo.packet:err");
				}
			});
			// Set only after openVideo returns, so any packet delivered before this point is
			// dropped, and it stays false if anything above threw.
			start = true;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	public synchronized void stopVideo() {
		start = false;
		if (client != null) {
			Log.d("VideoView", "stopVideo ");
			client.closeVideo((byte) channel);
			client.stop();
			client = null;
		}
	}

	private void decodeVideo(VideoPacket packet) {
		try {

			int size = DecoderNal(packet.getData(), packet.getLength(),
					mDataBuffer);

			Log.i(VideoView.class.getSimpleName(), "video size: "
					+ packet.getLength() + " comsume data len:" + size);

			if (size > 0) {
				// Copies exactly one frame's worth; postInvalidate, unlike invalidate, may be
				// called from a thread other than the UI thread.
				System.arraycopy(mDataBuffer, 0, mPixel, 0, mPixel.length);
				postInvalidate();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		try {

			((Buffer) buffer).rewind();

			videoBit.copyPixelsFromBuffer(buffer);
			Bitmap newMap = resizeBitmap(videoBit, getWidth(), mViewHeight);
			canvas.drawBitmap(newMap, 0, 0, null);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Scales to the exact target size without keeping the aspect ratio; for a 352 × 288 frame into
	 * 704 × 480 the factors are 2.0 and about 1.667. A new bitmap is made on every call.
	 */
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
