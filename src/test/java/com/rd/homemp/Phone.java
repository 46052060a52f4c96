/*
 * Gives Robolectric a video/avc decoder, a microphone source and a way to create a SurfaceView's
 * surface, so media code runs in tests. setUp must run before the code under test uses MediaCodec
 * or AudioRecord. It clears decoderInput, so each test sees only its own input. recording and
 * showSurface act on screens that already hold those objects.
 */
package com.rd.homemp;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.media.AudioRecord;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The phone's parts that Robolectric leaves out, set up as a phone has them: an H.264 decoder
 * for MediaCodec (it keeps what it is fed), a microphone for AudioRecord that hears a 440 Hz
 * tone, and a SurfaceView whose surface is created when it is shown.
 */
final class Phone {
	/** What the H.264 decoder was fed, one array a queued input buffer. */
	static final List<byte[]> decoderInput = new CopyOnWriteArrayList<byte[]>();

	static void setUp() {
		decoderInput.clear();
		// The output buffer size is 352 × 288 × 3 / 2 = 152064 bytes, one 352×288 frame in YUV
		// 4:2:0.
		ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(0x4a400, 352 * 288 * 3 / 2,
				(in, out) -> {
					byte[] b = new byte[in.remaining()];
					// Copies the remaining bytes of each input buffer, so decoderInput keeps one
					// array per queued buffer.
					in.get(b);
					decoderInput.add(b);
				}));
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			private int sample;

			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
				// size counts bytes at two per sample, so 320 bytes give 160 samples; sample then
				// advances by 160, keeping the wave continuous across reads. An odd size leaves
				// the last byte untouched and returns one less than size.
				byte[] pcm = tone(sample, size / 2);
				System.arraycopy(pcm, 0, data, offset, pcm.length);
				sample += size / 2;
				return pcm.length;
			}
		});
	}

	/** The microphone's 16-bit little-endian 8 kHz samples from the given one on. */
	static byte[] tone(int from, int samples) {
		byte[] pcm = new byte[samples * 2];
		for (int i = 0; i < samples; i++) {
			// Amplitude 8000 at 440 Hz, sampled at 8000 Hz: sample 0 is 0, and one period lasts
			// about 18.2 samples.
			short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * (from + i) / 8000));
			// The low byte goes first, then the high byte.
			pcm[2 * i] = (byte) s;
			pcm[2 * i + 1] = (byte) (s >> 8);
		}
		return pcm;
	}

	/** Whether the talk's microphone, the AudioRecord inRecord of its screen or TalkOpt, still records. */
	static boolean recording(Object talk) {
		AudioRecord mic = ReflectionHelpers.getField(talk, "inRecord");
		return mic.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
	}

	/** Shows the view: the phone creates its surface and tells the holder's callbacks. */
	static void showSurface(SurfaceView view) {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			// surfaceCreated reaches every callback before surfaceChanged, the order a device
			// uses.
			callback.surfaceCreated(holder);
		}
		// The size is the view's current width and height, which is zero if the view has not been
		// laid out.
		holder.emitSurfaceChanged(PixelFormat.OPAQUE, view.getWidth(), view.getHeight());
	}
}
