package com.android.bier.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;

import com.android.base.MyNotificationActivity;
import com.android.base.TransferDialogActivity;
import com.android.bier.AppTest;
import com.android.bier.R;
import com.android.constant.Constants;
import com.android.ui.home.HomeActivity;
import com.android.ui.order.FaceOrderActivity;
import com.android.ui.proceeds.ChangePay;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;

public class FaceOrderTest extends AppTest {

	@Test
	public void faceOrder() throws Exception {
		HomeActivity home = BillTest.home();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Constants.faceurl.length() > 0;
			}
		});
		assertEquals("http://m.app.example/order?store=101", Constants.faceurl);
		home.findViewById(R.id.person_face_order).performClick();
		final Activity face = next();
		assertEquals(FaceOrderActivity.class, face.getClass());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) face.findViewById(R.id.faceorder_twodimensioncode)).getDrawable() != null;
			}
		});
		screenshot(face, new File("target/orders-face.png"));
		click(face, R.id.faceorder_black);
		assertTrue(face.isFinishing());
	}

	/** screens nothing in the app starts */
	@Test
	public void otherScreensOpen() throws Exception {
		launch(ChangePay.class);
		launch(TransferDialogActivity.class);
		launch(MyNotificationActivity.class);
	}
}
