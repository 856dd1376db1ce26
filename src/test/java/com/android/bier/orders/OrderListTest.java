/*
 * Exercises the order list: which screen each status row opens and with which extras, the finished
 * order's details, deletion of ticked orders, and the list's behaviour when requests fail. list(),
 * tap(), row() and check() find rows by the text of order_item_state among the rows currently laid
 * out as children. These static helpers are reused by the lock-change and proceeds tests, which
 * open the same list. The failure cases swap the bier.api property or reroute the fake backend,
 * and each one checks that ParentDialog.mydialog is null afterwards.
 */
package com.android.bier.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.base.ParentDialog;
import com.android.bier.AppTest;
import com.android.bier.R;
import com.android.map.MapActivity;
import com.android.ui.home.HomeActivity;
import com.android.ui.order.OrderlistActivity;
import com.android.ui.order.OrderlistDealitsActivity;
import com.android.ui.proceeds.ProceedsActivity;
import com.android.ui.result.PayActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;

/** a screen tall enough for the seven orders' rows */
@Config(qualifiers = "h800dp")
public class OrderListTest extends AppTest {

	/**
	 * waits until the adapter holds exactly n rows, which also serves as waiting for the reload
	 * after a delete.
	 */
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
		// only the laid-out children are searched, so a row scrolled out of view is not found and
		// the AssertionError below is thrown.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((TextView) list.getChildAt(i).findViewById(R.id.order_item_state)).getText().toString().equals(status)) {
				// position and id are both i, which matches the adapter position only while the
				// list is unscrolled.
				list.performItemClick(list.getChildAt(i), i, i);
				// returns whatever BillTest.started() reports; when the row starts nothing, as the
				// cancelled order does (it only shows a toast), its caller ignores the result.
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
		// each status passes the order id under its own extra name: orderid_list for the
		// in-service pay screen, orderid_list3 for the finished details.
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
		// 210.00 before the coupon, minus 10, gives 200.00.
		assertEquals("200.00", text(details, R.id.orderlistdatils_money));
		tap(orders, list, "已取消");
		assertEquals("该订单已取消", toast());
		tap(orders, list, "待完成");
		final Intent[] started = new Intent[1];
		// this row fetches the order before starting the payment screen, so the intent appears
		// only later; the one-element array carries it out of the callable.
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
		// with no row ticked, confirming deletes nothing and the count stays at 7.
		click(orders, R.id.orderlist_delete_tv);
		BillTest.dialogClick(R.id.detele_ok);
		settle(500);
		assertEquals(7, list.getAdapter().getCount());
		click(orders, R.id.orderlist_delete);
		// lets delete mode lay out its checkboxes before they are clicked.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
		check(list, "待到达");
		check(list, "服务中");
		// a ticked row reused for another order shows it unticked, and one that showed Alipay
		// shows no icon for a WeChat order; then the rows are drawn again, keeping both ticks
		View served = row(list, "服务中");
		// the ticked 待到达 row is passed as convertView while drawing the 已完成 row's position, whose
		// order is not ticked.
		View reused = list.getAdapter().getView(list.indexOfChild(row(list, "已完成")), row(list, "待到达"), list);
		assertFalse(((CheckBox) reused.findViewById(R.id.order_item_check)).isChecked());
		// the reverse reuse: the 已完成 row is the convertView, drawn for the position of the served
		// order.
		reused = list.getAdapter().getView(list.indexOfChild(served), row(list, "已完成"), list);
		assertNull(((ImageView) reused.findViewById(R.id.order_item_type)).getDrawable());
		((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		click(orders, R.id.orderlist_delete_tv);
		BillTest.dialogClick(R.id.detele_ok);
		// 7 rows minus the 2 ticked gives 5; reaching that count shows the list was reloaded.
		list(orders, 5);
		assertEquals("删除成功", toast());
		assertTrue(backend.find("orders", "id", "201").optBoolean("deleted"));
		assertTrue(backend.find("orders", "id", "203").optBoolean("deleted"));
	}

	@Test
	public void failures() throws Exception {
		home();
		Activity orders = launch(OrderlistActivity.class);
		ListView list = list(orders, 7);
		String api = System.getProperty("bier.api");
		System.setProperty("bier.api", "http://127.0.0.1:1");
		// with the API unreachable, the detail request for this row fails.
		tap(orders, list, "待完成");
		waitFor(() -> "网络异常".equals(toast()));
		assertNull(ParentDialog.mydialog);
		System.setProperty("bier.api", api);
		// a reply that is not JSON; only the closed spinner is checked, and no toast is awaited.
		backend.route("api.order.detail.php", r -> "oops");
		tap(orders, list, "待完成");
		settle(500);
		assertNull(ParentDialog.mydialog);
		System.setProperty("bier.api", "http://127.0.0.1:1");
		// toasts are cleared so that the earlier network-error toast cannot satisfy the next wait
		// early.
		ShadowToast.reset();
		launch(OrderlistDealitsActivity.class, new Intent().putExtra("orderid_list3", "206"));
		waitFor(() -> "网络异常".equals(toast()));
		assertNull(ParentDialog.mydialog);
		ShadowToast.reset();
		launch(OrderlistActivity.class);
		waitFor(() -> "网络异常".equals(toast()));
		assertNull(ParentDialog.mydialog);
		System.setProperty("bier.api", api);
		// an order is deleted but the list fails to come again: the rows shown still open
		backend.route("api.order.list.php", r -> {
			throw new Exception("down");
		});
		click(orders, R.id.orderlist_delete);
		check(list, "已取消");
		click(orders, R.id.orderlist_delete_tv);
		BillTest.dialogClick(R.id.detele_ok);
		waitFor(() -> backend.find("orders", "id", "207").optBoolean("deleted"));
		settle(500);
		// after the failed reload, the rows already shown remain and still open their screens.
		assertEquals(MapActivity.class.getName(), tap(orders, list, "待到达").getComponent().getClassName());
		// no orders: the delete icon and cancel do nothing
		backend.route("api.order.list.php", r -> new JSONObject().put("r", "1").put("count", "0"));
		Activity none = launch(OrderlistActivity.class);
		settle(300);
		click(none, R.id.orderlist_delete);
		click(none, R.id.orderlist_cancle);
	}

	/**
	 * the same lookup as tap(), but it returns the row view itself so that getView can be called
	 * with it directly.
	 */
	static View row(ListView list, String status) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((TextView) list.getChildAt(i).findViewById(R.id.order_item_state)).getText().toString().equals(status)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + status);
	}

	/**
	 * clicks the checkbox rather than setting it, so the adapter's own listener records the
	 * choice.
	 */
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
