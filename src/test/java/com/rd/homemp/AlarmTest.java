/*
 * Drives the alarm features end to end against the CMS server that AppTestBase starts. Pushed
 * alarms must raise a persistent notification and the AlarmPopPlusActivity pop-up, and clearing an
 * alarm must reach the server as a bcf command. Talk must fail cleanly once the server is gone,
 * and a linked alarm must stream video and send move commands. An offline push must update the
 * device list, and a boot-started service must idle until login. Server commands push the events,
 * and each test then waits on the server log, toasts, notifications or decoder input, because the
 * app's network work runs on background threads.
 */
package com.rd.homemp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.lib.pullToRefresh.PullToRefreshListView;
import com.rd.homemp.activity.AlarmPopActivity;
import com.rd.homemp.activity.AlarmPopExActivity;
import com.rd.homemp.activity.AlarmPopPlusActivity;
import com.rd.homemp.activity.MainActivity;
import com.rd.homemp.alarm.AlarmListenerService;
import com.rd.homemp.network.AlarmContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.util.List;

/** Native graphics as in VideoTest: the pop-ups' VideoView loads the JNI decoder, which one JVM loads in one sandbox only. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlarmTest extends AppTestBase {

	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) app
			.getSystemService(Context.NOTIFICATION_SERVICE);

	/** Runs the alarm listener service as login starts it, and waits until the stand-in has its ping. */
	private ServiceController<AlarmListenerService> listen() {
		ServiceController<AlarmListenerService> service = Robolectric.buildService(AlarmListenerService.class).create();
		// Only create is run; a push sent before this log line appears would reach no listener.
		waitUntil(() -> server.log().contains("listener demo"));
		return service;
	}

	/** Waits for the pop-up that the service starts and opens it. */
	private AlarmPopPlusActivity popUp(AlarmListenerService service) {
		// A one-slot array lets the lambda hand back the intent it polled, since a lambda may
		// capture only effectively final locals.
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(service).getNextStartedActivity()) != null);
		Intent pop = next[0];
		assertEquals(AlarmPopPlusActivity.class.getName(), pop.getComponent().getClassName());
		return Robolectric.buildActivity(AlarmPopPlusActivity.class, pop).setup().get();
	}

	/** Opens the pop-up for a burglary alarm of the camera, as the alarm service starts it. */
	private <T extends Activity> ActivityController<T> openPopUp(Class<T> screen) {
		AlarmContent alarm = new AlarmContent();
		alarm.setDevId("IPC0001");
		alarm.setAlarmCode("1132");
		return Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("alarmInfo", alarm)).setup();
	}

	@Test
	public void popUpsTalkThatCannotConnectFailsAndStopsTheMicrophone() {
		Phone.setUp();
		login();
		AlarmPopExActivity ex = openPopUp(AlarmPopExActivity.class).get();
		AlarmPopPlusActivity plus = openPopUp(AlarmPopPlusActivity.class).get();
		AlarmPopActivity pop = openPopUp(AlarmPopActivity.class).get();
		server.stop();
		// Each of the two pop-ups is pressed twice, so a second talk attempt after a failure must
		// fail the same way and leave the microphone off.
		for (Activity screen : new Activity[] { ex, plus, ex, plus }) {
			press(screen.findViewById(R.id.btn_video_start_talk), "对讲开启失败");
			assertFalse(Phone.recording(screen));
		}
		// AlarmPopActivity reports the failure with a toast of its own and must also close the
		// loading dialog it shows while connecting.
		press(pop.findViewById(R.id.btn_video_start_talk), "对讲连接失败");
		assertFalse(Phone.recording(pop));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void popUpTalksBehindItsLoadingDialogUntilItCloses() {
		Phone.setUp();
		ByteArrayOutputStream played = new ByteArrayOutputStream();
		// Collects every buffer the app writes to an AudioTrack, so the test can see that talk
		// audio really plays.
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.write(data, 0, data.length));
		login();
		ActivityController<AlarmPopActivity> pop = openPopUp(AlarmPopActivity.class);

		pop.get().findViewById(R.id.btn_video_start_talk).performClick();
		// Checked straight after the click, with no looper idle in between, so the dialog must
		// open synchronously.
		assertTrue("the dialog shows while the talk connects", ShadowDialog.getLatestDialog().isShowing());
		// Waiting for 3200 bytes of played audio proves that the talk stream delivers data, not
		// just that a connection opened.
		waitUntil(() -> played.size() >= 3200);
		assertTrue(ShadowToast.showedToast("对讲连接成功"));
		pop.destroy();
		assertFalse(Phone.recording(pop.get()));
	}

	@Test
	public void pushedAlarmRaisesNotificationAndPopUpWhoseClearAlarmReachesTheDevice() {
		login();
		ServiceController<AlarmListenerService> service = listen();
		// The reply counts listeners, so this also proves that the service registered exactly
		// once.
		assertTrue(server.command("alarm IPC0001 3 1132").endsWith("pushed to 1 listener(s)"));

		AlarmPopPlusActivity pop = popUp(service.get());
		// The second alarm is later read back under this same id, so a new alarm replaces the old
		// notification rather than adding another.
		Notification n = shadowOf(notifications).getNotification(4387);
		assertEquals("IPC0001 防区:3", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("警情:盗警", n.extras.getString(Notification.EXTRA_TEXT));
		assertTrue((n.flags & Notification.FLAG_NO_CLEAR) != 0);
		// The time is matched only by pattern because the test cannot fix its value; lines are
		// joined with \r\n.
		assertTrue(text(pop, R.id.tv_alarm_info).matches(
				"设备: IPC0001\\(客厅摄像机\\)\r\n时间: 20\\d\\d-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\r\n防区: 3\r\n通道: 1\r\n警情: 盗警"));
		assertEquals("视频联动:无视频联动", text(pop, R.id.tv_alarm_video_info));

		// A zero height would mean the button is laid out as gone.
		assertTrue("clear alarm takes room on the screen", pop.findViewById(R.id.btn_video_cf).getHeight() > 0);
		pop.findViewById(R.id.btn_video_cf).performClick();
		// The notification is cancelled on the click itself, before the server's reply produces
		// the success toast.
		assertEquals(0, shadowOf(notifications).size());
		waitUntil(() -> "清除警报成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.log().contains("bcf IPC0001 3"));

		// A second push, sent with the fdbj command, must pop up again for another device while
		// the service keeps running.
		server.command("fdbj GPRS0001 5 1133");
		assertTrue(text(popUp(service.get()), R.id.tv_alarm_info)
				.matches("设备: GPRS0001\\(报警主机\\)\r\n时间: .+\r\n防区: 5\r\n通道: 0\r\n警情: 有声盗窃"));
		Intent tap = shadowOf(shadowOf(notifications).getNotification(4387).contentIntent).getSavedIntent();
		assertEquals("GPRS0001", ((AlarmContent) tap.getSerializableExtra("alarmInfo")).getDevId());

		service.destroy();
		// After the service stops, pushes are sent repeatedly until the server reports no listener
		// left, which proves the listener disconnected.
		waitUntil(() -> server.command("online IPC0001 1").endsWith("pushed to 0 listener(s)"));
	}

	@Test
	public void popUpStreamsTheAlarmsLinkedChannel() {
		Phone.setUp();
		login();
		ServiceController<AlarmListenerService> service = listen();
		server.command("alarm IPC0001 3 1132 2");

		AlarmPopPlusActivity pop = popUp(service.get());
		// a quick tap, handled while the linked video still loads on the background executor
		View up = pop.findViewById(R.id.imgCircleUp);
		up.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		up.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Phone.showSurface(pop.findViewById(R.id.sur_view));
		// Waits for both the video frames reaching the decoder and the two move commands that the
		// single tap sends.
		waitUntil(() -> Phone.decoderInput.size() >= 3
				&& server.log().stream().filter(line -> line.startsWith("ptz")).count() == 2);
		assertTrue(server.log().contains("video IPC0001 1"));
		// each move is a connection of its own, so the stand-in may log the two in either order
		assertEquals(List.of("ptz IPC0001 1 stop", "ptz IPC0001 1 up"),
				server.log().stream().filter(line -> line.startsWith("ptz")).sorted().toList());
		KeyguardManager.KeyguardLock keyguard = ((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE))
				.newKeyguardLock("test");
		assertFalse(shadowOf(keyguard).isEnabled());
		// Runs only onDestroy, with no pause or stop first, so restoring the keyguard cannot
		// depend on those callbacks.
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(pop);
		assertTrue("the keyguard is back once the pop-up is gone", shadowOf(keyguard).isEnabled());
		service.destroy();
	}

	@Test
	public void offlinePushChangesTheDeviceInTheListAndPopsUp() {
		// Built from the login's started intent instead of through login(), because the test needs
		// the controller to pause and resume the main screen.
		ActivityController<MainActivity> main = Robolectric
				.buildActivity(MainActivity.class, nextStarted(typeLogin("demo", "123456"))).setup();
		ListView list = ((PullToRefreshListView) main.get().findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// The server data holds three devices, and waiting for them ensures the list has loaded
		// before the offline push arrives.
		waitUntil(() -> list.getChildCount() == 3);
		ServiceController<AlarmListenerService> service = listen();

		server.command("online IPC0001 0");
		AlarmPopPlusActivity pop = popUp(service.get());
		assertTrue(text(pop, R.id.tv_alarm_info).endsWith("警情: 设备离线"));
		assertEquals("警情:设备离线", shadowOf(notifications).getNotification(4387).extras.getString(Notification.EXTRA_TEXT));
		// Pausing and resuming must make the main screen reload its list, which then has to show
		// the device as offline.
		main.pause().resume();
		waitUntil(() -> "离线".equals(text(main.get(), R.id.tv_online)));
		service.destroy();
	}

	@Test
	public void bootStartsTheServiceWhichWaitsQuietlyForTheLogin() throws Exception {
		// The boot broadcast must start AlarmListenerService, and the test then creates that
		// service itself from the intent the broadcast started.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(app).getNextStartedService()) != null);
		Intent started = next[0];
		assertEquals(AlarmListenerService.class.getName(), started.getComponent().getClassName());

		ServiceController<AlarmListenerService> service = Robolectric.buildService(AlarmListenerService.class, started)
				.create();
		waitUntil(() -> listenerCpu() >= 0);
		long cpu = listenerCpu();
		Thread.sleep(1000);
		// 200,000,000 ns is 0.2 s of CPU over the one-second sleep, so a thread that polls without
		// pause fails while one that blocks passes.
		assertTrue("the listener spins while nobody is logged in", listenerCpu() - cpu < 200_000_000L);
		login();
		waitUntil(() -> server.log().contains("listener demo"));
		service.destroy();
	}

	/** CPU time of the alarm listener threads, -1 while there is none. */
	private static long listenerCpu() {
		ThreadMXBean threads = ManagementFactory.getThreadMXBean();
		long cpu = -1;
		// Counts every thread whose stack passes through an MPClient inner class.
		for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement e : t.getValue()) {
				if (e.getClassName().startsWith("com.rd.homemp.network.MPClient$")) {
					// Math.max turns the starting -1 into 0 at the first match, so the times of
					// several threads add up; the break counts each thread only once.
					cpu = Math.max(cpu, 0) + threads.getThreadCpuTime(t.getKey().getId());
					break;
				}
			}
		}
		return cpu;
	}
}
