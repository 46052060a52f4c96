/*
 * Drives the direct-link flow from the login screen through device-type selection. Type 1 leads
 * straight to the GPRS direct-link screen, while type 0 goes through the camera search to the IPC
 * direct-link screen. afterDeviceSelect does the shared navigation, and search and
 * directLinkScreen build on it. The tests fill fields with the varargs type helper and compare
 * what the server logged, read through sent. Each test builds its own activities, so no screen
 * state passes between tests; only the server's log and the toast shadow are read.
 */
package com.rd.homemp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.rd.homemp.activity.DeviceSelectActivity;
import com.rd.homemp.activity.GPRSDevDirectLink;
import com.rd.homemp.activity.IPCDevDirectLink;
import com.rd.homemp.activity.LoginActivity;
import com.rd.homemp.activity.SearchIPCActivity;
import com.rd.homemp.util.df;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.stream.Collectors;

/**
 * Direct link set-up (job 27) and the camera search (job 28). The
 * multicast goes to the interface-local group ff01::1, where the stand-in listens.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectLinkTest extends AppTestBase {

	/** From the login screen's "设备直连" to the screen that the device type's next button opens. */
	private static Activity afterDeviceSelect(int type) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_login_directlink).performClick();
		DeviceSelectActivity select = open(nextStarted(login));
		((Spinner) select.findViewById(R.id.spin_devsel_devtype)).setSelection(type);
		// The new spinner selection reaches the screen through the main looper, so the looper is
		// drained before next is pressed; otherwise next would act on the old type.
		shadowOf(Looper.getMainLooper()).idle();
		select.findViewById(R.id.btn_devsel_next).performClick();
		return open(nextStarted(select));
	}

	/** Searches the cameras and returns their list. */
	private static ListView search(SearchIPCActivity search) {
		search.findViewById(R.id.btn_search_dev_search).performClick();
		ListView list = search.findViewById(R.id.list_search_dev);
		// Four cameras are expected, and more than two rows must be laid out because
		// directLinkScreen taps the child at index 2.
		waitUntil(() -> list.getAdapter().getCount() == 4 && list.getChildCount() > 2);
		return list;
	}

	/** The direct-link screen: an IPC's comes after a found camera is tapped. */
	private static Activity directLinkScreen(int type) {
		Activity next = afterDeviceSelect(type);
		// Type 1 opens the GPRS screen at once; any other type passes through the camera search
		// first.
		if (type == 1) {
			assertTrue(next instanceof GPRSDevDirectLink);
			return next;
		}
		ListView cameras = search((SearchIPCActivity) next);
		// Taps the third found camera: the view, the position and the id all refer to index 2.
		cameras.performItemClick(cameras.getChildAt(2), 2, 2);
		return open(nextStarted(next));
	}

	/**
	 * Takes alternating view id and text pairs, so (id1, "a", id2, "b") types "a" and then "b"; an
	 * odd count throws ArrayIndexOutOfBoundsException and a non-Integer id throws
	 * ClassCastException.
	 */
	private static void type(Activity screen, Object... fields) {
		for (int i = 0; i < fields.length; i += 2) {
			type(screen, (Integer) fields[i], (String) fields[i + 1]);
		}
	}

	/** What the stand-in's devices of the kind (ipc, gprs) got. */
	private String sent(String kind) {
		// Joins the matching log lines with List.toString, so no match yields "[]" and one match
		// yields that line in brackets, which is the form the tests compare against.
		return server.log().stream().filter(line -> line.startsWith("direct " + kind)).collect(Collectors.toList())
				.toString();
	}

	@Test
	public void ipcSetUpReachesTheCamera() {
		Activity ipc = directLinkScreen(0);
		type(ipc, R.id.ed_ipc_direct_srvip, "192.168.1.200", R.id.ed_ipc_direct_usr, "admin",
				R.id.ed_ipc_direct_oldpwd, "888888", R.id.ed_ipc_direct_newusr, "IPC0001",
				R.id.ed_ipc_direct_newpwd, "654321", R.id.ed_ipc_direct_confirmpwd, "654321",
				R.id.ed_ipc_direct_ssid, "home", R.id.ed_ipc_direct_wifipwd, "wifi1234");
		ipc.findViewById(R.id.btn_ipc_direct_cfg).performClick();

		// The send has not finished when the click returns, so the success toast is awaited before
		// the log is read.
		waitUntil(() -> ipc.getString(R.string.toast_send_direct_link_data_ok).equals(ShadowToast.getTextOfLatestToast()));
		// Exactly one IPC line must arrive, with the fields in this order: server, user, old
		// password, new user, new password, SSID, Wi-Fi password.
		assertEquals("[direct ipc cms 192.168.1.200 user admin oldpwd 888888 newuser IPC0001 newpwd 654321"
				+ " ssid home wifipwd wifi1234]", sent("ipc"));
	}

	@Test
	public void anIpcSetUpThatCannotBeSentIsTold() {
		Activity ipc = directLinkScreen(0);
		// Overwrites the static BROADCAST_IP_224 before pressing; with that value the send must
		// end in the failure toast rather than the success one.
		df.BROADCAST_IP_224 = "127.0.0.1";
		type(ipc, R.id.ed_ipc_direct_srvip, "192.168.1.200");
		ipc.findViewById(R.id.btn_ipc_direct_cfg).performClick();
		waitUntil(() -> "直连数据发送失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void gprsSetUpReachesThePanel() {
		Activity gprs = directLinkScreen(1);
		type(gprs, R.id.ed_direct_srvip, "192.168.1.200", R.id.ed_direct_devip, "192.168.1.50",
				R.id.ed_direct_mask, "255.255.255.0", R.id.ed_direct_gw, "192.168.1.1", R.id.ed_direct_usr, "GPRS0001",
				R.id.ed_direct_oldpwd, "666666", R.id.ed_direct_newusr, "GPRS0002", R.id.ed_direct_newpwd, "123123",
				R.id.ed_direct_confirmpwd, "123123");
		gprs.findViewById(R.id.btn_direct_cfg).performClick();

		// Waits for any GPRS line, then compares the whole filtered log, so a second line would
		// also fail the assertion.
		waitUntil(() -> !sent("gprs").equals("[]"));
		// The GPRS line orders its fields unlike the screen: user and old password first, then
		// server and new credentials, and the device's own address, mask and gateway last.
		assertEquals("[direct gprs user GPRS0001 oldpwd 666666 server 192.168.1.200 newuser GPRS0002 newpwd 123123"
				+ " ip 192.168.1.50 mask 255.255.255.0 gw 192.168.1.1]", sent("gprs"));
	}

	@Test
	public void unequalPasswordsAndBadAddressesAreToldAndNothingIsSent() throws InterruptedException {
		Activity ipc = directLinkScreen(0);
		type(ipc, R.id.ed_ipc_direct_srvip, "10.9.8.7", R.id.ed_ipc_direct_newpwd, "654321",
				R.id.ed_ipc_direct_confirmpwd, "654322");
		// Password equality is checked before the server address, so a valid address with
		// mismatched passwords gets only the password toast.
		ipc.findViewById(R.id.btn_ipc_direct_cfg).performClick();
		assertEquals(ipc.getString(R.string.toast_pwd_not_equal), ShadowToast.getTextOfLatestToast());
		// Once the passwords match, a three-part server address is refused.
		type(ipc, R.id.ed_ipc_direct_srvip, "10.9.8", R.id.ed_ipc_direct_confirmpwd, "654321");
		ipc.findViewById(R.id.btn_ipc_direct_cfg).performClick();
		assertTrue(ShadowToast.showedToast(ipc.getString(R.string.toast_cms_ip_err)));
		// Clears recorded toasts so the next showedToast can pass only on a toast from the
		// following press, not on the earlier one with the same text.
		ShadowToast.reset();
		// A fourth part above 255 is refused as well.
		type(ipc, R.id.ed_ipc_direct_srvip, "10.9.8.300");
		ipc.findViewById(R.id.btn_ipc_direct_cfg).performClick();
		assertTrue(ShadowToast.showedToast(ipc.getString(R.string.toast_cms_ip_err)));

		Activity gprs = directLinkScreen(1);
		type(gprs, R.id.ed_direct_srvip, "10.9.8.7", R.id.ed_direct_devip, "10.9.8.6",
				R.id.ed_direct_mask, "255.255.255.0", R.id.ed_direct_gw, "10.9.8.1", R.id.ed_direct_newpwd, "1",
				R.id.ed_direct_confirmpwd, "2");
		gprs.findViewById(R.id.btn_direct_cfg).performClick();
		assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
		// The GPRS screen also checks passwords first and then the device address: three parts
		// here, an empty part next.
		type(gprs, R.id.ed_direct_devip, "10.9.8", R.id.ed_direct_confirmpwd, "1");
		gprs.findViewById(R.id.btn_direct_cfg).performClick();
		assertEquals("设备IP非法", ShadowToast.getTextOfLatestToast());
		type(gprs, R.id.ed_direct_devip, "10.9..6");
		press(gprs.findViewById(R.id.btn_direct_cfg), "设备IP非法");

		// Gives any stray send half a second to arrive; every address typed in this test shares
		// the prefix the assertion looks for, so no log line may contain it.
		Thread.sleep(500);
		assertTrue(server.log().stream().noneMatch(line -> line.contains("10.9.8")));
	}

	@Test
	public void searchListsTheCamerasAndNextOpensTheDirectLinkScreen() {
		SearchIPCActivity search = (SearchIPCActivity) afterDeviceSelect(0);
		ListView list = search(search);
		// Rows are read by laid-out child index, which matches the adapter position while the list
		// sits at its top.
		assertEquals("192.168.88.20020", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText());
		assertEquals("192.168.88.20220", ((TextView) list.getChildAt(2).findViewById(R.id.tv_name)).getText());

		// Next opens the IPC screen without a camera being tapped, unlike the path in
		// directLinkScreen.
		search.findViewById(R.id.btn_search_dev_next).performClick();
		assertTrue(open(nextStarted(search)) instanceof IPCDevDirectLink);
	}
}
