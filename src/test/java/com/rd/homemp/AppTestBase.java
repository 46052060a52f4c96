/*
 * Gives the app tests shared groundwork: a fresh CMS server for each test, helpers that reach
 * screens the way a user does, and waitUntil. waitUntil lets the app's background work and the
 * main looper run until a condition holds. The helpers chain: openSettings uses openDevice, which
 * uses login, which in turn uses typeLogin and nextStarted.
 */
package com.rd.homemp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lib.pullToRefresh.PullToRefreshListView;

import com.rd.homemp.activity.DeviceOptActivity;
import com.rd.homemp.activity.LoginActivity;
import com.rd.homemp.activity.MainActivity;
import com.rd.homemp.data.DeviceList;
import com.rd.homemp.util.SharedPreferencesUtil;
import com.rd.homemp.util.df;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.CmsServer;

/**
 * Starts the CMS stand-in (stubs/server) on 127.0.0.1 for each test, points the app's "srvip"
 * setting at it and its direct-link multicast at the interface-local group ff01::1, and clears
 * what the app keeps in its singletons.
 */
public abstract class AppTestBase {
	protected CmsServer server;

	@Before
	public void startStandIn() throws Exception {
		server = CmsServer.start("stubs/server/cms-data.txt");
		// Saved before any screen is built, so the login screen reads this address.
		SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).savePreferences("srvip", "127.0.0.1");
		df.BROADCAST_IP_224 = "ff01::1";
		// DeviceList is a singleton that outlives a single test, so its devices and logged-in user
		// are cleared before each one.
		DeviceList.getInstance().resetAllList();
		DeviceList.getInstance().setLoginUserInfo(null);
	}

	@After
	public void stopStandIn() {
		server.stop();
	}

	/** Runs the main looper until the condition holds: the app's AsyncTasks work on other threads. */
	protected static void waitUntil(BooleanSupplier condition) {
		// The deadline is 15 seconds, and the condition is checked before each idle, so a
		// condition that already holds returns at once.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Idle runs what worker threads posted to the main looper, such as AsyncTask results;
			// the 20 ms sleep gives those threads time to progress.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Types into a field as a keyboard does: into the text the screen may already hold. */
	protected static void type(Activity screen, int id, String text) {
		EditText edit = screen.findViewById(id);
		edit.getText().replace(0, edit.length(), text);
	}

	protected static void select(Activity screen, int id, int position) {
		((Spinner) screen.findViewById(id)).setSelection(position);
		// Idle so the selection callback posted to the looper has run before the caller checks its
		// effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks and waits for the toast. */
	protected static void press(View button, String toast) {
		// Reset first, so an earlier toast with the same text cannot satisfy the wait.
		ShadowToast.reset();
		button.performClick();
		waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Types the user and password into the login screen and presses login. */
	protected static LoginActivity typeLogin(String user, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.ed_login_usr)).setText(user);
		((EditText) login.findViewById(R.id.ed_login_pwd)).setText(password);
		login.findViewById(R.id.btn_login_login).performClick();
		return login;
	}

	/** Waits for the activity to start another screen, and returns the intent it started. */
	protected static Intent nextStarted(Activity activity) {
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Opens the screen that an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T open(Intent intent) {
		try {
			// asSubclass fails with ClassCastException when the named class is not an Activity.
			return (T) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Opens the device's settings screen from its panel, once its parameters are fetched. */
	protected static <T extends Activity> T openSettings(String id) {
		DeviceOptActivity panel = openDevice(id);
		// Row 6 is the panel's settings row.
		tapRow(panel, 6);
		return open(nextStarted(panel));
	}

	/** Logs in and opens the device's panel from the device list, as a tap on its row does. */
	protected static DeviceOptActivity openDevice(String id) {
		MainActivity main = login();
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.pull_refresh_list))
				.getRefreshableView();
		// Rows follow DeviceList order because MainAdapter copies that list index by index, so
		// index i names the same device in both. If no id matches, nothing is clicked and
		// nextStarted times out.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (DeviceList.getInstance().get(i).getSzUserID().equals(id)) {
				// A freshly bound row carries MainAdapter's click listener, so clicking it opens
				// the panel just as a tap would.
				list.getAdapter().getView(i, null, list).performClick();
			}
		}
		return open(nextStarted(main));
	}

	/** Taps a row of the device panel and returns the screen it starts, or null. */
	protected static Intent tapRow(DeviceOptActivity panel, int position) {
		ListView rows = panel.findViewById(R.id.lv_module);
		// The position doubles as the row id.
		rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
		// Null when the tap started nothing, as happens for an offline device.
		return shadowOf(panel).getNextStartedActivity();
	}

	/** Logs in to the stand-in's demo account and opens the main screen that login starts. */
	protected static MainActivity login() {
		// The demo account must exist in the server's data file.
		Intent main = nextStarted(typeLogin("demo", "123456"));
		return Robolectric.buildActivity(MainActivity.class, main).setup().get();
	}
}
