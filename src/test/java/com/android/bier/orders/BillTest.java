/*
 * Tests the home screen's bill page against the test backend. bill() switches to the page and
 * waits until n order rows are both in the adapter and laid out, and row() picks a row by its
 * address prefix. Outcomes are read from started intents, the latest dialog, toasts or
 * backend.state, and the failure test checks that each path clears ParentDialog.mydialog.
 */
package com.android.bier.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.base.ParentDialog;
import com.android.bier.AppTest;
import com.android.bier.R;
import com.android.map.MapActivity;
import com.android.ui.billphoto.SpaceImageDetailActivity;
import com.android.ui.home.HomeActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.OrderApi;

/**
 * bill() and row() read only laid-out child views, so every order row must fit on the 640dp-tall
 * screen this qualifier sets.
 */
@Config(qualifiers = "h640dp")
public class BillTest extends AppTest {

	/** the home screen on the bill page, once its list shows n orders */
	static ListView bill(HomeActivity home, final int n) throws Exception {
		click(home, R.id.home_bill);
		// Advancing the main looper by a second runs any work posted with a delay of up to a
		// second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		final ListView list = (ListView) home.findViewById(R.id.bill_listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == n && list.getChildCount() == n;
			}
		});
		return list;
	}

	/** the row of the list whose address starts with the text */
	static View row(ListView list, String address) {
		// Matching by prefix picks the first laid-out row whose address begins with the text, and
		// no match throws AssertionError.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(R.id.bill_orderitem_address);
			if (t.getText().toString().startsWith(address)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + address);
	}

	/**
	 * Pops the next intent the app started, or null when none is pending, which is how a tap that
	 * starts nothing is checked.
	 */
	static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static void dialogClick(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	@Test
	public void billPage() throws Exception {
		HomeActivity home = home();
		bill(home, 2);
		// The new order for shop 101 appears only after the refresh button, growing the list from
		// 2 rows to 3.
		OrderApi.placeOrder(backend, "101", "13912340002", "新中街6号", false);
		click(home, R.id.bill_refresh);
		ListView list = bill(home, 3);
		assertEquals("126", ((TextView) home.findViewById(R.id.bill_uptime)).getText().toString());
		assertEquals("58", ((TextView) home.findViewById(R.id.bill_number)).getText().toString());
		View row = row(list, "幸福小区");
		assertEquals("开锁", ((TextView) row.findViewById(R.id.bill_orderitem_claim_kaisuo)).getText().toString());
		assertEquals("钥匙锁在家里了", ((TextView) row.findViewById(R.id.bill_orderitem_details)).getText().toString());

		// a photo opens large
		row.findViewById(R.id.bill_orderitem_photo_img2).performClick();
		final Activity photo = next();
		assertEquals(SpaceImageDetailActivity.class, photo.getClass());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) photo.findViewById(R.id.spaceimage_image)).getDrawable() != null;
			}
		});
		click(photo, R.id.space_rela);
		assertEquals(true, photo.isFinishing());

		// calling the customer
		row.findViewById(R.id.order_deails).performClick();
		// The details button reveals the call action, whose confirm dialog starts a CALL intent to
		// the customer's number.
		row.findViewById(R.id.order_deails_call).performClick();
		dialogClick(R.id.call_ok);
		Intent call = started();
		assertEquals("android.intent.action.CALL", call.getAction());
		assertEquals("tel:13912340001", call.getDataString());

		// sliding up opens the map of the order
		row.findViewById(R.id.bill_orderitem_upslide).performClick();
		assertEquals(MapActivity.class.getName(), started().getComponent().getClassName());
		// and so does a slide up the strip under the pages, but not a tap on it
		View strip = home.findViewById(R.id.home_sliderelative);
		// Down and up at the same y of 30 is a tap and starts nothing. Up at y = 2 is a 28-pixel
		// slide upward and opens the map.
		strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 30, 0));
		strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 30, 0));
		assertNull(started());
		strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 30, 0));
		strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 2, 0));
		assertEquals(MapActivity.class.getName(), started().getComponent().getClassName());

		// a row without photos reused for this one shows its photos
		int at = list.getFirstVisiblePosition() + list.indexOfChild(row);
		// Passing the other order's row, which has no photos, as the convert view checks that
		// binding this order turns the photo strip back on.
		View reused = list.getAdapter().getView(at, row(list, "南小街"), list);
		assertEquals(View.VISIBLE, reused.findViewById(R.id.bill_orderitem_photo).getVisibility());
		((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
		// After the redraw, the old row view may be bound to another order, so it is looked up
		// again by address.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		row = row(list, "幸福小区");

		// handing the order to another shop: first a phone without a shop, then shop 102's owner
		row.findViewById(R.id.order_deails).performClick();
		row.findViewById(R.id.order_deails_transfer).performClick();
		// A phone with no shop is refused first. The next number belongs to shop 102's owner, and
		// the handover goes through.
		type(ShadowDialog.getLatestDialog(), "13800000009");
		dialogClick(R.id.transfer_ok);
		waitToast("该手机号没有开通店铺");
		row.findViewById(R.id.order_deails).performClick();
		row.findViewById(R.id.order_deails_transfer).performClick();
		type(ShadowDialog.getLatestDialog(), "13800000002");
		// the rows are drawn again while the dialog is open
		((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		dialogClick(R.id.transfer_ok);
		waitToast("等待对方处理");
		// The order is marked for shop 102, and a push of type 3 for order 201 is the last one
		// queued.
		assertEquals("102", backend.find("orders", "id", "201").optString("transfer_to"));
		JSONArray pushes = backend.state.getJSONArray("pushes");
		assertEquals("{\"store_id\":\"102\",\"type\":\"3\",\"orderid\":\"201\"}", pushes.get(pushes.length() - 1).toString());
	}

	@Test
	public void failures() throws Exception {
		HomeActivity home = home();
		ListView list = bill(home, 2);
		String api = System.getProperty("bier.api");
		// The refresh, the shop lookup and the handover each fail on the network and must leave no
		// spinner dialog.
		System.setProperty("bier.api", "http://127.0.0.1:1");
		click(home, R.id.bill_refresh);
		waitToast("网络异常");
		assertNull(ParentDialog.mydialog);
		// handing an order over: the shop lookup fails, then the handover itself
		row(list, "幸福小区").findViewById(R.id.order_deails_transfer).performClick();
		type(ShadowDialog.getLatestDialog(), "13800000002");
		dialogClick(R.id.transfer_ok);
		waitToast("网络异常");
		assertNull(ParentDialog.mydialog);
		System.setProperty("bier.api", api);
		// With the network back, a throwing handler makes only the handover call fail. Clearing
		// the toasts first keeps the earlier network toast from satisfying the next wait.
		backend.route("api.order.conversion.php", r -> {
			throw new Exception("down");
		});
		ShadowToast.reset();
		row(list, "幸福小区").findViewById(R.id.order_deails_transfer).performClick();
		type(ShadowDialog.getLatestDialog(), "13800000002");
		dialogClick(R.id.transfer_ok);
		waitToast("网络异常");
		assertNull(ParentDialog.mydialog);
		// a reply that is no list
		backend.route("api.order.list.php", r -> "oops");
		click(home, R.id.bill_refresh);
		settle(500);
		assertNull(ParentDialog.mydialog);
	}

	static void type(android.app.Dialog d, String text) {
		((TextView) d.findViewById(R.id.transfer_dianhua)).setText(text);
	}

	static void waitToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(toast());
			}
		});
	}
}
