package com.rd.homemp;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.rd.homemp.activity.LoginActivity;
import com.rd.homemp.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

	@Test
	public void opensWithTheSavedUser() {
		SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
		prefs.savePreferences("UserID", "alice");
		prefs.savePreferences("UserPwd", "secret");

		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

		assertEquals("alice", ((EditText) activity.findViewById(R.id.ed_login_usr)).getText().toString());
		assertEquals("secret", ((EditText) activity.findViewById(R.id.ed_login_pwd)).getText().toString());
	}
}
