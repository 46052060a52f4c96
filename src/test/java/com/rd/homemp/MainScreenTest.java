/*
 * Checks the main screen after login. The bottom icons swap the fragment in fragContainer, Back
 * raises the quit question, and the device list shows the server's state and reloads on a pull
 * gesture. rows flattens the laid-out rows into one string for comparison.
 */
package com.rd.homemp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.pullToRefresh.PullToRefreshListView;
import com.rd.homemp.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestBase {

	/**
	 * Each laid-out row gives its name, id, online state and type, each followed by a space, and
	 * ends with a newline; rows not laid out are left out.
	 */
	private static String rows(ListView list) {
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			for (int id : new int[] { R.id.tv_name, R.id.tv_deviceId, R.id.tv_online, R.id.tv_type }) {
				rows.append(((TextView) row.findViewById(id)).getText()).append(' ');
			}
			rows.append('\n');
		}
		return rows.toString();
	}

	@Test
	public void tabsSwitchAndBackAsksBeforeQuitting() {
		MainActivity main = login();
		ViewGroup container = main.findViewById(R.id.fragContainer);

		main.findViewById(R.id.icon_keyboard).performClick();
		// The message and more tabs are identified by the text of the container's first child.
		assertEquals(main.getString(R.string.tab_message), ((TextView) container.getChildAt(0)).getText());
		main.findViewById(R.id.icon_setting).performClick();
		assertEquals(main.getString(R.string.tab_more), ((TextView) container.getChildAt(0)).getText());
		main.findViewById(R.id.icon_contact).performClick();
		assertTrue(main.findViewById(R.id.pull_refresh_list).isShown());

		// onKeyDown is called directly; the quit dialog must then be showing with its question.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(quit.isShowing());
		assertEquals(main.getString(R.string.decided_to_quit),
				((TextView) quit.findViewById(android.R.id.message)).getText());
	}

	@Test
	public void listShowsTheDevicesAndAPullReloadsThem() {
		MainActivity main = login();
		PullToRefreshListView pull = main.findViewById(R.id.pull_refresh_list);
		ListView list = pull.getRefreshableView();
		waitUntil(() -> list.getChildCount() == 3);
		assertEquals("客厅摄像机 IPC0001 在线 网络摄像机 \n车库录像机 DVR0001 离线 硬盘录像机 \n"
				+ "报警主机 GPRS0001 在线 GPRS报警主机 \n", rows(list));

		// The DVR is set online on the server before the pull, so the reload shows the change.
		server.command("online DVR0001 1");
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
		// Drags from y 20 down to 420 in steps of 60, a long pull, with every event sharing one
		// timestamp.
		for (int y = 60; y <= 420; y += 60) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 420, 0));
		// Right after release, the refreshing header is shown.
		assertTrue(pull.getLoadingLayoutProxy().isShown());

		// The reload is done once the DVR row reads online and the header has gone.
		waitUntil(() -> rows(list).contains("DVR0001 在线") && !pull.getLoadingLayoutProxy().isShown());
	}
}
