/*
 * Exercises the promotion (agent) screens of shop 101 against the backend under Robolectric. Each
 * test starts from the home screen, or from the dashboard that dashboard() reaches through the
 * one-time approved screen. It drives the UI with clicks, synthetic drags from pull() and taps,
 * and reads results from views, adapters, toasts and the backend's state. Loading runs
 * asynchronously, so assertions wait through rows() or waitFor. later() advances the main looper's
 * clock so that the pull layout's delayed messages run. Expected counts that depend on today's
 * date are recomputed from the seeded day offsets, such as in thisYear(), so the tests hold on any
 * date.
 */
package com.android.ui.popularize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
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

	/** from the home page through the one-time "approved" screen to the dashboard */
	static MyPopularizeActivity dashboard() throws Exception {
		HomeActivity home = home();
		// Relies on shop 101 starting as an approved agent, so the first entry shows the approved
		// screen, whose OK opens the dashboard.
		click(home, R.id.person_popularize);
		click(next(), R.id.applysucced_ok);
		return (MyPopularizeActivity) next();
	}

	/** drags the pull layout down (refresh) or up (load more) */
	static void pull(View v, boolean down) {
		long t = android.os.SystemClock.uptimeMillis();
		// A downward drag runs from y 50 to 350 and an upward one from 350 to 50, both at x 100.
		// The events are down, a move to the midpoint 200, a move to the end and up, stamped 50 ms
		// apart.
		float from = down ? 50 : 350, to = down ? 350 : 50;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, (from + to) / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, to, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, to, 0));
	}

	/** lets the app's delayed messages (the pull layout's) come due */
	static void later(long ms) throws Exception {
		// In paused looper mode the main looper's clock only moves when told to. idleFor advances
		// it by ms and runs the messages posted with delays up to then; settle then lets the work
		// they start finish.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
		settle(100);
	}

	/** how many seeded orders of shop 101 fall in this year */
	static int thisYear(int... days) {
		int n = 0;
		for (int d : days) {
			// An order d days ago falls in this year exactly when d is less than today's day of
			// the year. On day 40, the offsets 0, 0, 1, 2, 3, 6, 12 and 25 count (8), while 45
			// does not. The offsets passed must match those seeded for shop 101.
			n += d < java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_YEAR) ? 1 : 0;
		}
		return n;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** waits until the list or grid shows n rows */
	static void rows(final AdapterView<?> list, final int n) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The adapter may still be null before the first load. The count must equal n
				// exactly, so a list that overshoots keeps the wait going as well.
				return list.getAdapter() != null && list.getAdapter().getCount() == n;
			}
		});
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
		// The approved screen finishes itself once confirmed, so the next entry goes straight to
		// the dashboard, as asserted below.
		assertTrue(succeed.isFinishing());
		click(home, R.id.person_popularize);
		assertTrue(next() instanceof MyPopularizeActivity);

		// Each pair is a backend is_agent value and the screen the entry must open. The backend's
		// review writes "1" or "2", and an application writes "0"; "9" is the not-yet-agent state
		// used in applyingWithScope.
		String[][] states = { { "0", ApplyCentreActivity.class.getName() }, { "2", ApplyLoserActivity.class.getName() },
				{ "9", PopularizeApplyActivity.class.getName() } };
		for (String[] s : states) {
			backend.find("stores", "id", "101").put("is_agent", s[0]);
			// Reloads the owner's info so the changed is_agent reaches the app before the entry is
			// tapped again.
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
		// The agreement box starts ticked, so the first click clears it, and applying then starts
		// no screen. The second click ticks it again, and applying opens the scope map and
		// finishes the apply screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		click(apply, R.id.popularizeapply_checkbox);
		click(apply, R.id.popularizeapply_apply);
		final ScopeActivity scope = (ScopeActivity) next();
		assertTrue(apply.isFinishing());

		android.app.Dialog guide = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(guide.isShowing());
		// The guide dialog's set-scope button must dismiss it before the map can be used. The
		// position located after it is expected at latitude 39.915.
		guide.findViewById(R.id.scope_dialog_setscope).performClick();
		assertTrue(!guide.isShowing());
		settle(100);
		assertEquals(39.915, scope.location_lat, 1e-9);
		type(scope, R.id.scope_radius, "8");
		// 8 is above the 5 km maximum, so the toast comes at once. OK then still lacks a valid
		// radius and a point.
		assertEquals("最大服务范围为5公里", toast());
		click(scope, R.id.scope_ok);
		assertEquals("请设置您的服务范围", toast());
		// a radius made too large again is not sent with the last valid one
		type(scope, R.id.scope_radius, "2");
		type(scope, R.id.scope_radius, "9");
		click(scope, R.id.scope_ok);
		assertEquals("请设置您的服务范围", toast());
		View map = scope.findViewById(R.id.scope_mapView);
		// The tap at (340, 300) picks a point east of the located position, which is what the next
		// assertion checks.
		tap(map, 340, 300);
		assertTrue(scope.click_lng > scope.location_lng);
		type(scope, R.id.scope_radius, "3");
		// a point tapped after the radius is the one sent
		tap(map, 360, 280);
		click(scope, R.id.scope_ok);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "设置成功".equals(toast());
			}
		});
		JSONObject store = backend.find("stores", "id", "101");
		// Applying leaves is_agent "0", awaiting review. The backend keeps radius 3 and the
		// longitude of the last tap, compared as the string form of the double click_lng.
		assertEquals("0", store.getString("is_agent"));
		assertEquals("3", store.getString("agent_scope"));
		assertEquals(String.valueOf(scope.click_lng), store.getString("agent_longitude"));

		// The scope screen's scope_black control leads back to a home screen; the pending
		// application then sends the entry to ApplyCentreActivity.
		click(scope, R.id.scope_black);
		home = (HomeActivity) next();
		settle(500);
		click(home, R.id.person_popularize);
		assertTrue(next() instanceof ApplyCentreActivity);
		// Approval sets is_agent "1". After the info is refreshed, the entry again shows the
		// one-time approved screen.
		AgentApi.review(backend, "101", true);
		home.getPersoninfo();
		settle(300);
		click(home, R.id.person_popularize);
		assertTrue(next() instanceof ApplySucceedActivity);
	}

	/** the dashboard's commission and counts; the orders by today, month, year and the statement's periods, refreshed and paged */
	@Test
	public void dashboardAndOrders() throws Exception {
		final MyPopularizeActivity dash = dashboard();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "13".equals(text(dash, R.id.popularize_allorder));
			}
		});
		assertEquals("2", text(dash, R.id.popularize_todayorder));
		assertEquals("150.00", text(dash, R.id.popularize_allmoney));
		// Today's two orders always fall in this month, so the month count is at least 2 on any
		// date.
		assertTrue(Integer.parseInt(text(dash, R.id.popularize_monthorder)) >= 2);

		click(dash, R.id.popularize_today);
		Activity today = next();
		ListView list = (ListView) today.findViewById(R.id.populdetails_listview);
		rows(list, 2);
		assertEquals("今日订单", text(today, R.id.populdetails_type));
		// getView builds the first row without a window, so its fields can be read directly.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("陈女士 120.00元 12.00元 是 是", text(row, R.id.popudetails_name) + " " + text(row, R.id.popudetails_money) + " "
				+ text(row, R.id.popudetails_award) + " " + text(row, R.id.popudetails_isscope) + " " + text(row, R.id.popudetails_order));
		View pull = today.findViewById(R.id.populdetails_rela);
		pull(pull, true);
		later(200);
		// The pull layout's first child is its header, which is expected to read the
		// refresh-success text once the delayed refresh has run.
		assertEquals("刷新成功", ((TextView) ((android.view.ViewGroup) pull).getChildAt(0)).getText().toString());
		click(dash, R.id.popularize_month);
		Activity month = next();
		assertEquals("本月订单", text(month, R.id.populdetails_type));
		// One page holds at most 5 orders, so the month list shows the month count capped at 5.
		rows((ListView) month.findViewById(R.id.populdetails_listview), Math.min(5, Integer.parseInt(text(dash, R.id.popularize_monthorder))));
		click(dash, R.id.popularize_all);
		Activity year = next();
		assertEquals("今年订单", text(year, R.id.populdetails_type));
		rows((ListView) year.findViewById(R.id.populdetails_listview), Math.min(5, thisYear(0, 0, 1, 2, 3, 6, 12, 25, 45, 80, 150, 240, 420)));

		click(dash, R.id.popularize_statement);
		Activity statement = next();
		click(statement, R.id.populstatement_details);
		Activity week = next();
		list = (ListView) week.findViewById(R.id.populdetails_listview);
		// The statement's default period is the last seven days. The six seeded orders at offsets
		// 0, 0, 1, 2, 3 and 6 fill a first page of 5.
		rows(list, 5);
		assertEquals("收入详情", text(week, R.id.populdetails_type));
		pull(week.findViewById(R.id.populdetails_rela), false);
		later(2000);
		// Loading more brings the sixth order. After the footer has settled, a second pull finds
		// nothing further, so the count stays 6.
		rows(list, 6);
		later(600);
		pull(week.findViewById(R.id.populdetails_rela), false);
		later(2000);
		settle(300);
		assertEquals(6, list.getAdapter().getCount());
		click(statement, R.id.populstatement_type_linear);
		click(statement, R.id.populstatement_tab_year);
		click(statement, R.id.populstatement_details);
		// With the year period chosen, the details list holds this year's orders, capped at a page
		// of 5.
		rows((ListView) next().findViewById(R.id.populdetails_listview), Math.min(5, thisYear(0, 0, 1, 2, 3, 6, 12, 25, 45, 80, 150, 240, 420)));
	}

	/** the promoted customers by channel and by new today or this week, with their counts; a tap shows one's orders */
	@Test
	public void promotedUsers() throws Exception {
		click(dashboard(), R.id.popularize_client);
		final Activity users = next();
		GridView grid = (GridView) users.findViewById(R.id.popularizeuser_gridview);
		rows(grid, 5);
		// DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so (dow + 5) % 7 gives the days since
		// Monday. Monday yields 0 and Sunday yields 6. On a Thursday it is 3, and only the
		// customers added 0 and 2 days ago count, giving week 2.
		int week = 0, monday = (java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7;
		for (int d : new int[] { 0, 2, 5, 30, 90 }) {
			week += d <= monday ? 1 : 0;
		}
		assertEquals("全部客户(5) 微信客户(2) 支付宝客户(2) 其他渠道客户(1) 今日新增(1) 本周新增(" + week + ")",
				text(users, R.id.popularizeuser_tab_all) + " " + text(users, R.id.popularizeuser_tab_weixin) + " "
						+ text(users, R.id.popularizeuser_tab_zfb) + " " + text(users, R.id.popularizeuser_tab_other) + " "
						+ text(users, R.id.popularizeuser_tab_today) + " " + text(users, R.id.popularizeuser_tab_week));
		click(users, R.id.popularizeuser_type_linear);
		click(users, R.id.popularizeuser_tab_weixin);
		// Choosing the weixin tab reloads the grid with that channel's two customers and relabels
		// the selector.
		rows(grid, 2);
		assertEquals("微信客户(2)", text(users, R.id.popularizeuser_type));
		pull(users.findViewById(R.id.popularize_pullrela), false);
		later(2000);
		settle(300);
		// Two customers fit in one page, so loading more adds nothing. later(600) lets the footer
		// close before the item is tapped.
		assertEquals(2, grid.getAdapter().getCount());
		later(600);

		// The view argument is null because only the position matters for opening the first
		// customer's orders.
		grid.performItemClick(null, 0, 0);
		final Activity orders = next();
		assertTrue(orders instanceof UserOrderActivity);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "陈女士".equals(text(orders, R.id.userorder_name));
			}
		});
		ListView list = (ListView) orders.findViewById(R.id.userorder_listview);
		// The first customer's orders lie 0, 3, 25 and 80 days back, and only those in this year
		// are listed.
		rows(list, thisYear(0, 3, 25, 80));
		assertEquals("120.00元", text(list.getAdapter().getView(0, null, list), R.id.userorderitem_money));
	}

	/** the week and year charts; tapping a bar shows its amount and order count */
	@Test
	public void earningsCharts() throws Exception {
		click(dashboard(), R.id.popularize_statement);
		final Activity st = next();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return st.findViewById(R.id.week_barchart) != null;
			}
		});
		View chart = st.findViewById(R.id.week_barchart);
		// Seven bars share the 480-pixel width, so x = 480 × 6.3 / 7 ≈ 432 lands in the last one,
		// today's. Its values 200.0 and 2 are today's two orders, 120 + 80.
		tap(chart, 480 * 6.3f / 7, 300);
		settle(100);
		assertEquals("200.0 2", text(st, R.id.week_money) + " " + text(st, R.id.week_order));

		click(st, R.id.populstatement_type_linear);
		click(st, R.id.populstatement_tab_year);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return st.findViewById(R.id.year_barchart) != null;
			}
		});
		assertEquals("30天统计", text(st, R.id.populstatement_type));
		int[][] seed = { { 0, 120 }, { 0, 80 }, { 1, 200 }, { 2, 100 }, { 3, 60 }, { 6, 150 }, { 12, 90 }, { 25, 300 }, { 45, 50 },
				{ 80, 110 }, { 150, 70 }, { 240, 130 }, { 420, 40 } };
		int amount = 0, count = 0;
		java.util.Calendar now = java.util.Calendar.getInstance();
		for (int[] o : seed) {
			java.util.Calendar c = java.util.Calendar.getInstance();
			// Each seed pair is days ago and amount, and only orders in the current month and year
			// are summed. On the 10th, offsets 0, 0, 1, 2, 3 and 6 qualify: 120 + 80 + 200 + 100 +
			// 60 + 150 = 710 over 6 orders.
			c.add(java.util.Calendar.DAY_OF_MONTH, -o[0]);
			if (c.get(java.util.Calendar.MONTH) == now.get(java.util.Calendar.MONTH) && c.get(java.util.Calendar.YEAR) == now.get(java.util.Calendar.YEAR)) {
				amount += o[1];
				count++;
			}
		}
		chart = st.findViewById(R.id.year_barchart);
		// Twelve month bars share the width, so (month + 0.3) / 12 of it falls inside the current
		// month's bar.
		tap(chart, 480 * (now.get(java.util.Calendar.MONTH) + 0.3f) / 12, 300);
		settle(100);
		// amount is an int, so "710" + ".0" matches the chart's text for a whole amount.
		assertEquals(amount + ".0 " + count, text(st, R.id.year_money) + " " + text(st, R.id.year_order));
	}

	/** the QR code of the owner's link in a chosen colour, saved as a picture and shared */
	@Test
	public void sharingTheQrCode() throws Exception {
		click(dashboard(), R.id.popularize_qrcode);
		final Activity share = next();
		final ImageView qr = (ImageView) share.findViewById(R.id.populshare_twodimensioncode);
		click(share, R.id.populshare_c);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Picking a swatch redraws the code in that colour; the image is set only once
				// this is done.
				return qr.getDrawable() != null;
			}
		});
		assertEquals(View.VISIBLE, share.findViewById(R.id.isselected_c).getVisibility());
		assertEquals(View.GONE, share.findViewById(R.id.isselected_a).getVisibility());
		android.graphics.Bitmap bm = ((android.graphics.drawable.BitmapDrawable) qr.getDrawable()).getBitmap();
		int[] px = new int[bm.getWidth() * bm.getHeight()];
		bm.getPixels(px, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
		for (int i = 0; i < px.length; i++) {
			assertTrue(px[i] == 0 || px[i] == -16610896);
			// Every pixel is either transparent or the swatch's colour. They are remapped to
			// opaque white and black, so that ZXing's binarizer sees dark modules on a light
			// ground and can decode the link.
			px[i] = px[i] == 0 ? -1 : 0xFF000000;
		}
		com.google.zxing.BinaryBitmap image = new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
				new com.google.zxing.RGBLuminanceSource(bm.getWidth(), bm.getHeight(), px)));
		// The link decoded from the code carries shop 101 as its agent.
		assertEquals("http://m.app.example/reg?agent=101", new com.google.zxing.qrcode.QRCodeReader().decode(image).getText());
		// the swatch tapped is painted in the code's colour
		assertEquals(-16610896, ((android.graphics.drawable.BitmapDrawable) share.findViewById(R.id.populshare_c).getBackground()).getBitmap().getPixel(0, 0));

		click(share, R.id.populshare_drowload);
		assertEquals("已下载成功", toast());
		File[] saved = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES).listFiles();
		// The first download leaves exactly one non-empty file in the public Pictures directory.
		assertEquals(1, saved.length);
		assertTrue(saved[0].length() > 0);
		// a second download within the same second finds its name taken
		click(share, R.id.populshare_drowload);
		click(share, R.id.populshare_drowload);
		assertEquals("下载失败", toast());

		click(share, R.id.populshare_share);
		android.widget.PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The share sheet dims the screen to half opacity while open; cancelling restores full
		// opacity.
		assertEquals(0.5f, share.getWindow().getAttributes().alpha, 0);
		sheet.getContentView().findViewById(R.id.share_weixin).performClick();
		android.content.Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The weixin choice starts a chooser, and the send intent with the subject and text
		// travels inside it as EXTRA_INTENT.
		android.content.Intent send = chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
		assertEquals("示例应用", send.getStringExtra(android.content.Intent.EXTRA_SUBJECT));
		assertEquals("开锁换锁就用示例应用\nhttp://test.sharehost.example", send.getStringExtra(android.content.Intent.EXTRA_TEXT));
		sheet.getContentView().findViewById(R.id.share_cancel).performClick();
		assertEquals(1f, share.getWindow().getAttributes().alpha, 0);
	}

	/** with the network down no screen keeps its spinner, a switched list shows no stale customer, and a customer's orders show the name without an avatar */
	@Test
	public void failuresAndMissingAvatars() throws Exception {
		click(dashboard(), R.id.popularize_client);
		Activity users = next();
		GridView grid = (GridView) users.findViewById(R.id.popularizeuser_gridview);
		rows(grid, 5);
		// The network goes down only after the grid has shown its 5 customers. The failed switch
		// must then end with the network-error toast and an emptied grid.
		System.setProperty("bier.api", "http://127.0.0.1:1");
		click(users, R.id.popularizeuser_type_linear);
		click(users, R.id.popularizeuser_tab_weixin);
		assertEquals("网络异常", spinnerGone());
		assertEquals(0, grid.getCount());

		// The dashboard opened while offline must also drop its spinner.
		launch(MyPopularizeActivity.class);
		spinnerGone();

		backend.files.put("/bad.jpg", "no picture".getBytes("UTF-8"));
		// The avatar cases are an empty URL and a file that is not a picture. In both, the orders
		// screen must still show the customer's name.
		for (String avatar : new String[] { "", "http://store.example/bad.jpg" }) {
			android.content.Intent i = new android.content.Intent(RuntimeEnvironment.getApplication(), UserOrderActivity.class);
			Activity orders = launch(UserOrderActivity.class, i.putExtra("popupuserid", "1").putExtra("popupusername", "陈女士").putExtra("popupuseravater", avatar));
			spinnerGone();
			assertEquals("陈女士", text(orders, R.id.userorder_name));
		}
	}

	/** a saved scope's "my location" shows where the owner stands */
	@Test
	public void savedScopeLocatesTheOwner() throws Exception {
		home();
		ScopeActivity scope = launch(ScopeActivity.class);
		click(scope, R.id.scope_location);
		settle(300);
		// Opened directly on its own, the scope screen still locates the owner at latitude 39.915
		// when asked.
		assertEquals(39.915, scope.location_lat, 1e-9);
	}

	/** a login that has expired meanwhile (logged in elsewhere) sends the earnings and the orders back to the login screen */
	@Test
	public void expiredLoginLeadsToLogin() throws Exception {
		MyPopularizeActivity dash = dashboard();
		// A new authkey in the backend makes the app's saved key stale, as a login elsewhere
		// would.
		backend.find("users", "id", "1").put("authkey", "elsewhere");
		for (int id : new int[] { R.id.popularize_statement, R.id.popularize_today }) {
			click(dash, id);
			Activity screen = next();
			// The first next() is the screen just opened. Its request is answered as expired, so
			// the following start is the login screen, with the expired toast, and the screen
			// itself finishes.
			assertTrue(next() instanceof com.android.ui.login.LoginActivity);
			assertEquals("登陆过期", toast());
			assertTrue(screen.isFinishing());
		}
	}
}
