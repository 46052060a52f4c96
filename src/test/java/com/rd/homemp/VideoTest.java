package com.rd.homemp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.qianzhi.core.io.ReverseDataInput;
import com.rd.homemp.activity.MonitorActivity;
import com.rd.homemp.activity.VideoActivity;
import com.rd.homemp.activity.VideoPlusActivity;
import com.rd.homemp.data.DeviceList;
import com.rd.homemp.network.ADPCM;
import com.rd.homemp.network.Callback;
import com.rd.homemp.network.DevRegInfo;
import com.rd.homemp.network.MPNetUtil;
import com.rd.homemp.network.OptDevInfo;
import com.rd.homemp.network.Packet;
import com.rd.homemp.network.PtzRequest;
import com.rd.homemp.network.TalkOpt;
import com.rd.homemp.network.TalkStartResponse;
import com.rd.homemp.network.VideoStartResponse;
import com.rd.homemp.util.df;
import com.zenvenex.android.view.VideoView;
import com.zenvenex.android.view.VideoViewEx;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Native graphics, so that a VideoView draws its RGB565 picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoTest extends AppTestBase {

	@Before
	public void phone() {
		Phone.setUp();
	}

	/** Logs in and opens the screen as the device panel does, with the device in the intent. */
	private static <T extends Activity> T open(Class<T> screen, String deviceId) {
		login();
		Bundle bundle = new Bundle();
		for (DevRegInfo d : DeviceList.getInstance().getmDeviceList()) {
			if (d.getSzUserID().equals(deviceId)) {
				bundle.putSerializable("devRegInfo", d);
			}
		}
		return Robolectric.buildActivity(screen, new Intent().putExtras(bundle)).setup().get();
	}

	private static boolean hasNal(byte[] au, int type) {
		for (int i = 3; i < au.length; i++) {
			if (au[i - 3] == 0 && au[i - 2] == 0 && au[i - 1] == 1 && (au[i] & 0x1f) == type) {
				return true;
			}
		}
		return false;
	}

	private List<String> log(String prefix) {
		List<String> lines = new ArrayList<String>();
		for (String line : server.log()) {
			if (line.startsWith(prefix)) {
				lines.add(line);
			}
		}
		return lines;
	}

	@Test
	public void aChannelsFramesReachTheDecoder() {
		VideoPlusActivity video = open(VideoPlusActivity.class, "IPC0001");
		Phone.showSurface(video.findViewById(R.id.sur_view));
		waitUntil(() -> ReflectionHelpers.<Boolean>getField(video, "mbReady"));

		video.findViewById(R.id.btn_video_chn_1).performClick();
		waitUntil(() -> Phone.decoderInput.size() >= 5);
		assertEquals(List.of("video IPC0001 0"), log("video"));
		byte[] first = Phone.decoderInput.get(0);
		assertTrue("an I-frame with its parameter sets first", hasNal(first, 7) && hasNal(first, 8) && hasNal(first, 5));
		assertTrue(hasNal(Phone.decoderInput.get(4), 1));
	}

	@Test
	public void monitorDrawsTheDecodedPictureAndSwitchesChannels() {
		server.command("online DVR0001 1");
		MonitorActivity monitor = open(MonitorActivity.class, "DVR0001");
		View videoView = ((ViewGroup) monitor.findViewById(R.id.layout_video_video_panel)).getChildAt(0);

		monitor.findViewById(R.id.btn_video_chn_2).performClick();
		waitUntil(() -> {
			byte[] rgb565 = ReflectionHelpers.getField(videoView, "mPixel");
			int lit = 0;
			for (int i = 0; i < rgb565.length; i += 2) {
				lit += rgb565[i] != 0 || rgb565[i + 1] != 0 ? 1 : 0;
			}
			return lit > rgb565.length / 4;
		});
		monitor.findViewById(R.id.btn_video_chn_4).performClick();
		// a quick tap, handled while the switch still holds the background executor
		View up = monitor.findViewById(R.id.imgCircleUp);
		up.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		up.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		waitUntil(() -> log("ptz").size() == 2);
		assertEquals(List.of("video DVR0001 1", "video DVR0001 3"), log("video"));
		// each move is a connection of its own, so the stand-in may log the two in either order
		assertEquals(List.of("ptz DVR0001 3 stop", "ptz DVR0001 3 up"), log("ptz").stream().sorted().toList());
	}

	@Test
	public void aPictureBiggerThanCifIsDrawn() {
		MonitorActivity monitor = open(MonitorActivity.class, "IPC0001");
		VideoView view = new VideoView(monitor, ReflectionHelpers.getField(monitor, "mCurrDev"), 704, 576);
		view.layout(0, 0, 704, 480);
		Bitmap shown = Bitmap.createBitmap(704, 480, Bitmap.Config.ARGB_8888);
		view.playVideo(0);
		waitUntil(() -> {
			view.draw(new Canvas(shown));
			int lit = 0;
			for (int y = 0; y < 480; y += 8) {
				for (int x = 0; x < 704; x += 8) {
					lit += (shown.getPixel(x, y) & 0xffffff) != 0 ? 1 : 0;
				}
			}
			return lit > 88 * 60 / 4;
		});
		view.stopVideo();
	}

	@Test
	public void videoViewExDecodesOnItsSurface() {
		SurfaceView surface = new SurfaceView(RuntimeEnvironment.getApplication());
		VideoViewEx view = new VideoViewEx(null, null, 352, 288);
		surface.getHolder().addCallback(view);
		Phone.showSurface(surface);
		view.onFrame(new byte[] {0, 0, 0, 1, 9, 16}, 0, 6, 0);
		waitUntil(() -> Phone.decoderInput.size() == 1);
	}

	@Test
	public void aTapOnTheVideoShowsTheControls() {
		openDevice("DVR0001");
		VideoActivity video = Robolectric.buildActivity(VideoActivity.class).setup().get();
		((ViewGroup) video.findViewById(R.id.layout_video_video_panel)).getChildAt(0).performClick();
		assertTrue(video.findViewById(R.id.layout_video_ctrl_panel).isShown());
	}

	@Test
	public void ptzPressMovesTheWatchedChannelAndReleaseStopsIt() {
		VideoPlusActivity video = open(VideoPlusActivity.class, "IPC0001");
		Phone.showSurface(video.findViewById(R.id.sur_view));
		waitUntil(() -> ReflectionHelpers.<Boolean>getField(video, "mbReady"));
		video.findViewById(R.id.btn_video_chn_2).performClick();
		waitUntil(() -> log("video").size() == 1);
		video.findViewById(R.id.imgCircle).performClick();
		View up = video.findViewById(R.id.imgCircleUp);
		assertTrue(up.isShown());

		up.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		waitUntil(() -> log("ptz").size() == 1);
		up.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		waitUntil(() -> log("ptz").size() == 2);
		assertEquals(List.of("ptz IPC0001 1 up", "ptz IPC0001 1 stop"), log("ptz"));

		OptDevInfo camera = new OptDevInfo();
		camera.setId("IPC0001");
		assertTrue(MPNetUtil.setPtzCommand(video, 1, PtzRequest.STOP, camera));
		server.stop();
		assertFalse(MPNetUtil.setPtzCommand(video, 1, PtzRequest.STOP, camera));
	}

	@Test
	public void talkSendsAdpcmAndPlaysTheEcho() {
		ByteArrayOutputStream played = new ByteArrayOutputStream();
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.write(data, 0, data.length));
		VideoPlusActivity video = open(VideoPlusActivity.class, "IPC0001");
		View talk = video.findViewById(R.id.btn_video_start_talk);

		talk.performClick();
		waitUntil(() -> played.size() >= 3200);
		assertTrue(ShadowToast.showedToast("对讲开启成功"));
		byte[] heard = played.toByteArray();
		byte[] sent = new ADPCM().encode(Phone.tone(0, heard.length / 2), heard.length);
		assertArrayEquals(new ADPCM().decode(sent), heard);

		talk.performClick();
		server.stop();
		press(talk, "对讲开启失败");
		assertFalse(Phone.recording(video));
		press(talk, "对讲开启失败");
	}

	@Test
	public void talkThatCannotConnectFailsAndStopsTheMicrophone() {
		MonitorActivity monitor = open(MonitorActivity.class, "DVR0001");
		openDevice("IPC0001");
		VideoActivity plain = Robolectric.buildActivity(VideoActivity.class).setup().get();
		server.stop();
		press(monitor.findViewById(R.id.btn_video_start_talk), "对讲开启失败");
		assertFalse(Phone.recording(monitor));
		press(monitor.findViewById(R.id.btn_video_start_talk), "对讲开启失败");
		press(plain.findViewById(R.id.btn_video_start_talk), "对讲连接失败");
		assertFalse(Phone.recording(plain));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		TalkOpt opt = new TalkOpt(plain, DeviceList.getInstance().getCurrentOptDev());
		opt.startTalkBack();
		assertFalse(Phone.recording(opt));
	}

	@Test
	public void videoScreenConnectsTalkBehindItsLoadingDialog() {
		ByteArrayOutputStream played = new ByteArrayOutputStream();
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.write(data, 0, data.length));
		openDevice("IPC0001");
		VideoActivity plain = Robolectric.buildActivity(VideoActivity.class).setup().get();

		plain.findViewById(R.id.btn_video_start_talk).performClick();
		assertTrue("the dialog shows while the talk connects", ShadowDialog.getLatestDialog().isShowing());
		waitUntil(() -> played.size() >= 3200);
		assertTrue(ShadowToast.showedToast("对讲连接成功"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		plain.findViewById(R.id.btn_video_start_talk).performClick();
	}

	/** A talk stream as a device may send it: the start reply, a video frame, then audio. */
	@Test
	public void talkSkipsAVideoFrameAndPlaysTheAudioAfterIt() throws Exception {
		ByteBuffer b = ByteBuffer.allocate(73).order(ByteOrder.LITTLE_ENDIAN);
		b.putShort((short) 0xaa55).putShort((short) 4).putShort((short) 0).putChar((char) 0x7006).putInt(0);
		b.putInt(df.VIDEO_I_FRAME_FLAG).putInt(10).put(new byte[24 + 10]);
		b.putInt(df.AUDIO_FRAME_FLAG).putInt(3).putLong(0).put(new byte[] { 1, 2, 3 });
		TalkStartResponse talk = new TalkStartResponse();
		talk.readObject(new ReverseDataInput(new DataInputStream(new ByteArrayInputStream(b.array()))));
		List<byte[]> heard = new CopyOnWriteArrayList<byte[]>();
		talk.setCallback(new Callback() {
			public void onData(Packet packet) {
				heard.add(packet.getData());
			}

			public void onEnd() {
			}

			public void onError() {
				heard.add(new byte[0]);
			}
		});
		talk.startReceiveData();
		waitUntil(() -> !heard.isEmpty());
		assertArrayEquals(new byte[] { 1, 2, 3 }, heard.get(0));
	}

	@Test
	public void frameSearchGetsPastALongRunOfOtherBytes() throws Exception {
		byte[] stream = new byte[1 << 20];
		Arrays.fill(stream, (byte) '2');
		System.arraycopy("00dc".getBytes("US-ASCII"), 0, stream, stream.length - 4, 4);
		VideoStartResponse video = new VideoStartResponse();
		video.readObject(new ReverseDataInput(new DataInputStream(new ByteArrayInputStream(stream))));
		assertTrue(video.readFlag());
	}

	@Test
	public void adpcmRoundTripStaysCloseToTheInput() {
		byte[] pcm = Phone.tone(0, 8000);
		byte[] coded = new ADPCM().encode(pcm, pcm.length);
		assertEquals(pcm.length / 4, coded.length);
		byte[] back = new ADPCM().decode(coded);
		assertEquals(pcm.length, back.length);
		// once the step size has grown to the tone (20 ms): about 30 dB signal to noise
		double squares = 0;
		for (int i = 320; i < pcm.length; i += 2) {
			squares += Math.pow((short) (pcm[i] & 0xff | pcm[i + 1] << 8) - (short) (back[i] & 0xff | back[i + 1] << 8), 2);
		}
		double rms = Math.sqrt(squares / (pcm.length / 2 - 160));
		assertTrue("rms error " + rms, rms < 250);
		assertEquals(0, new ADPCM().encode(pcm, 0).length);
	}
}
