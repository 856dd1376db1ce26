/*
 * Tests the payment screen that shows a QR code for the customer to scan: switching the code
 * between WeChat and Alipay, giving a coupon, the payment arriving, and the summary and charge
 * screens that follow. The screen polls the order's details until it sees the payment, so the
 * first test pays through OrderApi on the fake backend and then waits for the next screen. The
 * second test counts detail requests to show that switching the code's kind leaves only one
 * poller, then checks that failed requests close the spinner.
 */
package com.android.bier.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.bier.AppTest;
import com.android.bier.R;
import com.android.ui.home.HomeActivity;
import com.android.ui.proceeds.ChargeDealitsActivity;
import com.android.ui.proceeds.OrderDealitsActivity;
import com.android.ui.proceeds.ProceedsActivity;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.Backend;
import backend.OrderApi;

public class ProceedsTest extends AppTest {

	/** an order awaiting payment: WeChat code, changed to Alipay, a coupon given, paid by the customer's scan */
	@Test
	public void qrPayment() throws Exception {
		HomeActivity home = home();
		home.findViewById(R.id.person_dingdan).performClick();
		Activity orders = next();
		ListView list = OrderListTest.list(orders, 7);
		OrderListTest.tap(orders, list, "待完成");
		final Activity proceeds = next();
		assertEquals(ProceedsActivity.class, proceeds.getClass());
		final ImageView code = (ImageView) proceeds.findViewById(R.id.twodimensioncode);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return code.getDrawable() != null;
			}
		});
		// the coupon given below lowers this from 110.0 to 100.0.
		assertEquals("110.0", text(proceeds, R.id.proceeds_money));
		click(proceeds, R.id.proceeds_change);
		click(proceeds, R.id.change_zhifubao);
		click(proceeds, R.id.proceeds_youhui);
		PricingTest.pick(R.id.coupon_listview, 1);
		BillTest.dialogClick(R.id.call_ok);
		BillTest.waitToast("赠送成功");
		settle(200);
		assertEquals("100.0", text(proceeds, R.id.proceeds_money));
		// giving a coupon must not start another screen; only the payment does.
		assertNull(BillTest.started());

		// marks the order paid on the fake backend as the customer's scan would; the screen's poll
		// picks it up and opens the summary.
		OrderApi.payByQr(backend, "KS201607310204", "2");
		final Activity done = next();
		assertEquals(OrderDealitsActivity.class, done.getClass());
		settle(3100);
		// three more seconds must not open a second summary, so polling has to stop once the
		// payment is seen.
		assertNull("one summary only", BillTest.started());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "100.00".equals(text(done, R.id.orderdatils_money));
			}
		});

		click(done, R.id.order_dealits_charge);
		final Activity charge = next();
		assertEquals(ChargeDealitsActivity.class, charge.getClass());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "王力防盗门锁".equals(text(charge, R.id.charge_type_tv));
			}
		});
		assertEquals("120.00元", text(charge, R.id.charge_kaisuo_tv));
		assertEquals("-20元", text(charge, R.id.charge_youhui_tv));
		// 120.00 charged, less 20 in coupons, is 100.00.
		assertEquals("100.00元", text(charge, R.id.charge_money_tv));

		click(done, R.id.orderdatils_down);
		BillTest.waitToast("您已下线");
		// going offline sets the store's is_online to "0" and starts the home screen.
		assertEquals("0", backend.find("stores", "id", "101").optString("is_online"));
		assertEquals(HomeActivity.class.getName(), BillTest.started().getComponent().getClassName());
	}

	/** switching the code's kind keeps one poller; failed coupon requests and details close the spinner */
	@Test
	public void pollingAndFailures() throws Exception {
		home();
		final int[] polls = new int[1];
		// every detail request is counted and answered as unpaid and unfinished, so the screen
		// keeps polling.
		backend.route("api.order.detail.php", r -> {
			polls[0]++;
			return Backend.ok(new JSONObject().put("pay_status", "0").put("finish_status", "0"));
		});
		// the extras the screen reads are given directly, which skips the list and pricing
		// screens.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ProceedsActivity.class).putExtra("pay_type", "1").putExtra("money", "110")
				.putExtra("coupon_money", "0").putExtra("pay_wechat_url", "weixin://203").putExtra("pay_alipay_url", "alipay://203")
				.putExtra("phone", "13912340003").putExtra("orderid", "203").putExtra("orderid_list4", "203");
		ActivityController<ProceedsActivity> c = Robolectric.buildActivity(ProceedsActivity.class, i).setup();
		ProceedsActivity proceeds = c.get();
		// three round trips, WeChat to Alipay and back, for six switches in all.
		for (int n = 0; n < 3; n++) {
			click(proceeds, R.id.proceeds_change);
			click(proceeds, R.id.change_zhifubao);
			click(proceeds, R.id.proceeds_change);
			click(proceeds, R.id.change_weixin);
		}
		settle(500);
		// the count restarts after the switches settle; more than two requests in the next three
		// seconds would mean pollers started by the switches are still running.
		polls[0] = 0;
		settle(3000);
		assertTrue(polls[0] + " polls", polls[0] <= 2);

		click(proceeds, R.id.proceeds_youhui);
		PricingTest.pick(R.id.coupon_listview, 1);
		String api = System.getProperty("bier.api");
		System.setProperty("bier.api", "http://127.0.0.1:1");
		// the coupon gift request fails because the API is unreachable.
		BillTest.dialogClick(R.id.call_ok);
		BillTest.waitToast("网络异常");
		spinnerGone();
		click(proceeds, R.id.proceeds_youhui);
		spinnerGone();
		launch(ChargeDealitsActivity.class, new Intent().putExtra("orderdealits_id", "204"));
		spinnerGone();
		c.destroy();
		System.setProperty("bier.api", api);
	}
}
