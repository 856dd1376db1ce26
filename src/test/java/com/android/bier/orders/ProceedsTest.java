package com.android.bier.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.bier.AppTest;
import com.android.bier.R;
import com.android.ui.home.HomeActivity;
import com.android.ui.proceeds.ChargeDealitsActivity;
import com.android.ui.proceeds.OrderDealitsActivity;
import com.android.ui.proceeds.ProceedsActivity;

import java.util.concurrent.Callable;

import org.junit.Test;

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
		assertEquals("110.0", text(proceeds, R.id.proceeds_money));
		click(proceeds, R.id.proceeds_change);
		click(proceeds, R.id.change_zhifubao);
		click(proceeds, R.id.proceeds_youhui);
		PricingTest.pick(R.id.coupon_listview, 1);
		BillTest.dialogClick(R.id.call_ok);
		BillTest.waitToast("赠送成功");
		settle(200);
		assertEquals("100.0", text(proceeds, R.id.proceeds_money));
		assertNull(BillTest.started());

		OrderApi.payByQr(backend, "KS201607310204", "2");
		final Activity done = next();
		assertEquals(OrderDealitsActivity.class, done.getClass());
		settle(3100);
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
		assertEquals("100.00元", text(charge, R.id.charge_money_tv));

		click(done, R.id.orderdatils_down);
		BillTest.waitToast("您已下线");
		assertEquals("0", backend.find("stores", "id", "101").optString("is_online"));
		assertEquals(HomeActivity.class.getName(), BillTest.started().getComponent().getClassName());
	}
}
