package com.android.bier.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.android.bier.AppTest;
import com.android.bier.R;
import com.android.map.MapActivity;
import com.android.ui.home.HomeActivity;
import com.android.ui.proceeds.ProceedsActivity;
import com.android.ui.result.PayActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** a screen tall enough for the seven orders' rows */
@Config(qualifiers = "h800dp")
public class OrderListTest extends AppTest {

	static ListView list(final Activity a, final int n) throws Exception {
		final ListView list = (ListView) a.findViewById(R.id.orderlist_listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == n;
			}
		});
		return list;
	}

	/** taps the row of that status and returns the intent it starts */
	static Intent tap(Activity a, ListView list, String status) throws Exception {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((TextView) list.getChildAt(i).findViewById(R.id.order_item_state)).getText().toString().equals(status)) {
				list.performItemClick(list.getChildAt(i), i, i);
				return BillTest.started();
			}
		}
		throw new AssertionError("no row " + status);
	}

	@Test
	public void orderList() throws Exception {
		HomeActivity home = home();
		home.findViewById(R.id.person_dingdan).performClick();
		final Activity orders = next();
		ListView list = list(orders, 7);
		assertEquals(MapActivity.class.getName(), tap(orders, list, "待到达").getComponent().getClassName());
		Intent pay = tap(orders, list, "服务中");
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("203", pay.getStringExtra("orderid_list"));
		Intent done = tap(orders, list, "已完成");
		assertEquals("206", done.getStringExtra("orderid_list3"));
		final Activity details = open(done);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "固力C级锁芯".equals(text(details, R.id.orderlistdealits_type));
			}
		});
		assertEquals("210.00", text(details, R.id.orderlistdealits_oldmoney));
		assertEquals("-10", text(details, R.id.orderlistdealits_youhui));
		assertEquals("200.00", text(details, R.id.orderlistdatils_money));
		tap(orders, list, "已取消");
		assertEquals("该订单已取消", toast());
		tap(orders, list, "待完成");
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return (started[0] = BillTest.started()) != null;
			}
		});
		Intent proceeds = started[0];
		assertEquals(ProceedsActivity.class.getName(), proceeds.getComponent().getClassName());
		assertEquals("120.00", proceeds.getStringExtra("money"));
		assertEquals("10", proceeds.getStringExtra("coupon_money"));

		// deleting: nothing chosen is refused, then two orders go
		click(orders, R.id.orderlist_delete);
		click(orders, R.id.orderlist_delete_tv);
		BillTest.dialogClick(R.id.detele_ok);
		settle(500);
		assertEquals(7, list.getAdapter().getCount());
		click(orders, R.id.orderlist_delete);
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
		check(list, "待到达");
		check(list, "服务中");
		click(orders, R.id.orderlist_delete_tv);
		BillTest.dialogClick(R.id.detele_ok);
		list(orders, 5);
		assertEquals("删除成功", toast());
		assertTrue(backend.find("orders", "id", "201").optBoolean("deleted"));
		assertTrue(backend.find("orders", "id", "203").optBoolean("deleted"));
	}

	static void check(ListView list, String status) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((TextView) list.getChildAt(i).findViewById(R.id.order_item_state)).getText().toString().equals(status)) {
				list.getChildAt(i).findViewById(R.id.order_item_check).performClick();
				return;
			}
		}
		throw new AssertionError("no row " + status);
	}
}
