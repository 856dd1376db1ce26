/*
 * Covers the lock type and pricing screens reached after arriving at order 201: picking a lock
 * from a category popup, choosing a car key through the brand letter index, giving a coupon, and
 * confirming the price that starts the payment screen. Popups are found as Robolectric's latest
 * popup window, and pick() polls until the list holds the wanted position before clicking, because
 * server replies fill these lists. lockType() and pick() are shared with the other order tests.
 * The second test reopens popups and forces failures to check that keys are listed once, that
 * spinners close and that the back arrow finishes the screen.
 */
package com.android.bier.orders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.bier.AppTest;
import com.android.bier.R;
import com.android.ui.home.HomeActivity;
import com.android.ui.proceeds.ProceedsActivity;
import com.android.ui.result.PayActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

public class PricingTest extends AppTest {

	static PopupWindow popup() {
		// always the most recently shown popup, so a caller must open the one it wants just before
		// reading it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** waits for a popup with that list or grid to fill, then picks the item */
	static void pick(final int listId, final int position) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				PopupWindow p = popup();
				// a dismissed popup, or one without that view, counts as not ready yet.
				View v = p == null || !p.isShowing() ? null : p.getContentView().findViewById(listId);
				return v != null && ((AdapterView<?>) v).getAdapter() != null && ((AdapterView<?>) v).getAdapter().getCount() > position;
			}
		});
		AdapterView<?> list = (AdapterView<?>) popup().getContentView().findViewById(listId);
		// clicks by position only, passing no row view.
		list.performItemClick(null, position, position);
	}

	/** the car brand 大众 in the brand popup, and its keys' popup once listed */
	static ListView carKeys(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		((ListView) popup().getContentView().findViewById(R.id.lock_popup_list)).performItemClick(null, 28, 0);
		// waits until the keys' popup has replaced the brand popup as the latest one shown.
		waitFor(() -> popup().isShowing() && popup().getContentView().findViewById(R.id.car_lock_listview) != null);
		return (ListView) popup().getContentView().findViewById(R.id.car_lock_listview);
	}

	/** from the start of the app to the pricing of order 201, after "arrived" on its map */
	static Activity lockType() throws Exception {
		HomeActivity home = home();
		ListView list = BillTest.bill(home, 2);
		BillTest.row(list, "幸福小区").findViewById(R.id.bill_orderitem_upslide).performClick();
		final Activity map = next();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(map, R.id.map_address).length() > 0;
			}
		});
		click(map, R.id.map_pay);
		BillTest.dialogClick(R.id.map_pay_ok);
		return next();
	}

	@Test
	public void pricing() throws Exception {
		Activity type = lockType();
		click(type, R.id.locktype_mensuo);
		pick(R.id.lock_popup_gridview, 0);
		final Activity pay = next();
		assertEquals(PayActivity.class, pay.getClass());
		// the lock's price and the customer's coupon quoted for it
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "-10".equals(text(pay, R.id.pay_youhuimoney));
			}
		});
		assertEquals("王力防盗门锁", text(pay, R.id.pay_locktype));
		assertEquals("110.0", text(pay, R.id.pay_money));
		// the order is at status 2 after the quote; confirming payment below moves it to 3.
		assertEquals("2", backend.find("orders", "id", "201").optString("status"));
		click(pay, R.id.pay_receipt);
		assertEquals("请选择付款方式", toast());

		// a car key instead: the brand through the letter index
		click(pay, R.id.pay_locktype5);
		final View bar = popup().getContentView().findViewById(R.id.slideBar);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// the touch lands at 3.5 of 26 equal bands of the bar's height, the middle of the fourth
		// band, A-B-C-D, so the index shows D.
		bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 3.5f / 26, 0));
		assertEquals("D", ((TextView) popup().getContentView().findViewById(R.id.tv_zimu)).getText().toString());
		ListView brands = (ListView) popup().getContentView().findViewById(R.id.lock_popup_list);
		// lets the list scroll to the D section before its first child is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("DS", ((TextView) brands.getChildAt(0).findViewById(R.id.car_item_name)).getText().toString());
		// the item after the first visible one, which is the second brand under D.
		brands.performItemClick(null, brands.getFirstVisiblePosition() + 1, 0);
		pick(R.id.car_lock_listview, 0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "250.0".equals(text(pay, R.id.pay_money));
			}
		});

		// giving the customer a coupon of 20 from the shop's own
		click(pay, R.id.pay_youhui_btn);
		// position 1 of the shop's coupons is the one worth 20, as the -20 shown next confirms.
		pick(R.id.coupon_listview, 1);
		BillTest.dialogClick(R.id.call_ok);
		BillTest.waitToast("赠送成功");
		assertEquals("-20", text(pay, R.id.pay_youhuimoney));
		assertEquals("13912340001", backend.find("coupons", "id", "502").optString("mobile"));

		click(pay, R.id.pay_weixin_linear);
		click(pay, R.id.pay_receipt);
		BillTest.dialogClick(R.id.map_pay_ok);
		// the payment screen is started for the priced order (ProceedsTest pays on that screen)
		Intent i = nextStarted();
		assertEquals(ProceedsActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("260.0", i.getStringExtra("money"));
		assertEquals("20", i.getStringExtra("coupon_money"));
		// pay_type "1" is sent after choosing WeChat above.
		assertEquals("1", i.getStringExtra("pay_type"));
		assertEquals("3", backend.find("orders", "id", "201").optString("status"));
		assertEquals("260.00", backend.find("orders", "id", "201").optString("goods_money"));
	}

	/** the lock type and pricing screens: a brand's keys listed once, failures close the spinner, the back arrow leaves */
	@Test
	public void lockTypeRecovers() throws Exception {
		Activity type = lockType();
		String api = System.getProperty("bier.api");
		// done twice: the second opening must still list 2 keys, not 4.
		for (int i = 0; i < 2; i++) {
			ListView keys = carKeys(type, R.id.locktype_qichesuo);
			assertEquals(2, keys.getAdapter().getCount());
			// closed by a touch outside
			popup().dismiss();
		}
		// the price quote fails as the lock is picked
		click(type, R.id.locktype_mensuo);
		// waits for the category popup's load to close its spinner before the API is broken.
		spinnerGone();
		System.setProperty("bier.api", "http://127.0.0.1:1");
		pick(R.id.lock_popup_gridview, 0);
		BillTest.waitToast("网络异常");
		System.setProperty("bier.api", api);
		// the failed quote still leaves the pricing screen opened by the pick.
		Activity pay = next();
		assertEquals(PayActivity.class, pay.getClass());
		spinnerGone();
		for (int i = 0; i < 2; i++) {
			assertEquals(2, carKeys(pay, R.id.pay_locktype5).getAdapter().getCount());
			popup().dismiss();
		}

		// with the API unreachable, each popup and coupon request below must fail and close its
		// spinner; both screens are still alive, so either one can be clicked.
		System.setProperty("bier.api", "http://127.0.0.1:1");
		click(pay, R.id.pay_locktype5);
		((ListView) popup().getContentView().findViewById(R.id.lock_popup_list)).performItemClick(null, 28, 0);
		spinnerGone();
		click(pay, R.id.pay_youhui_btn);
		spinnerGone();
		click(type, R.id.locktype_mensuo);
		spinnerGone();
		click(type, R.id.locktype_qichesuo);
		((ListView) popup().getContentView().findViewById(R.id.lock_popup_list)).performItemClick(null, 28, 0);
		spinnerGone();
		System.setProperty("bier.api", api);
		// nothing listed for the category
		backend.route("api.lock.index.php", r -> Backend.ok(new JSONArray()));
		click(type, R.id.locktype_baoxiangui);
		spinnerGone();
		click(pay, R.id.pay_locktype1);
		spinnerGone();

		click(type, R.id.locktype_black);
		assertEquals(true, type.isFinishing());
	}
}
