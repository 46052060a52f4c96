/*
 * Checks the device panel against the CMS server: arming and disarming IPC and GPRS devices, and
 * refusal for an offline DVR. It also covers the settings, account and alarm-log screens that the
 * panel's rows open, and that leaving the panel mid-fetch opens nothing. A further check covers a
 * device record whose password holds a character outside the Basic Multilingual Plane. Each test
 * logs in and reaches the panel from the device list as a user would.
 */
package com.rd.homemp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.ListView;

import com.rd.homemp.activity.AccountInfoActivity;
import com.rd.homemp.activity.AlarmLogActivity;
import com.rd.homemp.activity.DeviceOptActivity;
import com.rd.homemp.activity.GPRSSetIndexActivity;
import com.rd.homemp.activity.IPCSetIndexActivity;
import com.qianzhi.core.io.ReverseDataOutput;
import com.rd.homemp.data.DeviceList;
import com.rd.homemp.network.OptDevInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest extends AppTestBase {

	/** Turns the date dialog's picker to a day and leaves the dialog with the given button. */
	private static void pickDate(AlarmLogActivity log, int day, int button) {
		// DatePicker months count from zero, so month 11 is December and day 1 shows as 2026/12/1.
		log.findViewById(R.id.tv_alarm_log_select_date).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.datePicker_select_date)).updateDate(2026, 11, day);
		dialog.findViewById(button).performClick();
	}

	@Test
	public void armAndDisarmAnIpcAndAGprsPanel() {
		// Both device types go through the same presses; each pass logs in again and clears the
		// server log at its end, so the next pass compares only its own commands.
		for (String id : new String[] { "IPC0001", "GPRS0001" }) {
			DeviceOptActivity panel = openDevice(id);
			assertEquals("设备在线", text(panel, R.id.txt_index_status));

			press(panel.findViewById(R.id.btn_stayDefense), "布撤防操作成功");
			assertEquals("在家布防", text(panel, R.id.txt_index_alarmstatus));
			press(panel.findViewById(R.id.btn_leaveDefense), "布撤防操作成功");
			assertEquals("外出布防", text(panel, R.id.txt_index_alarmstatus));
			press(panel.findViewById(R.id.btn_cancelDefense), "布撤防操作成功");
			assertEquals("撤防", text(panel, R.id.txt_index_alarmstatus));
			// Clear alarm gives the same toast and leaves the state disarmed; the log shows each
			// button's code in press order: stay 1, leave 0, cancel 2, clear 3.
			press(panel.findViewById(R.id.btn_clearAlarm), "布撤防操作成功");
			assertEquals("撤防", text(panel, R.id.txt_index_alarmstatus));
			// After the clear, DeviceList still holds the code that the cancel press sent.
			assertEquals(2, DeviceList.getInstance().getBcfStatus(id));

			assertEquals(java.util.Arrays.asList("bcf " + id + " 1", "bcf " + id + " 0", "bcf " + id + " 2",
					"bcf " + id + " 3"), server.log());
			server.log().clear();
		}
	}

	/** The device record that each device request carries, for a password with a character past U+FFFF. */
	@Test
	public void deviceRecordIsWrittenForAnyPassword() throws Exception {
		OptDevInfo device = new OptDevInfo();
		device.setId("IPC0001");
		// The surrogate pair is two UTF-16 chars that form one code point past U+FFFF.
		device.setPassword("8888\uD83D\uDD12");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		device.writeObject(new ReverseDataOutput(new DataOutputStream(bytes)));
		// The written record must still be exactly 84 bytes.
		assertEquals(84, bytes.size());
	}

	@Test
	public void anOfflineDeviceCanNeitherBeArmedNorSet() {
		// DVR0001 is offline in the server data.
		DeviceOptActivity panel = openDevice("DVR0001");
		assertEquals("设备离线", text(panel, R.id.txt_index_status));

		press(panel.findViewById(R.id.btn_leaveDefense), "布撤防操作失败");
		assertEquals("状态未知", text(panel, R.id.txt_index_alarmstatus));
		// For an offline device the settings row starts nothing and only shows a toast.
		assertNull(tapRow(panel, 6));
		assertEquals("设备不在线，无法操作", ShadowToast.getTextOfLatestToast());
		// An empty log proves that the failed arm press sent nothing to the server.
		assertTrue(server.log().isEmpty());
	}

	@Test
	public void settingsOpenAfterTheParametersAreFetched() {
		// openSettings waits for the screen, and the latest toast confirms that it opened only
		// after the parameters arrived.
		Activity ipc = openSettings("IPC0001");
		assertTrue(ipc instanceof IPCSetIndexActivity);
		assertEquals("获取参数成功", ShadowToast.getTextOfLatestToast());
		assertEquals("设备:IPC0001(客厅摄像机)", text(ipc, R.id.tv_dev_info_desc));
		assertTrue(openSettings("GPRS0001") instanceof GPRSSetIndexActivity);
	}

	@Test
	public void leavingThePanelWhileItFetchesOpensNoSettings() throws InterruptedException {
		// A second panel is built from the first one's intent, so the test owns its controller and
		// can destroy it.
		ActivityController<DeviceOptActivity> panel = Robolectric
				.buildActivity(DeviceOptActivity.class, openDevice("IPC0001").getIntent()).setup();
		tapRow(panel.get(), 6);
		// The panel is destroyed while the fetch started by the settings tap is still running; the
		// sleep lets that fetch finish, idle delivers its result, and that result must start
		// nothing.
		panel.pause().stop().destroy();
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(panel.get()).getNextStartedActivity());
	}

	@Test
	public void accountShowsTheDevice() {
		DeviceOptActivity panel = openDevice("GPRS0001");
		// Row 5 opens the account screen.
		Activity account = open(tapRow(panel, 5));
		assertTrue(account instanceof AccountInfoActivity);

		assertEquals("GPRS0001", text(account, R.id.tv_account_info_id));
		assertEquals("报警主机", text(account, R.id.tv_account_info_name));
		assertEquals("GPRS报警主机", text(account, R.id.tv_account_info_type));
	}

	@Test
	public void alarmLogOfADayPagesThroughItsAlarms() {
		DeviceOptActivity panel = openDevice("IPC0001");
		// Row 4 opens the alarm log.
		AlarmLogActivity log = open(tapRow(panel, 4));
		ListView alarms = log.findViewById(R.id.list_alarm_log_alarm);

		log.findViewById(R.id.tv_alarm_log_select_date).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.datePicker_select_date)).updateDate(2026, 11, 1);
		dialog.findViewById(R.id.btn_select_time_ok).performClick();
		assertEquals("2026/12/1", text(log, R.id.tv_alarm_log_date));

		log.findViewById(R.id.btn_alarm_log_search).performClick();
		// Page one holds 15 alarms and page two holds 3, so 18 alarms at 15 a page make 2 pages.
		waitUntil(() -> text(log, R.id.tv_alarm_log_page_count).equals("第1/2页"));
		assertEquals(15, alarms.getAdapter().getCount());
		assertEquals("2026-12-01 00:00:00", DeviceList.getInstance().getAlarmInfo(0).getAlarmDateTime());

		log.findViewById(R.id.btn_alarm_log_netxpage).performClick();
		waitUntil(() -> text(log, R.id.tv_alarm_log_page_count).equals("第2/2页"));
		assertEquals(3, alarms.getAdapter().getCount());
		assertEquals("2026-12-01 17:59:00", DeviceList.getInstance().getAlarmInfo(2).getAlarmDateTime());
		log.findViewById(R.id.btn_alarm_log_netxpage).performClick();
		// No wait is needed: on the last page the press only shows a toast, and the list keeps its
		// 3 rows.
		assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast());
		assertEquals(3, alarms.getAdapter().getCount());

		log.findViewById(R.id.btn_alarm_log_prepage).performClick();
		waitUntil(() -> text(log, R.id.tv_alarm_log_page_count).equals("第1/2页"));
		assertEquals(15, alarms.getAdapter().getCount());
	}

	@Test
	public void aCancelledDateIsNotSearchedAndAFailedSearchIsTold() {
		AlarmLogActivity log = open(tapRow(openDevice("IPC0001"), 4));
		pickDate(log, 1, R.id.btn_select_time_ok);
		// Cancelling the dialog keeps day 1, so the search still finds the same two pages.
		pickDate(log, 2, R.id.btn_select_time_cancel);
		assertEquals("2026/12/1", text(log, R.id.tv_alarm_log_date));
		log.findViewById(R.id.btn_alarm_log_search).performClick();
		waitUntil(() -> text(log, R.id.tv_alarm_log_page_count).equals("第1/2页"));

		// With the server stopped, the same search must end in a failure toast.
		server.stop();
		press(log.findViewById(R.id.btn_alarm_log_search), "查询警情失败...");
	}
}
