/*
 * Exercises the GPRS panel's settings screens. Each test opens a screen with screen(row), which
 * fetches the panel's parameters anew, sets values through the screen's buttons, then opens the
 * screen again to check what the panel returned. press waits for a named toast, so each set
 * finishes before the next step starts. One test bypasses the screens and round-trips NetworkPara
 * through the reverse-order data streams directly.
 */
package com.rd.homemp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.qianzhi.core.io.ReverseDataInput;
import com.qianzhi.core.io.ReverseDataOutput;
import com.rd.homemp.activity.GPRSSetIndexActivity;
import com.rd.homemp.network.GprsSysParaUtil;
import com.rd.homemp.network.NetworkPara;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;

/** The GPRS panel's settings screens: each set goes to the stand-in's panel and comes back. */
@RunWith(RobolectricTestRunner.class)
public class GprsSetTest extends AppTestBase {

	/** Opens the GPRS panel's settings afresh (a new parameter fetch) and taps one of its rows. */
	private static <T extends Activity> T screen(int row) {
		// Every call goes through openSettings again, so a second call shows what the panel
		// returned rather than what an earlier screen held.
		GPRSSetIndexActivity index = openSettings("GPRS0001");
		index.findViewById(row).performClick();
		return open(nextStarted(index));
	}

	private static boolean checked(Activity a, int id) {
		return ((CheckBox) a.findViewById(id)).isChecked();
	}

	@Test
	public void networkAndClockAreSetAndReadBack() {
		Activity net = screen(R.id.gprs_net_set);
		// Before any set, the server field shows the panel's current value.
		assertEquals("127.0.0.1", text(net, R.id.ed_net_srvip));
		// Three bad forms are each refused with the same toast: a part above 255, an empty part,
		// and only three parts.
		type(net, R.id.ed_net_srvip, "10.1.2.300");
		net.findViewById(R.id.btn_net_net).performClick();
		assertEquals("服务器IP地址非法", ShadowToast.getTextOfLatestToast());
		type(net, R.id.ed_net_srvip, "10.1..3");
		net.findViewById(R.id.btn_net_net).performClick();
		assertEquals("服务器IP地址非法", ShadowToast.getTextOfLatestToast());
		type(net, R.id.ed_net_srvip, "127.0.0");
		net.findViewById(R.id.btn_net_net).performClick();
		assertEquals("服务器IP地址非法", ShadowToast.getTextOfLatestToast());

		type(net, R.id.ed_net_srvip, "10.1.2.3");
		type(net, R.id.ed_net_devip, "192.168.5.20");
		type(net, R.id.ed_net_mask, "255.255.255.0");
		type(net, R.id.ed_net_gw, "192.168.5.1");
		// press waits for the success toast; the network values are checked only after the screen
		// is reopened.
		press(net.findViewById(R.id.btn_net_net), "网络设置成功");

		String[] clock = { "2030", "6", "15", "8", "30", "10" };
		int[] fields = { R.id.ed_net_year, R.id.ed_net_mon, R.id.ed_net_day, R.id.ed_net_hour, R.id.ed_net_min,
				R.id.ed_net_sec };
		for (int i = 0; i < 6; i++) {
			type(net, fields[i], clock[i]);
		}
		press(net.findViewById(R.id.btn_net_ds), "时间设置成功");
		// Clearing all six fields makes the clock set fail, so an empty form is refused rather
		// than sent.
		for (int id : fields) {
			type(net, id, "");
		}
		press(net.findViewById(R.id.btn_net_ds), "时间设置失败");
		// Reading the clock back overwrites the cleared fields with the panel's time.
		press(net.findViewById(R.id.btn_net_read), "时间获取成功");
		for (int i = 0; i < 5; i++) {
			assertEquals(clock[i], text(net, fields[i]));
		}
		// Seconds are not compared exactly: the panel's clock has run since it was set at 10, so
		// any value from 10 to 14 is accepted.
		int sec = Integer.parseInt(text(net, R.id.ed_net_sec));
		assertTrue(sec >= 10 && sec < 15);

		// Reopening fetches the parameters again, so these are the values the panel stored.
		net = screen(R.id.gprs_net_set);
		assertEquals("10.1.2.3", text(net, R.id.ed_net_srvip));
		assertEquals("192.168.5.20", text(net, R.id.ed_net_devip));
		assertEquals("255.255.255.0", text(net, R.id.ed_net_mask));
		assertEquals("192.168.5.1", text(net, R.id.ed_net_gw));
	}

	@Test
	public void remoteIsSetAndReadBack() {
		Activity remote = screen(R.id.gprs_remote_set);
		select(remote, R.id.spin_remoteset_remoteindex, 2);
		type(remote, R.id.ed_remoteset_remoteid, "RC0000003");
		((CheckBox) remote.findViewById(R.id.chk_remoteset_enable)).setChecked(true);
		// Remote index 2 is set enabled with a nine-character id; index 3 then gets a
		// twelve-character id.
		press(remote.findViewById(R.id.btn_remoteset_remoteset), "设置成功");
		select(remote, R.id.spin_remoteset_remoteindex, 3);
		type(remote, R.id.ed_remoteset_remoteid, "RC0000000004");
		press(remote.findViewById(R.id.btn_remoteset_remoteset), "设置成功");

		remote = screen(R.id.gprs_remote_set);
		select(remote, R.id.spin_remoteset_remoteindex, 2);
		assertEquals("RC0000003", text(remote, R.id.ed_remoteset_remoteid));
		assertTrue(checked(remote, R.id.chk_remoteset_enable));
		select(remote, R.id.spin_remoteset_remoteindex, 3);
		// The twelve-character id comes back cut to its first eleven characters, the panel's
		// 11-byte field named in the assertion's message.
		assertEquals("the panel's 11-byte field", "RC000000000", text(remote, R.id.ed_remoteset_remoteid));
	}

	/** The panel returns its id and password as the network set wrote them. */
	@Test
	public void panelPasswordReadsBackAsWritten() throws Exception {
		NetworkPara sent = new NetworkPara();
		sent.setmUserID("GPRS0001");
		// A password with non-ASCII characters checks that the write and the read agree on the
		// character encoding.
		sent.setmPwd("mot-de-passé");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Writing through ReverseDataOutput and reading through ReverseDataInput keeps both sides
		// on the same byte order.
		DataOutput out = new ReverseDataOutput(new DataOutputStream(bytes));
		sent.writeCenterNet(out);
		sent.writeLocalIP(out);
		// The stream holds the centre-net section, then the local-IP section, then a zero int, and
		// readObject takes all of it in one call.
		out.writeInt(0);
		NetworkPara read = new NetworkPara();
		read.readObject(new ReverseDataInput(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()))));
		assertEquals("mot-de-passé", read.getmPwd());
	}

	@Test
	public void zoneAndOptionsAreSetAndReadBack() {
		Activity zone = screen(R.id.gprs_zone_set);
		select(zone, R.id.spin_zoneset_zoneindex, 11);
		type(zone, R.id.ed_zoneset_wlid, "DT0000012");
		select(zone, R.id.spin_zoneset_zonetype, 3);
		select(zone, R.id.spin_zoneset_soundtype, 1);
		press(zone.findViewById(R.id.btn_zone_set), "设置成功");

		// A height above zero shows the options section has been laid out, so its button can be
		// clicked.
		assertTrue("the options take room on the screen", zone.findViewById(R.id.btn_zone_sys).getHeight() > 0);
		// The entry delay must be 1 to 60: a value beyond int range gets the range toast rather
		// than an exception, and 61 is just over the limit.
		type(zone, R.id.ed_zone_entry, "99999999999");
		zone.findViewById(R.id.btn_zone_sys).performClick();
		assertEquals("进入延时为1~60s", ShadowToast.getTextOfLatestToast());
		type(zone, R.id.ed_zone_entry, "61");
		zone.findViewById(R.id.btn_zone_sys).performClick();
		assertEquals("进入延时为1~60s", ShadowToast.getTextOfLatestToast());
		type(zone, R.id.ed_zone_entry, "30");
		type(zone, R.id.ed_zone_exit, "45");
		type(zone, R.id.ed_zone_min, "5");
		((CheckBox) zone.findViewById(R.id.chk_zone_jj)).setChecked(true);
		((CheckBox) zone.findViewById(R.id.chk_zone_bcf)).setChecked(true);
		press(zone.findViewById(R.id.btn_zone_sys), "设置成功");

		// Reopened, the zone screen shows the stored detector id, type and sound for index 11,
		// along with the options.
		zone = screen(R.id.gprs_zone_set);
		select(zone, R.id.spin_zoneset_zoneindex, 11);
		assertEquals("DT0000012", text(zone, R.id.ed_zoneset_wlid));
		assertEquals(3, ((Spinner) zone.findViewById(R.id.spin_zoneset_zonetype)).getSelectedItemPosition());
		assertEquals(1, ((Spinner) zone.findViewById(R.id.spin_zoneset_soundtype)).getSelectedItemPosition());
		assertEquals("30", text(zone, R.id.ed_zone_entry));
		assertEquals("45", text(zone, R.id.ed_zone_exit));
		assertEquals("5", text(zone, R.id.ed_zone_min));
		assertTrue(checked(zone, R.id.chk_zone_jj) && checked(zone, R.id.chk_zone_bcf));

		((CheckBox) zone.findViewById(R.id.chk_zone_jj)).setChecked(false);
		// With the server stopped, the options set must fail.
		server.stop();
		press(zone.findViewById(R.id.btn_zone_sys), "设置失败");
		// The cached main-panel value from getM0buzz still holds 1, so a failed set leaves the
		// cache as the last successful read left it.
		assertEquals(1, GprsSysParaUtil.getInstance().getmMainPlane().getM0buzz());
	}
}
