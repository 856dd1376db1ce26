/*
 * Walks an in-service order from the order list through the pricing screen to a cash payment,
 * checking the totals, the refusal of an empty amount and recovery from a network failure. The
 * screen recomputes its total after typing, and server calls finish off the test thread, so each
 * step waits on the main looper for a fixed time or polls for a result. Midway the fake backend is
 * changed so the customer holds a coupon, and the amount the server finally records is checked.
 */
package com.android.bier.orders;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.android.bier.AppTest;
import com.android.bier.R;
import com.android.ui.home.HomeActivity;
import com.android.ui.proceeds.OrderDealitsActivity;
import com.android.ui.proceeds.ProceedsActivity;

import java.util.concurrent.Callable;

import org.junit.Test;

public class LockChangeTest extends AppTest {

	/** an order in service, opened from the order list: lock change only, with the night fee, paid in cash */
	@Test
	public void lockChangeInCash() throws Exception {
		HomeActivity home = home();
		home.findViewById(R.id.person_dingdan).performClick();
		Activity orders = next();
		// seven rows is the seeded order count; waiting for it ensures the list request has
		// finished before a row is tapped.
		ListView list = OrderListTest.list(orders, 7);
		final Activity pay = open(OrderListTest.tap(orders, list, "服务中"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(pay, R.id.pay_address).length() > 0;
			}
		});
		click(pay, R.id.pay_receipt);
		assertEquals("请选择开锁或换锁", toast());
		click(pay, R.id.pay_locktype6);
		BillTest.dialogClick(R.id.lock_ok);
		// a lone point, then an amount quoted without a coupon: the total follows
		type(pay, R.id.pay_rekeyablemoney, ".");
		settle(300);
		type(pay, R.id.pay_rekeyablemoney, "80");
		settle(300);
		// 80 typed plus the 30.00 night fee checked further down gives 110.0.
		assertEquals("110.0", text(pay, R.id.pay_money));
		// the amount cleared: nothing to charge, the server refuses, the spinner closes
		type(pay, R.id.pay_rekeyablemoney, "");
		click(pay, R.id.pay_xianjin_linear);
		settle(300);
		// with the amount empty, only the 30 night fee is left in the total.
		assertEquals("30.0", text(pay, R.id.pay_money));
		click(pay, R.id.pay_receipt);
		BillTest.dialogClick(R.id.map_pay_ok);
		BillTest.waitToast("请填写收费金额");
		spinnerGone();
		// no network: the spinner closes too
		type(pay, R.id.pay_rekeyablemoney, "80");
		settle(300);
		String api = System.getProperty("bier.api");
		// points the API at an unreachable address for this one payment, then restores the saved
		// value so later calls reach the fake backend again.
		System.setProperty("bier.api", "http://127.0.0.1:1");
		click(pay, R.id.pay_receipt);
		BillTest.dialogClick(R.id.map_pay_ok);
		BillTest.waitToast("网络异常");
		spinnerGone();
		System.setProperty("bier.api", api);
		click(pay, R.id.pay_xianjin_linear);
		settle(300);
		assertEquals("30.00", text(pay, R.id.pay_nightmoney));
		assertEquals("110.0", text(pay, R.id.pay_money));
		click(pay, R.id.pay_receipt);
		BillTest.dialogClick(R.id.map_pay_ok);
		final Activity proceeds = next();
		assertEquals(ProceedsActivity.class, proceeds.getClass());
		settle(300);
		// the customer holds a coupon, as one given on the QR screen
		backend.find("coupons", "id", "505").put("mobile", "13912340003");
		click(proceeds, R.id.pay_xianjin);
		Activity done = next();
		assertEquals(OrderDealitsActivity.class, done.getClass());
		// 110.00 is recorded even though the customer now holds a coupon: a coupon assigned after
		// pricing does not lower the cash paid.
		assertEquals("110.00", backend.find("orders", "id", "203").optString("paid_amount"));
	}
}
