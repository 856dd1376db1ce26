/*
 * Drives registration from start to finish. This covers the phone number and SMS code on
 * RegisterActivity, the profile and four photos on InfoActivity, and the pending-audit state seen
 * at the next login. SMS codes are read from the backend's state under sms, keyed by mobile
 * number, so a test can type the right code or a deliberately wrong one. picture writes small
 * coloured PNGs into the cache directory, and handler makes the gallery intent resolve. crop walks
 * the app's preview screen and hands its result back to the caller. AuditTest reuses handler, crop
 * and picture.
 */
package com.android.bier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;

import com.android.base.ParentDialog;
import com.android.ui.login.LoginActivity;
import com.android.ui.register.AuditCentreActivity;
import com.android.ui.register.InfoActivity;
import com.android.ui.register.RegisterActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import backend.Backend;

/** Registration: the phone number, the SMS code, the password, the data and the four photos. */
public class RegisterTest extends AppTest {

	/**
	 * A number with no seeded account, so it can take the whole new-owner path.
	 */
	static final String MOBILE = "13912345678";

	/** a new owner registers from the login screen, and then logs in to the "under review" screen */
	@Test
	public void newOwnerRegistersAndWaitsForAudit() throws Exception {
		Activity login = launch(LoginActivity.class);
		click(login, R.id.login_register);
		final Activity reg = next();
		assertTrue(reg instanceof RegisterActivity);
		click(reg, R.id.register_verification);
		assertEquals("请输入手机号", toast());
		type(reg, R.id.register_username, MOBILE);
		click(reg, R.id.register_verification);
		// The code request is sent off the main thread, so the test waits until the backend has
		// stored a code for this number.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return backend.state.has("sms") && backend.state.optJSONObject("sms").has(MOBILE);
			}
		});
		settle(300);
		// A label ending in s shows that the resend countdown has started.
		assertTrue(text(reg, R.id.register_verification).endsWith("s"));
		// Picks a code that surely differs from the real one: 1111 when the real code is 0000,
		// otherwise 0000.
		type(reg, R.id.register_yangzhengma, "0000".equals(code()) ? "1111" : "0000");
		// The code is checked without any button press, so settle lets that check's reply arrive
		// before the toast is read.
		settle(500);
		assertEquals("验证码错误", toast());
		type(reg, R.id.register_yangzhengma, code());
		type(reg, R.id.register_password, "abc123");
		click(reg, R.id.register_xieyi);
		// The agreement opens as a separate screen; the test keeps using reg afterwards, so the
		// typed form must survive it.
		Activity agreement = next();
		assertEquals("开锁宝服务管理方案", text(agreement, R.id.agreement_name));
		assertEquals("http://m.sample-service.example/xieyi.html",
				shadowOf((android.webkit.WebView) agreement.findViewById(R.id.agreement_webview)).getLastLoadedUrl());
		((android.widget.CheckBox) reg.findViewById(R.id.register_checkbox)).setChecked(true);
		settle(500);
		// The button is only clicked after the right code, a password and the ticked checkbox are
		// all in place.
		click(reg, R.id.register_btn);
		InfoActivity info = (InfoActivity) next();

		type(info, R.id.info_name, "钱师傅");
		// A four-digit ID number is refused. The 18-character one below passes, trailing X
		// included.
		type(info, R.id.info_shenfenzheng, "1234");
		click(info, R.id.info_audit);
		assertEquals("请填写正确的身份证号", toast());
		type(info, R.id.info_shenfenzheng, "11010119900101123X");
		type(info, R.id.info_shanghu, "钱记开锁");
		type(info, R.id.info_beian, "KS2016099");
		click(info, R.id.info_audit);
		// Every text field is valid now, so the first missing photo, the hand-held one, is what
		// gets reported.
		assertEquals("请上传您的手持身份证照片", toast());

		// the device has a gallery
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), handler("gallery"));
		// Tiles pair by index with the watermark views that become visible once a photo is in that
		// slot.
		int[] tiles = { R.id.info_photo1_img, R.id.info_photo2_img, R.id.info_photo8_img, R.id.info_photo3_img };
		int[] waters = { R.id.info_water1, R.id.info_water2, R.id.info_water3, R.id.info_water4 };
		for (int i = 0; i < 4; i++) {
			click(info, tiles[i]);
			AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
			// Item 0 is the gallery. Item 1, the camera, is covered by handHeldPhotoFromTheCamera.
			shadowOf(chooser).clickOnItem(0);
			Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
			// Each slot gets a differently coloured picture(i), so the four uploads are distinct
			// images.
			shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(i))));
			crop(info);
			final ImageView water = (ImageView) info.findViewById(waters[i]);
			final ImageView tile = (ImageView) info.findViewById(tiles[i]);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// 0 is View.VISIBLE. A slot counts as filled once its watermark shows and its
					// tile holds an image.
					return water.getVisibility() == 0 && tile.getDrawable() != null;
				}
			});
		}
		// without a network the wait ends, the user is told and may send again
		String api = System.getProperty("bier.api");
		System.setProperty("bier.api", "http://127.0.0.1:1");
		click(info, R.id.info_audit);
		waitFor(() -> "网络异常".equals(toast()));
		assertNull(ParentDialog.mydialog);
		// The submit button must be clickable again so the user can retry.
		assertTrue(info.findViewById(R.id.info_audit).isClickable());
		System.setProperty("bier.api", api);
		click(info, R.id.info_audit);
		// The retry against the real endpoint is accepted and opens the pending screen.
		assertTrue(next() instanceof AuditCentreActivity);
		assertEquals("注册成功", toast());
		// the ID number and the name are not written to the log
		for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogs()) {
			assertTrue(!item.msg.contains("11010119900101123X") && !item.msg.contains("钱师傅"));
		}
		// The new account now logs in to the pending-audit screen, showing that the registration
		// reached the backend.
		assertTrue(login(MOBILE, "abc123") instanceof AuditCentreActivity);
	}

	/** the number is refused malformed; a registered one offers login or a new password; a plain user's is bound; the server checks the password */
	@Test
	public void numberAndPasswordChecks() throws Exception {
		RegisterActivity reg = launch(RegisterActivity.class);
		// Five digits fail the format check before any request is sent.
		type(reg, R.id.register_username, "12345");
		click(reg, R.id.register_verification);
		assertEquals("请输入正确的手机号", toast());
		// A seeded shop owner's number brings up the already-registered dialog, whose find button
		// leads to password recovery.
		type(reg, R.id.register_username, "13800000001");
		click(reg, R.id.register_verification);
		settle(500);
		android.app.Dialog registered = ShadowDialog.getLatestDialog();
		registered.findViewById(R.id.yizhuce_find).performClick();
		assertTrue(next() instanceof com.android.ui.login.ForgetPasswordActivity);

		reg = launch(RegisterActivity.class);
		// This number belongs to a plain user, so the app offers to bind it, and confirming sends
		// the code.
		type(reg, R.id.register_username, "13800000005");
		click(reg, R.id.register_verification);
		settle(500);
		ShadowDialog.getLatestDialog().findViewById(R.id.bangding_ok).performClick();
		settle(500);
		// a right code, then a wrong one: registering is refused
		String sms = backend.state.getJSONObject("sms").getString("13800000005");
		// The right code is typed and checked first. It is then overwritten with a wrong one, so
		// the register request must fail on the code.
		type(reg, R.id.register_yangzhengma, sms);
		settle(500);
		type(reg, R.id.register_yangzhengma, "0000".equals(sms) ? "1111" : "0000");
		type(reg, R.id.register_password, "abc123");
		((android.widget.CheckBox) reg.findViewById(R.id.register_checkbox)).setChecked(true);
		settle(500);
		click(reg, R.id.register_btn);
		settle(500);
		// No screen was started, so registration was refused.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		type(reg, R.id.register_yangzhengma, sms);
		// The right code with a three-character password: only the password length is wrong, and
		// the server refuses it.
		type(reg, R.id.register_password, "123");
		((android.widget.CheckBox) reg.findViewById(R.id.register_checkbox)).setChecked(true);
		settle(500);
		click(reg, R.id.register_btn);
		settle(500);
		assertEquals("密码为6到16位", toast());
		// the SMS request fails: its wait ends and the user is told
		backend.route("api.sms.index.php", r -> {
			throw new Exception("down");
		});
		click(reg, R.id.register_verification);
		settle(500);
		ShadowDialog.getLatestDialog().findViewById(R.id.bangding_ok).performClick();
		waitFor(() -> "网络异常".equals(toast()));
		assertNull(ParentDialog.mydialog);
	}

	/** the hand-held photo is taken on the app's own camera screen */
	@Test
	public void handHeldPhotoFromTheCamera() throws Exception {
		// Launched directly, without going through registration first.
		InfoActivity info = launch(InfoActivity.class);
		// the camera screen gives back nothing
		info.onActivityResult(6666, Activity.RESULT_OK, null);
		info.onActivityResult(6666, Activity.RESULT_OK, new Intent());
		click(info, R.id.info_photo1_img);
		// Item 1 of the chooser opens the app's own camera screen.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		Intent shot = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Activity camera = open(shot);
		android.view.SurfaceView surface = (android.view.SurfaceView) camera.findViewById(R.id.camera_surfaceview);
		// Robolectric provides no real surface, so the callbacks registered on the fake holder are
		// fired by hand to start the preview.
		for (android.view.SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(surface.getHolder());
		}
		// Tapping the shutter finishes the camera screen with RESULT_OK and puts the saved file's
		// path in the cameradata extra.
		click(camera, R.id.camera_relat);
		assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
		Intent result = shadowOf(camera).getResultIntent();
		// the stand-in camera gives no bytes: put the picture where the app saved the shot
		assertTrue(picture(0).renameTo(new File(result.getStringExtra("cameradata"))));
		shadowOf(info).receiveResult(shot, Activity.RESULT_OK, result);
		final ImageView water = (ImageView) info.findViewById(R.id.info_water1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return water.getVisibility() == 0;
			}
		});
		// The uploaded hand-held path is kept in the static RegisterBean field, with the prefix
		// the backend returns.
		assertTrue(com.android.bean.RegisterBean.handheld_iamges.startsWith("../upload/store/"));
		// the upload answers a url too short: the wait ends and the user is told
		backend.route("api.upload.index.php", r -> Backend.ok(new org.json.JSONObject().put("url", "x")));
		// Delivers the same camera result again, so the upload is retried under the new route.
		shadowOf(info).receiveResult(shot, Activity.RESULT_OK, result);
		waitFor(() -> "图片上传失败".equals(toast()));
		assertNull(ParentDialog.mydialog);
	}

	/**
	 * The code the backend stored for MOBILE. getJSONObject and getString throw JSONException if
	 * no code has been sent yet.
	 */
	String code() throws Exception {
		return backend.state.getJSONObject("sms").getString(MOBILE);
	}

	/** an app of the device that handles an intent */
	static ResolveInfo handler(String name) {
		// Only a package name and an activity name are filled in, which is enough for the package
		// manager to report the intent as handled.
		ResolveInfo r = new ResolveInfo();
		r.activityInfo = new android.content.pm.ActivityInfo();
		r.activityInfo.packageName = name;
		r.activityInfo.name = name + ".Main";
		return r;
	}

	/** the crop screen the caller opened: waits for the preview and takes it */
	static void crop(Activity caller) throws Exception {
		// The crop screen is taken as the next started activity, so crop must run right after the
		// pick result is delivered.
		Intent crop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		final Activity show = open(crop);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) show.findViewById(R.id.showimg_img)).getDrawable() != null;
			}
		});
		click(show, R.id.showimg_ok);
		// Passes the preview's own result code and intent back to the caller, as the system would
		// when it finishes.
		shadowOf(caller).receiveResult(crop, shadowOf(show).getResultCode(), shadowOf(show).getResultIntent());
	}

	/** a photo in the gallery */
	public static File picture(int i) throws Exception {
		// A 300x200 bitmap whose colour depends on i. For example, i=2 gives rgb(80, 120, 120).
		Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.rgb(40 * i, 120, 200 - 40 * i));
		// The same i always gives the same file name, so repeated calls overwrite it. The camera
		// test moves picture(0) away.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery" + i + ".png");
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}
}
