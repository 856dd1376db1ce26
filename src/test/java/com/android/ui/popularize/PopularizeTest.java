package com.android.ui.popularize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.bier.AppTest;
import com.android.bier.R;
import com.android.constant.Constants;
import com.android.ui.home.HomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

import backend.AgentApi;

public class PopularizeTest extends AppTest {

	/** logs the shop owner of 13800000001 in, past the one-time "approved" screen, onto the loaded home */
	static HomeActivity home() throws Exception {
		Constants.sourceurl = "";
		click(login("13800000001", "123456"), R.id.auditsucceed_okbtn);
		final HomeActivity home = (HomeActivity) next();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Constants.sourceurl.length() > 0;
			}
		});
		return home;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** waits until the list or grid shows n rows */
	static void rows(final AdapterView<?> list, final int n) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == n;
			}
		});
	}

	static void tap(View v, float x, float y) {
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** the entry leads by the owner's agent state: approved once through the "approved" screen, then the dashboard */
	@Test
	public void entryLeadsByAgentState() throws Exception {
		HomeActivity home = home();
		click(home, R.id.person_popularize);
		Activity succeed = next();
		assertTrue(succeed instanceof ApplySucceedActivity);
		click(succeed, R.id.applysucced_ok);
		Activity dashboard = next();
		assertTrue(dashboard instanceof MyPopularizeActivity);
		assertTrue(succeed.isFinishing());
		click(home, R.id.person_popularize);
		assertTrue(next() instanceof MyPopularizeActivity);

		String[][] states = { { "0", ApplyCentreActivity.class.getName() }, { "2", ApplyLoserActivity.class.getName() },
				{ "9", PopularizeApplyActivity.class.getName() } };
		for (String[] s : states) {
			backend.find("stores", "id", "101").put("is_agent", s[0]);
			home.getPersoninfo();
			settle(300);
			click(home, R.id.person_popularize);
			assertEquals(s[1], next().getClass().getName());
		}
	}
}
