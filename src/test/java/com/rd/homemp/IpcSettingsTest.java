/*
 * Exercises the IP camera's settings screens against camera IPC0001. Each test sets values through
 * a screen, then reads them back, usually after reopening the screen so the camera's parameters
 * are fetched again. settings reopens the screen from a device panel and row opens a child screen.
 * confirm and positive answer the yes/no dialogs some buttons raise, and turn moves the wheel
 * pickers. Dialog handlers and wheel listeners run on the main looper, so these helpers drain it
 * before anything is asserted. Some tests read the server's log or send it commands to check what
 * reached the camera.
 */
package com.rd.homemp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.jwkj.wheel.widget.WheelView;
import com.rd.homemp.activity.DeviceOptActivity;
import com.rd.homemp.activity.IPCSetIndexActivity;
import com.rd.homemp.data.DeviceList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The IP camera's settings screens against the stand-in's camera IPC0001: each set, then a get. */
@RunWith(RobolectricTestRunner.class)
public class IpcSettingsTest extends AppTestBase {

	/** The device's settings screen, opened again from its panel: the parameters fetched anew. */
	private static IPCSetIndexActivity settings(DeviceOptActivity panel) {
		// Row 6 of the panel opens the settings screen; each call starts a new one, so its
		// parameters come from a new fetch.
		tapRow(panel, 6);
		return open(nextStarted(panel));
	}

	/** Taps a row of the settings screen and opens the screen it starts. */
	private static <T extends Activity> T row(Activity index, int id) {
		index.findViewById(id).performClick();
		return open(nextStarted(index));
	}

	private static View positive() {
		// Returns the positive button of the latest dialog; with no dialog shown, this throws a
		// NullPointerException.
		return ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE);
	}

	/** Confirms the latest question: its button's handler runs on the main looper. */
	private static void confirm() {
		positive().performClick();
		// Without draining the looper, the button's work and its toast would not yet have happened
		// when the caller asserts.
		ShadowLooper.idleMainLooper();
	}

	/** Turns a wheel to an item as a user's scroll does. */
	private static void turn(Activity screen, int id, int item) {
		WheelView wheel = screen.findViewById(id);
		// scroll moves by a relative number of items, so the offset from the current item is
		// passed: going from item 3 to item 8 is a scroll of 5. Idling then runs what the scroll
		// posted to the main looper.
		wheel.scroll(item - wheel.getCurrentItem(), 0);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void centreMailAndFtpAreSetAndReadBack() {
		IPCSetIndexActivity index = openSettings("IPC0001");
		Activity net = row(index, R.id.ipc_net_set);
		// The server button asks first; once confirmed, a three-part address and then one with an
		// empty part are refused.
		type(net, R.id.ed_ipc_netset_srvip, "192.168.1");
		net.findViewById(R.id.btn_ipc_netset_usr).performClick();
		confirm();
		assertEquals("服务器IP非法", ShadowToast.getTextOfLatestToast());
		type(net, R.id.ed_ipc_netset_srvip, "192.168..1");
		net.findViewById(R.id.btn_ipc_netset_usr).performClick();
		confirm();
		assertEquals("服务器IP非法", ShadowToast.getTextOfLatestToast());

		type(net, R.id.ed_ipc_netset_srvip, "10.0.0.9");
		type(net, R.id.ed_ipc_netset_usr, "cam1");
		net.findViewById(R.id.btn_ipc_netset_usr).performClick();
		// A valid address goes through the same question, here answered through press so that the
		// success toast is awaited.
		press(positive(), "设置成功");
		type(net, R.id.ed_ipc_netset_smtp_recv, "me@example.org");
		press(net.findViewById(R.id.btn_ipc_netset_smtp), "设置成功");
		type(net, R.id.ed_ipc_netset_ftp_ip, "ftp.example.org");
		press(net.findViewById(R.id.btn_ipc_netset_ftp), "设置成功");

		// Reopening the row from the same index screen shows what the camera returned for all four
		// fields.
		Activity again = row(index, R.id.ipc_net_set);
		assertEquals("10.0.0.9 cam1 me@example.org ftp.example.org", String.join(" ",
				text(again, R.id.ed_ipc_netset_srvip), text(again, R.id.ed_ipc_netset_usr),
				text(again, R.id.ed_ipc_netset_smtp_recv), text(again, R.id.ed_ipc_netset_ftp_ip)));
	}

	@Test
	public void aRemoteIsSetAndReadBack() {
		DeviceOptActivity panel = openDevice("IPC0001");
		Activity remote = row(settings(panel), R.id.ipc_remote_set);
		select(remote, R.id.spin_remoteset_remoteindex, 2);
		type(remote, R.id.ed_remoteset_remoteid, "R0003");
		((CheckBox) remote.findViewById(R.id.chk_remoteset_enable)).setChecked(true);
		press(remote.findViewById(R.id.btn_remoteset_remoteset), "设置成功");

		// Going back through settings(panel) fetches the camera's parameters again, so this reads
		// the stored remote rather than the earlier screen.
		Activity again = row(settings(panel), R.id.ipc_remote_set);
		select(again, R.id.spin_remoteset_remoteindex, 2);
		assertEquals("R0003", text(again, R.id.ed_remoteset_remoteid));
		assertTrue(((CheckBox) again.findViewById(R.id.chk_remoteset_enable)).isChecked());
	}

	@Test
	public void aZoneAndTheAlarmOptionsAreSetAndReadBack() {
		DeviceOptActivity panel = openDevice("IPC0001");
		Activity zone = row(settings(panel), R.id.ipc_zone_set);
		select(zone, R.id.spin_zoneset_zoneindex, 9);
		type(zone, R.id.ed_zoneset_wlid, "Z0010");
		select(zone, R.id.spin_zoneset_zonetype, 3);
		press(zone.findViewById(R.id.btn_zone_set), "设置成功");

		// An empty entry delay is caught before the range check with its own toast; a value beyond
		// int range then gets the range toast.
		type(zone, R.id.ed_zone_entry, "");
		zone.findViewById(R.id.btn_zone_sys).performClick();
		assertEquals("进入延时未设置", ShadowToast.getTextOfLatestToast());
		type(zone, R.id.ed_zone_entry, "99999999999");
		zone.findViewById(R.id.btn_zone_sys).performClick();
		assertEquals("进入延时为1~60s", ShadowToast.getTextOfLatestToast());
		type(zone, R.id.ed_zone_entry, "30");
		type(zone, R.id.ed_zone_exit, "20");
		type(zone, R.id.ed_zone_min, "5");
		((CheckBox) zone.findViewById(R.id.chk_zone_jj)).setChecked(true);
		press(zone.findViewById(R.id.btn_zone_sys), "设置成功");

		Activity again = row(settings(panel), R.id.ipc_zone_set);
		// The options are checked before a zone is picked; the zone's own fields show only after
		// its index is selected.
		assertEquals("30 20 5", text(again, R.id.ed_zone_entry) + " " + text(again, R.id.ed_zone_exit) + " "
				+ text(again, R.id.ed_zone_min));
		assertTrue(((CheckBox) again.findViewById(R.id.chk_zone_jj)).isChecked());
		select(again, R.id.spin_zoneset_zoneindex, 9);
		assertEquals("Z0010", text(again, R.id.ed_zoneset_wlid));
		assertEquals(3, ((Spinner) again.findViewById(R.id.spin_zoneset_zonetype)).getSelectedItemPosition());
	}

	@Test
	public void aWifiNetworkIsJoinedAndShownInUse() {
		IPCSetIndexActivity index = openSettings("IPC0001");
		Activity wifi = row(index, R.id.ipc_wifi_set);
		// The list is read only once the info toast has appeared, after the screen's fetch of the
		// networks.
		waitUntil(() -> "获取信息成功".equals(ShadowToast.getTextOfLatestToast()));
		ListView list = wifi.findViewById(R.id.list_wifi);
		assertEquals(3, list.getAdapter().getCount());

		// The row view is built from the adapter because the list may not have laid it out; its
		// position and id are both 1, the second network.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		// The first dialog asks before joining; the next one is the input dialog, prefilled with
		// the chosen SSID.
		confirm();
		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Office", ((EditText) input.findViewById(R.id.ed_wifi_ssid)).getText().toString());
		((EditText) input.findViewById(R.id.ed_wifi_pwd)).setText("88888888");
		press(input.findViewById(R.id.btn_wifi_input_ok), "设置成功");

		// Fetching again refreshes the list, and the second network's marker must now be visible,
		// showing it is in use.
		press(wifi.findViewById(R.id.btn_ipc_net_set_search), "获取信息成功");
		assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.choose_img).getVisibility());
	}

	@Test
	public void theRecordingScheduleIsSetAndTheCardFormatted() {
		IPCSetIndexActivity index = openSettings("IPC0001");
		Activity rec = row(index, R.id.ipc_rec_set);
		// Total and remaining space are shown before the schedule is touched.
		assertEquals("7580MB 3120MB", text(rec, R.id.tv_total_ipc_rec_set) + " " + text(rec, R.id.tv_last_ipc_rec_set));
		// Schedule entry 1 gets a start of 08:30 and an end of 18:45 through the four wheels.
		select(rec, R.id.spinner_ipc_rec_set, 1);
		turn(rec, R.id.date_start_hour, 8);
		turn(rec, R.id.date_start_min, 30);
		turn(rec, R.id.date_end_hour, 18);
		turn(rec, R.id.date_end_min, 45);
		press(rec.findViewById(R.id.btn_rec_set), "设置成功");
		rec.findViewById(R.id.btn_format_ipc_rec_set).performClick();
		// Formatting asks first; afterwards the remaining space reads the same as the total.
		press(positive(), "格式化成功");

		// Reopening shows the stored times once entry 1 is selected again.
		Activity again = row(index, R.id.ipc_rec_set);
		assertEquals("7580MB", text(again, R.id.tv_last_ipc_rec_set));
		select(again, R.id.spinner_ipc_rec_set, 1);
		assertEquals("8 30 18 45", String.join(" ", text(again, R.id.date_start_hour), text(again, R.id.date_start_min),
				text(again, R.id.date_end_hour), text(again, R.id.date_end_min)));
	}

	@Test
	public void theClockIsSet() {
		Activity time = row(openSettings("IPC0001"), R.id.ipc_time_set);
		// The year wheel starts at 1960, so item 70 is 2030.
		turn(time, R.id.date_year, 2030 - 1960);
		turn(time, R.id.date_month, 3);
		// Month and day wheels count from zero, so month item 3 with day item 29 picks day 30.
		turn(time, R.id.date_day, 29);
		// Switching to month item 1 of the non-leap year 2030 clamps the day to 28.
		turn(time, R.id.date_month, 1);
		assertEquals("28", text(time, R.id.date_day));
		turn(time, R.id.date_month, 4);
		turn(time, R.id.date_day, 5);
		turn(time, R.id.date_hour, 7);
		turn(time, R.id.date_minute, 8);
		press(time.findViewById(R.id.btn_time_set), "设置时间成功");
		// Month item 4 and day item 5 go out as 05 and 06, hour and minute as given and seconds as
		// 00, which the server log must show exactly.
		assertTrue(server.log().contains("time IPC0001 2030-05-06 07:08:00"));
	}

	@Test
	public void aTriggeredDetectorIsPairedToAZone() {
		DeviceOptActivity panel = openDevice("IPC0001");
		IPCSetIndexActivity index = settings(panel);
		index.findViewById(R.id.ipc_wxdm_set).performClick();
		// The trigger command is repeated until its reply reports the pairing, so the test needs
		// no fixed delay before the screen takes the detector.
		waitUntil(() -> server.command("wireless IPC0001 D7F3A1 0x20").startsWith("wireless D7F3A1 paired"));
		Activity wxdm = open(nextStarted(index));
		// The screen shows the detector's type and the id carried by the trigger.
		assertEquals("设备类型: 红外探测器 D7F3A1", text(wxdm, R.id.wxdm_dev_type) + " " + text(wxdm, R.id.wxdm_id));
		select(wxdm, R.id.wxdm_spinner, 2);
		// Spinner item 2 leads to the save toast naming zone 11.
		press(wxdm.findViewById(R.id.wxdm_btn_ok), "已经成功保存到11号防区");

		Activity zone = row(settings(panel), R.id.ipc_zone_set);
		// Zone 11 is item 10 of the index spinner, and after a new fetch it holds the paired
		// detector id.
		select(zone, R.id.spin_zoneset_zoneindex, 10);
		assertEquals("D7F3A1", text(zone, R.id.ed_zoneset_wlid));
	}

	@Test
	public void aDetectorThatIsNotSavedLeavesItsZoneAsItWas() {
		IPCSetIndexActivity index = openSettings("IPC0001");
		index.findViewById(R.id.ipc_wxdm_set).performClick();
		waitUntil(() -> server.command("wireless IPC0001 D7F3A1 0x20").startsWith("wireless D7F3A1 paired"));
		Activity wxdm = open(nextStarted(index));
		// With the server stopped, the save must fail.
		server.stop();
		press(wxdm.findViewById(R.id.wxdm_btn_ok), "无线探测器数据保存失败");
		// Zone 9 in the cached panel parameters keeps an empty detector id, so a failed save does
		// not write the cache.
		assertEquals("", DeviceList.getInstance().getMainpanelPara().getPlanezone(9).getmDectorID());
	}

	@Test
	public void theVersionIsShown() {
		IPCSetIndexActivity index = openSettings("IPC0001");
		index.findViewById(R.id.ipc_check_version).performClick();
		// The version request answers with a dialog; its message must contain both the program
		// version and the video channel count.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(message, message.contains("程序版本: V2.1.0") && message.contains("视频通道: 2"));
	}
}
