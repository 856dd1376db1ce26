/*
 * Drives the app's push handling end to end under Robolectric. push() builds the broadcast the
 * push service would deliver, with a JSON payload of type, order id and store id, and latest()
 * reads back what the app posted through the shadowed NotificationManager. pushes walks through
 * every payload type, checks that a push for another shop changes nothing, follows a paid order's
 * notification to its summary, and answers two transfer offers through their dialog while checking
 * the backend's orders and its recorded pushes. transferOfferOffline answers an offer after
 * pointing the API at an unreachable address. Both tests first wait until the home screen has
 * stored shop 101 as the owner's store.
 */
package com.android.bier.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.base.ParentDialog;
import com.android.bier.AppTest;
import com.android.bier.R;
import com.android.shard.UserSharedPreferences;
import com.android.ui.home.HomeActivity;
import com.android.ui.proceeds.OrderDealitsActivity;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import backend.OrderApi;

public class PushTest extends AppTest {

	/** plays the push service: the broadcast it sends for a payload */
	static void push(String type, String orderid, String store) throws Exception {
		Intent i = new Intent("com.igexin.sdk.action.PUSH_RECEIVER");
		i.putExtra("action", 10001);
		// The payload goes in as the UTF-8 bytes of a JSON object, not as a string extra. Its
		// store_id decides whether the push is meant for this shop, as the shop-102 case below
		// shows.
		i.putExtra("payload", new JSONObject().put("type", type).put("orderid", orderid).put("store_id", store).toString().getBytes("UTF-8"));
		// Both ids are built from the arguments, so push("2", "205", ...) sends taskid "t205" and
		// messageid "m2".
		i.putExtra("taskid", "t" + orderid);
		i.putExtra("messageid", "m" + type);
		RuntimeEnvironment.getApplication().sendBroadcast(i);
		// Gives the receiver time to post its notification, so callers can read latest() right
		// away.
		settle(100);
	}

	static Notification latest() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		java.util.List<Notification> all = shadowOf(nm).getAllNotifications();
		// The result is the last entry in the shadow's list, or null before anything has been
		// posted. title(null) would then throw a NullPointerException rather than fail an
		// assertion.
		return all.isEmpty() ? null : all.get(all.size() - 1);
	}

	static String title(Notification n) {
		return shadowOf(n).getContentTitle().toString();
	}

	/** the device can play the app's sounds */
	static void sounds() throws Exception {
		// ShadowMediaPlayer can only prepare data sources that have registered media info. Each
		// raw sound gets a 500 ms duration and no preparation delay, so that playing a
		// notification sound does not fail.
		for (int raw : new int[] { R.raw.lockorder, R.raw.order_pay, R.raw.transfer, R.raw.transfer_ok, R.raw.transfer_cancle, R.raw.order_reserve, R.raw.order_cancle }) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
					Uri.parse("android.resource://com.android.bier/" + raw)), new ShadowMediaPlayer.MediaInfo(500, 0));
		}
	}

	@Test
	public void pushes() throws Exception {
		sounds();
		final HomeActivity home = home();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "101".equals(new UserSharedPreferences(home).getStoreID());
			}
		});
		// a new order: its notification opens the home screen
		JSONObject order = OrderApi.placeOrder(backend, "101", "13912340003", "东四十条9号", false);
		push("1", order.getString("id"), "101");
		assertEquals("你有一笔新的开锁订单", title(latest()));
		// getSavedIntent gives back the intent wrapped by the PendingIntent; its component is the
		// screen a tap would open.
		assertEquals(HomeActivity.class.getName(), shadowOf(latest().contentIntent).getSavedIntent().getComponent().getClassName());
		// a push for another shop is dropped
		push("6", order.getString("id"), "102");
		assertEquals("你有一笔新的开锁订单", title(latest()));
		// Each pair is a payload type and the title expected for it. Only the type changes between
		// these pushes.
		String[][] texts = { { "4", "你有一笔转让订单被接受" }, { "5", "你有一笔转让订单被拒绝" }, { "6", "你有一笔新的预约订单" }, { "7", "你有一笔订单已被取消" } };
		for (String[] t : texts) {
			push(t[0], order.getString("id"), "101");
			assertEquals(t[1], title(latest()));
		}
		// the customer pays by scanning: the paid order's notification opens its summary
		OrderApi.payByQr(backend, "KS201607310205", "2");
		push("2", "205", "101");
		assertEquals("你有一笔订单已付款", title(latest()));
		// open() starts exactly the intent the notification would fire, so the screen checked is
		// the one a tap reaches.
		final Activity paid = open(shadowOf(latest().contentIntent).getSavedIntent());
		assertEquals(OrderDealitsActivity.class, paid.getClass());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The amount appears only once the order details have loaded, hence the wait
				// rather than a direct assertion.
				return "80.00".equals(text(paid, R.id.orderdatils_money));
			}
		});

		// shop 102 hands order 208 over: accepted; then another, refused
		push("3", "208", "101");
		transferDialog(R.id.transfer_order_ok);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "101".equals(backend.find("orders", "id", "208").optString("store_id"));
			}
		});
		// Accepting is expected to push type "4" back to the offering shop 102 for the same order.
		assertEquals("{\"store_id\":\"102\",\"type\":\"4\",\"orderid\":\"208\"}", last());
		JSONObject other = OrderApi.placeOrder(backend, "102", "13912340004", "安定门内12号", false).put("transfer_to", "101");
		// The second offer concerns a fresh order of shop 102, so the refusal cannot be confused
		// with order 208.
		push("3", other.getString("id"), "101");
		transferDialog(R.id.transfer_order_cancle);
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return last().contains("\"type\":\"5\"");
			}
		});
		assertEquals("102", other.optString("store_id"));
		settle(200);
		// Every request the dialogs started must have closed its progress dialog by now.
		assertNull("no spinner left", ParentDialog.mydialog);
	}

	@Test
	public void transferOfferOffline() throws Exception {
		sounds();
		final HomeActivity home = home();
		waitFor(() -> "101".equals(new UserSharedPreferences(home).getStoreID()));
		// Points the API at a loopback port where nothing listens, so answering the offer is
		// expected to fail with the network-error toast.
		System.setProperty("bier.api", "http://127.0.0.1:1");
		push("3", "208", "101");
		// Waits for any spinner opened while the push is handled to close before the button is
		// tapped.
		waitFor(() -> ParentDialog.mydialog == null);
		transferDialog(R.id.transfer_order_ok);
		waitFor(() -> "网络异常".equals(toast()));
	}

	/** taps a button of the transfer offer shown over the home screen */
	static void transferDialog(int id) {
		java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
		// Scans from the newest shown dialog back and takes the first one still showing that has
		// the button. A dismissed earlier offer is skipped. If no dialog matches, an
		// AssertionError is thrown.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
				shown.get(i).findViewById(id).performClick();
				return;
			}
		}
		throw new AssertionError("no transfer offer shown");
	}

	String last() throws Exception {
		// The newest entry of the backend's "pushes" array, as a string. It throws if the array is
		// missing or empty.
		return backend.state.getJSONArray("pushes").get(backend.state.getJSONArray("pushes").length() - 1).toString();
	}
}
