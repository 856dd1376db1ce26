/*
 * Tests the screens that follow an application's audit, using the backend's seeded stores 104 and
 * 103. A rejected owner reads the refusal, calls support, corrects a name and a photo, and
 * resubmits, with upload and network failures checked along the way. An approved owner sees the
 * approval once, is sent to set a service area, and lands on home. Uploads and submissions are
 * checked by reading the stores record the backend holds. Failures come either from rerouting a
 * backend endpoint or from pointing the bier.api system property at a closed local port.
 */
package com.android.bier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.base.ParentDialog;
import com.android.ui.home.HomeActivity;
import com.android.ui.register.AlterInfoActivity;
import com.android.ui.register.AuditCentreActivity;
import com.android.ui.register.AuditLoserActivity;
import com.android.ui.register.AuditSucceedActivity;
import com.android.ui.set.SetAddressActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import backend.RegisterApi;

/** The audit results, the correction of a rejected application and the first service area. */
public class AuditTest extends AppTest {

	/** a rejected owner reads the note, corrects a field and a photo, and is pending again */
	@Test
	public void rejectedOwnerCorrectsAndResubmits() throws Exception {
		// This account's seeded state is rejected, so login lands on the refusal screen, which
		// shows the reason the backend holds.
		Activity loser = login("13800000004", "123456");
		assertTrue(loser instanceof AuditLoserActivity);
		assertEquals("身份证照片不清晰，请重新上传", text(loser, R.id.auditloser_yuanyin_text));
		click(loser, R.id.auditloser_phone);
		assertEquals("400-800-1234", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.phone_call)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.call_ok).performClick();
		assertEquals("tel:400-800-1234", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
		click(loser, R.id.auditloser_okbtn);
		final AlterInfoActivity alter = (AlterInfoActivity) next();
		assertEquals("孙师傅", text(alter, R.id.alterinfo_name));
		// The saved licence image loads asynchronously, so the test waits for it before changing
		// anything.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) alter.findViewById(R.id.alter_license)).getDrawable() != null;
			}
		});
		// The wait below keeps reading this same object without fetching it again, so it relies on
		// backend writes landing in it.
		final JSONObject store = backend.find("stores", "id", "104");
		// a new photo of the ID's front, from the gallery through the crop screen
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), RegisterTest.handler("gallery"));
		click(alter, R.id.alter_card_images);
		// Item 0 of the chooser is the gallery, and its ACTION_GET_CONTENT intent resolves only
		// because of the handler registered just above.
		shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		shadowOf(alter).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(RegisterTest.picture(2))));
		RegisterTest.crop(alter);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Done when the stored ID-front path is no longer the seeded one, which means the
				// new upload was saved.
				return !store.optString("card_images").equals("../upload/store/104-2.jpg");
			}
		});
		// the upload fails on the network, or answers no JSON: the wait ends and the user is told
		for (final String reply : new String[] { null, "oops" }) {
			// The upload endpoint is rerouted for each round. A null reply makes the handler
			// throw, giving a failed request, while the text reply is not JSON.
			backend.route("api.upload.index.php", r -> {
				if (reply == null) throw new Exception("down");
				return reply;
			});
			org.robolectric.shadows.ShadowToast.reset();
			// Each round repeats the whole pick-and-crop path, so the failing upload is triggered
			// exactly as a real one.
			click(alter, R.id.alter_card_images);
			shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
			shadowOf(alter).receiveResult(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), Activity.RESULT_OK,
					new Intent().setData(Uri.fromFile(RegisterTest.picture(1))));
			RegisterTest.crop(alter);
			waitFor(() -> "图片上传失败".equals(toast()));
			// The spinner must be gone as well as the toast shown, or the screen would stay
			// blocked behind it.
			assertNull(ParentDialog.mydialog);
		}
		type(alter, R.id.alterinfo_name, "孙大师");
		// sending without a network: the wait ends and the user is told
		String api = System.getProperty("bier.api");
		// Nothing listens on port 1 of localhost, so the submit fails with a connection error. The
		// saved value is restored afterwards.
		System.setProperty("bier.api", "http://127.0.0.1:1");
		click(alter, R.id.alterinfo_audit);
		waitFor(() -> "网络异常".equals(toast()));
		assertNull(ParentDialog.mydialog);
		System.setProperty("bier.api", api);
		click(alter, R.id.alterinfo_audit);
		// With the endpoint restored, the same click succeeds and the app moves on to the pending
		// screen.
		assertTrue(next() instanceof AuditCentreActivity);
		// The corrected name reached the store record.
		assertEquals("孙大师", store.getString("true_name"));
		assertEquals("0", store.getString("status"));
	}

	/** once approved, the owner is told so once, sets a first service area where he stands or taps, and goes home */
	@Test
	public void approvedOwnerSetsFirstServiceArea() throws Exception {
		// Approves store 103 on the backend first, so its next login opens the approval screen.
		RegisterApi.audit(backend, "13800000003", true, "");
		Activity succeed = login("13800000003", "123456");
		assertTrue(succeed instanceof AuditSucceedActivity);
		click(succeed, R.id.auditsucceed_okbtn);
		SetAddressActivity set = (SetAddressActivity) next();
		assertEquals("请先设置服务范围", text(set, R.id.setaddress_name));
		// The prompt dialog is closed by hand, and settle(300) lets the screen's pending
		// main-thread work run before the button is used.
		ShadowDialog.getLatestDialog().dismiss();
		settle(300);
		click(set, R.id.setaddress_ok);
		assertEquals("请设置您的服务范围", toast());
		type(set, R.id.setaddress_radius, "6");
		// A radius of 6 is refused as soon as it is typed, since the limit checked is 5.
		assertEquals("最大服务范围为5公里", toast());
		type(set, R.id.setaddress_radius, "");
		assertEquals("请设置服务范围", toast());
		type(set, R.id.setaddress_radius, "2");
		// The tap at (300, 200) on the 480x600 map moves the centre off the default. The assertion
		// below checks that the saved latitude differs from 39.915 yet stays within 0.05 of it.
		tap(set.findViewById(R.id.setaddress_mapView), 300, 200);
		type(set, R.id.setaddress_radius, "3");
		click(set, R.id.setaddress_ok);
		settle(500);
		JSONObject store = backend.find("stores", "id", "103");
		double lat = Double.parseDouble(store.getString("latitude"));
		assertTrue(lat != 39.915 && Math.abs(lat - 39.915) < 0.05);
		// The radius typed last, 3, is the one saved.
		assertEquals("3", store.getString("server_scope"));
		assertTrue(next() instanceof HomeActivity);
		// "approved" is shown once; the shop has its face-to-face link
		assertTrue(login("13800000003", "123456") instanceof HomeActivity);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "http://m.app.example/order?store=103".equals(com.android.constant.Constants.faceurl);
			}
		});
	}
}
