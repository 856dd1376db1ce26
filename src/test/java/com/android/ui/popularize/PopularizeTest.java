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

	/** a shop not yet an agent reads the agreement, sets its scope on the map and applies; the back office approves it */
	@Test
	public void applyingWithScope() throws Exception {
		backend.find("stores", "id", "101").put("is_agent", "9").put("agent_scope", "").put("agent_longitude", "").put("agent_latitude", "");
		Constants.isScope = false;
		HomeActivity home = home();
		click(home, R.id.person_popularize);
		Activity apply = next();
		assertTrue(apply instanceof PopularizeApplyActivity);
		click(apply, R.id.popularizeapply_benefit);
		assertTrue(next() instanceof PopularizeBenefitActivity);
		click(apply, R.id.popularizeapply_checkbox);
		click(apply, R.id.popularizeapply_apply);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		click(apply, R.id.popularizeapply_checkbox);
		click(apply, R.id.popularizeapply_apply);
		final ScopeActivity scope = (ScopeActivity) next();
		assertTrue(apply.isFinishing());

		android.app.Dialog guide = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(guide.isShowing());
		guide.findViewById(R.id.scope_dialog_setscope).performClick();
		assertTrue(!guide.isShowing());
		settle(100);
		assertEquals(39.915, scope.location_lat, 1e-9);
		type(scope, R.id.scope_radius, "8");
		assertEquals("最大服务范围为5公里", toast());
		click(scope, R.id.scope_ok);
		assertEquals("请设置您的服务范围", toast());
		View map = scope.findViewById(R.id.scope_mapView);
		tap(map, map.getWidth() / 2 + 100, map.getHeight() / 2);
		assertTrue(scope.click_lng > scope.location_lng);
		type(scope, R.id.scope_radius, "3");
		click(scope, R.id.scope_ok);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "设置成功".equals(toast());
			}
		});
		screenshot(scope, new File("target/scope.png"));
		JSONObject store = backend.find("stores", "id", "101");
		assertEquals("0", store.getString("is_agent"));
		assertEquals("3", store.getString("agent_scope"));
		assertEquals(String.valueOf(scope.click_lng), store.getString("agent_longitude"));

		click(scope, R.id.scope_black);
		home = (HomeActivity) next();
		settle(500);
		click(home, R.id.person_popularize);
		assertTrue(next() instanceof ApplyCentreActivity);
		AgentApi.review(backend, "101", true);
		home.getPersoninfo();
		settle(300);
		click(home, R.id.person_popularize);
		assertTrue(next() instanceof ApplySucceedActivity);
	}
}
