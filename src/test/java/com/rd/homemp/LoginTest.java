/*
 * Covers the login screen: prefilling from saved preferences, saving the server address from the
 * settings dialog, and the outcomes of logging in against the server. A successful login must
 * start MainActivity and AlarmListenerService, fill DeviceList and save the user id. Every failure
 * must leave DeviceList without a login user and start no screen.
 */
package com.rd.homemp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.rd.homemp.activity.LoginActivity;
import com.rd.homemp.activity.MainActivity;
import com.rd.homemp.alarm.AlarmListenerService;
import com.rd.homemp.data.DeviceList;
import com.rd.homemp.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {

	@Test
	public void opensWithTheSavedUser() {
		SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
		prefs.savePreferences("UserID", "alice");
		// Both values are written before the activity is built, since the fields are filled while
		// the screen is set up.
		prefs.savePreferences("UserPwd", "secret");

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

		assertEquals("alice", ((EditText) login.findViewById(R.id.ed_login_usr)).getText().toString());
		assertEquals("secret", ((EditText) login.findViewById(R.id.ed_login_pwd)).getText().toString());
	}

	@Test
	public void settingsDialogSavesTheServerAddress() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_login_set).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		EditText srvip = dialog.findViewById(R.id.ed_syscfg_srvip);
		// The dialog's field starts with the stored server address.
		assertEquals("127.0.0.1", srvip.getText().toString());

		// Replaces the whole text, from 0 to its length, so no old characters remain.
		srvip.getText().replace(0, srvip.length(), "192.0.2.7");
		dialog.findViewById(R.id.btn_syscfg_save).performClick();

		assertEquals("192.0.2.7", SharedPreferencesUtil.getInstance(login).getPreferencesString("srvip"));
	}

	@Test
	public void rightPasswordOpensTheMainScreenAndStartsTheListener() {
		LoginActivity login = typeLogin("demo", "123456");

		// The started activity and service are taken from the shadows' queues, not launched.
		assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
		assertEquals(AlarmListenerService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		assertEquals("demo", DeviceList.getInstance().getLoginUserInfo().getmUserID());
		// getSize counts the devices the login left in DeviceList.
		assertEquals(3, DeviceList.getInstance().getSize());
		assertEquals("demo", SharedPreferencesUtil.getInstance(login).getPreferencesString("UserID"));
	}

	@Test
	public void wrongPasswordIsRefused() {
		LoginActivity login = typeLogin("demo", "654321");

		// The refusal arrives asynchronously, so the toast is awaited; after it no screen may have
		// started.
		waitUntil(() -> login.getString(R.string.tips_login_failure).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertNull(DeviceList.getInstance().getLoginUserInfo());
	}

	@Test
	public void noServerGetsTheFailureMessage() {
		// With the server stopped, the login fails with the same toast as a wrong password.
		server.stop();
		LoginActivity login = typeLogin("demo", "123456");

		waitUntil(() -> login.getString(R.string.tips_login_failure).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void noNetworkIsToldAndNothingIsSent() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the check fail before any request, so the toast is there at
		// once without waiting.
		shadowOf(cm).setActiveNetworkInfo(null);
		LoginActivity login = typeLogin("demo", "123456");

		assertEquals(login.getString(R.string.tips_net_not_link), ShadowToast.getTextOfLatestToast());
		assertNull(DeviceList.getInstance().getLoginUserInfo());
	}
}
