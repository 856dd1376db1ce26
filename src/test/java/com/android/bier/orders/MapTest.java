/*
 * Checks the map screen for an order on its way to the customer: the address and computed
 * distance, the call and navigation buttons, the "arrived" dialog leading to pricing, and the
 * countdown to the order's due time. left() turns the three timer fields into seconds, and the
 * tests compare readings taken over settled time to prove that a countdown runs at one rate or has
 * stopped. The second test reroutes the fake backend's detail call to be slow, empty, refused or
 * unreachable, and each time checks that the shared spinner dialog is gone.
 */
package com.android.bier.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.android.adapter.BillOrderAdapter;
import com.android.base.ParentDialog;
import com.android.bier.AppTest;
import com.android.bier.R;
import com.android.map.BNDemoGuideActivity;
import com.android.map.MapActivity;
import com.android.ui.home.HomeActivity;
import com.android.ui.result.LockTypeActivity;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.Backend;

public class MapTest extends AppTest {

	@Test
	public void goingToTheCustomer() throws Exception {
		// a device with its storage mounted, where the navigation engine keeps its folder
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		HomeActivity home = home();
		ListView list = BillTest.bill(home, 2);
		BillTest.row(list, "幸福小区").findViewById(R.id.bill_orderitem_upslide).performClick();
		final Activity map = next();
		assertEquals(MapActivity.class, map.getClass());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// ready once the screen has sent the order's distance to the backend and the
				// minute field has moved off its initial 00.
				return backend.find("orders", "id", "201").has("distance") && !"00".equals(text(map, R.id.time_minute));
			}
		});
		assertEquals("幸福小区3号楼2单元501", text(map, R.id.map_address));
		// the distance reaches the backend with two decimals.
		assertEquals("1.40", backend.find("orders", "id", "201").optString("distance"));
		settle(300);

		click(map, R.id.map_phone);
		BillTest.dialogClick(R.id.call_ok);
		// the intent started by the confirm button carries a tel: URI with the customer's number.
		assertEquals("tel:13912340001", BillTest.started().getDataString());

		click(map, R.id.map_daohang);
		Activity guide = next();
		assertEquals(BNDemoGuideActivity.class, guide.getClass());

		// "arrived": cancelling keeps the map, confirming opens the pricing
		click(map, R.id.map_pay);
		BillTest.dialogClick(R.id.map_pay_cancel);
		assertFalse(map.isFinishing());
		click(map, R.id.map_pay);
		BillTest.dialogClick(R.id.map_pay_ok);
		Intent pricing = BillTest.started();
		assertEquals(LockTypeActivity.class.getName(), pricing.getComponent().getClassName());
		// the order id travels to the pricing screen in the locktypeorderid extra.
		assertEquals("201", pricing.getStringExtra("locktypeorderid"));

		// the next map, of order 202, counts down one second a second: this one's timer stopped
		BillTest.row(list, "南小街").findViewById(R.id.bill_orderitem_upslide).performClick();
		final Activity next = next();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return left(next) > 0;
			}
		});
		long before = left(next);
		settle(3000);
		// 3000 ms of settling allows a drop of 3 seconds plus one tick at the edge; a countdown
		// ticking twice a second, as it would if the previous map's timer still fed it, would
		// exceed 4.
		assertTrue(before - left(next) <= 4);
	}

	@Test
	public void slowOrFailedDetails() throws Exception {
		home();
		// the static id kept on BillOrderAdapter is emptied, so the orderid_list2 extra is the
		// only order id given to the map.
		BillOrderAdapter.orderid = "";
		final Intent map201 = new Intent().putExtra("orderid_list2", "201");
		// the details come after the first location fix: the route still goes to the customer
		final String due = String.valueOf(System.currentTimeMillis() / 1000 + 3600);
		backend.route("api.order.detail.php", r -> {
			// the half-second delay makes the detail reply arrive after the first location fix.
			Thread.sleep(500);
			return Backend.ok(new JSONObject().put("latitude", "39.925").put("longitude", "116.414").put("overdue_time", due));
		});
		ActivityController<MapActivity> c = Robolectric.buildActivity(MapActivity.class, map201).setup();
		waitFor(() -> backend.find("orders", "id", "201").has("distance") && left(c.get()) > 0);
		assertEquals("1.40", backend.find("orders", "id", "201").optString("distance"));
		// leaving the map stops its countdown
		c.pause().stop().destroy();
		// after destroy, the views still hold the last value they showed.
		long shown = left(c.get());
		settle(1500);
		// the same reading after 1.5 s proves that no tick ran once the activity was destroyed.
		assertEquals(shown, left(c.get()));
		// refused details and no network close the spinner and say why
		backend.route("api.order.detail.php", r -> Backend.ok(new JSONObject()));
		launch(MapActivity.class, map201);
		settle(500);
		// an empty success body must still leave ParentDialog.mydialog null.
		assertNull(ParentDialog.mydialog);
		backend.route("api.order.detail.php", r -> Backend.fail("订单不存在"));
		launch(MapActivity.class, map201);
		waitFor(() -> "订单不存在".equals(toast()));
		assertNull(ParentDialog.mydialog);
		// with the API unreachable, the detail request fails and produces the network-error toast.
		System.setProperty("bier.api", "http://127.0.0.1:1");
		launch(MapActivity.class, map201);
		waitFor(() -> "网络异常".equals(toast()));
		assertNull(ParentDialog.mydialog);
	}

	/** the seconds the map's countdown shows */
	static long left(Activity map) {
		// for example, 00:59:30 gives 0*3600 + 59*60 + 30 = 3570; a non-numeric field makes
		// parseLong throw.
		return Long.parseLong(text(map, R.id.time_hour)) * 3600 + Long.parseLong(text(map, R.id.time_minute)) * 60
				+ Long.parseLong(text(map, R.id.time_second));
	}
}
