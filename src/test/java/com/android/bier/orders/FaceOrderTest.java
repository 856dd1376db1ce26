/*
 * Drives the face-to-face order screen from the home page, then checks that several screens opened
 * directly by intent each show their title text exactly once. Both tests use the shared AppTest
 * helpers: home() brings up the home page, next() gives the activity a click just started, and
 * launch/open start one from an intent. The QR image on the face-order screen arrives later than
 * the screen itself, so the test polls for its drawable before pressing back.
 */
package com.android.bier.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.android.base.MyNotificationActivity;
import com.android.base.TransferDialogActivity;
import com.android.bier.AppTest;
import com.android.bier.R;
import com.android.bier.RegisterTest;
import com.android.constant.Constants;
import com.android.ui.home.HomeActivity;
import com.android.ui.order.FaceOrderActivity;
import com.android.ui.photo.ShowCameraActivity;
import com.android.ui.proceeds.ChangePay;
import com.android.ui.wallet.ChangeBankActivity;
import com.android.ui.wallet.LockActivity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FaceOrderTest extends AppTest {

	@Test
	public void faceOrder() throws Exception {
		// home() waits for the store's links
		HomeActivity home = home();
		assertEquals("http://m.app.example/order?store=101", Constants.faceurl);
		home.findViewById(R.id.person_face_order).performClick();
		final Activity face = next();
		assertEquals(FaceOrderActivity.class, face.getClass());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) face.findViewById(R.id.faceorder_twodimensioncode)).getDrawable() != null;
			}
		});
		click(face, R.id.faceorder_black);
		// the assertion reads isFinishing right after the click, so the back control must call
		// finish within its own click handler.
		assertTrue(face.isFinishing());
	}

	/** the screens nothing in the app starts each show their own title; a shot shown for approval is taken with OK */
	@SuppressWarnings("unchecked")
	@Test
	public void unstartedScreensShowTheirOwn() throws Exception {
		// each pair is a screen class and the exact text it must show; both are cast back from
		// Object on use, which is why the unchecked warning is suppressed.
		Object[][] screens = { { ChangePay.class, "选择付款方式" }, { TransferDialogActivity.class, "转让订单" },
				{ MyNotificationActivity.class, "消息通知" }, { ChangeBankActivity.class, "更换银行卡" }, { LockActivity.class, "锁具" } };
		for (Object[] screen : screens) {
			ArrayList<View> found = new ArrayList<View>();
			launch((Class<Activity>) screen[0]).getWindow().getDecorView().findViewsWithText(found, (String) screen[1], View.FIND_VIEWS_WITH_TEXT);
			// exactly one match is required: zero means the title is missing, two means the text
			// also appears elsewhere; the title doubles as the failure message, so a failure names
			// the screen.
			assertEquals((String) screen[1], 1, found.size());
		}
		// the shot is a picture file from RegisterTest passed as the intent data, with a thumbnail
		// path extra; it must already be decoded onto showcamera_img when open returns.
		Activity show = open(new Intent(RuntimeEnvironment.getApplication(), ShowCameraActivity.class)
				.setData(Uri.fromFile(RegisterTest.picture(1))).putExtra("thumbPath", "t.jpg"));
		assertTrue(((ImageView) show.findViewById(R.id.showcamera_img)).getDrawable() != null);
		click(show, R.id.showcamera_ok);
		// Activity does not expose its result code, so it is read through the Robolectric shadow.
		assertEquals(Activity.RESULT_OK, shadowOf(show).getResultCode());
	}
}
