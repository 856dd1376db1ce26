/*
 * Tests logging in, password recovery, and the settings reachable from home, using the backend's
 * seeded accounts. Network failures come from pointing bier.api at an unused local port. Each test
 * then checks both the error toast and that the shared ParentDialog spinner is no longer showing.
 * The version check runs as the VersionUpdate service, which Robolectric does not start by itself,
 * so startService replays the requested start after each click. Backend state under version
 * controls what the check finds, and stores records are read back to verify what the screens
 * saved.
 */
package com.android.bier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.android.base.ParentDialog;
import com.android.bier.application.MyApplication;
import com.android.set.version.VersionUpdate;
import com.android.shard.UserSharedPreferences;
import com.android.ui.help.HelpActivity;
import com.android.ui.login.ForgetPasswordActivity;
import com.android.ui.login.LoginActivity;
import com.android.ui.personinfo.PersoninfoActivity;
import com.android.ui.set.SetActivity;
import com.android.ui.set.SetAddressActivity;
import com.android.base.ParentDialog;
import com.android.map.LocationService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.Callable;

/** Logging in, the forgotten password, and the settings an owner reaches from home. */
public class SettingsTest extends AppTest {

	/** the login screen refuses an empty name, a short password and a wrong one */
	@Test
	public void loginRefusesMistakes() throws Exception {
		Activity login = launch(LoginActivity.class);
		click(login, R.id.btn_login);
		// An empty form fails on the name first.
		assertEquals("请输入手机号或用户名", toast());
		type(login, R.id.login_username, "13800000001");
		type(login, R.id.login_password, "123");
		click(login, R.id.btn_login);
		// A three-character password fails the local length check, so no request is sent.
		assertEquals("密码必须大于6位", toast());
		type(login, R.id.login_password, "1234567");
		click(login, R.id.btn_login);
		// Seven characters pass the local check, so this refusal comes from the backend.
		settle(500);
		assertEquals("用户名或密码错误", toast());
		// A failed login leaves no login key stored.
		assertFalse(new UserSharedPreferences(login).getBKey());
	}

	/** a login without a network ends its wait and says so; a screen after a login screen gone with its wait up has its own wait */
	@Test
	public void loginWaitEnds() throws Exception {
		// Saved so the real endpoint can be restored once the failure has been seen.
		String api = System.getProperty("bier.api");
		System.setProperty("bier.api", "http://127.0.0.1:1");
		Activity login = launch(LoginActivity.class);
		type(login, R.id.login_username, "13800000005");
		type(login, R.id.login_password, "123456");
		click(login, R.id.btn_login);
		waitFor(() -> "网络异常".equals(toast()));
		// Passes whether the spinner was cleared or is only hidden.
		assertFalse(ParentDialog.mydialog != null && ParentDialog.mydialog.isShowing());
		System.setProperty("bier.api", api);
		// a plain user is sent on to register; the login screen goes, its wait still up
		ActivityController<LoginActivity> first = Robolectric.buildActivity(LoginActivity.class).setup();
		type(first.get(), R.id.login_username, "13800000005");
		type(first.get(), R.id.login_password, "123456");
		click(first.get(), R.id.btn_login);
		Activity reg = next();
		// The login screen is destroyed while its spinner is still up, to check that the register
		// screen shows a spinner of its own.
		first.destroy();
		type(reg, R.id.register_username, "13800000005");
		click(reg, R.id.register_verification);
		settle(500);
		ShadowDialog.getLatestDialog().findViewById(R.id.bangding_ok).performClick();
		// The spinner now showing is owned by the register screen, not by the destroyed login
		// screen.
		assertTrue(ParentDialog.mydialog.getOwnerActivity() == reg && ParentDialog.mydialog.isShowing());
		// Lets the bind request finish before the test ends.
		settle(500);
	}

	/** the version check compares each part as a number, ends its checking wait on every answer, and a failed download is cleared */
	@Test
	public void versionCheckEnds() throws Exception {
		SetActivity set = launch(SetActivity.class);
		// With 1.9 both installed and on the server, the check reports up to date.
		MyApplication.versionName = "1.9";
		backend.state.getJSONObject("version").put("version", "1.9");
		click(set, R.id.set_versionupdates);
		// Set after the click but before the service runs, so the service shows its result as a
		// toast.
		VersionUpdate.isShowMsg = true;
		startService();
		settle(500);
		assertEquals("已经是最新版", toast());
		// The checking dialog has closed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// 1.10 against 1.9: comparing part by part as numbers, 10 > 9 makes it newer, whereas as
		// plain strings 1.10 would sort below 1.9.
		backend.state.getJSONObject("version").put("version", "1.10").put("url", "http://images.appservice.example/upload/apk/none.apk");
		click(set, R.id.set_versionupdates);
		startService();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The apk is not found on the backend, so the download fails.
		waitFor(() -> "下载失败".equals(toast()));
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// The download notification, id 0, has been removed.
		assertTrue(shadowOf(nm).getNotification(0) == null);
		// The downloaded flag stays false after the failure.
		assertFalse(MyApplication.downloaded);
	}

	/** a forgotten password is reset with the SMS code, and the new one logs in */
	@Test
	public void forgottenPasswordIsReset() throws Exception {
		Activity login = launch(LoginActivity.class);
		click(login, R.id.login_forgetpassword);
		Activity forget = next();
		assertTrue(forget instanceof ForgetPasswordActivity);
		type(forget, R.id.forgetpassword_username, "13800000002");
		click(forget, R.id.forgetpassword_verification);
		settle(500);
		// A one-character code is wrong, so the reset is refused.
		type(forget, R.id.forgetpassword_yangzhengma, "0");
		type(forget, R.id.forgetpassword_password, "654321");
		click(forget, R.id.forgetpassword_reset);
		settle(500);
		assertEquals("验证码错误", toast());
		// The real code the backend stored for this number.
		type(forget, R.id.forgetpassword_yangzhengma, backend.state.getJSONObject("sms").getString("13800000002"));
		click(forget, R.id.forgetpassword_reset);
		assertTrue(next() instanceof LoginActivity);
		assertEquals("密码已重置，请登录", toast());
		// The new password logs in, because the screen reached is not the login screen.
		assertFalse(login("13800000002", "654321") instanceof LoginActivity);
	}

	/** from home: the version, the service area, personal info, help with its call, the version check, and logging out */
	@Test
	public void settingsFromHome() throws Exception {
		Activity succeed = login("13800000001", "123456");
		// Shop 101's login stores a key at once, even though it first lands on the approval
		// screen.
		assertTrue(new UserSharedPreferences(succeed).getBKey());
		click(succeed, R.id.auditsucceed_okbtn);
		Activity home = next();
		click(home, R.id.person_photo);
		final SetActivity set = (SetActivity) next();
		// The version label is built from the app's version name.
		assertEquals("v1.00", text(set, R.id.set_version));

		// the service area: a new radius keeps the saved centre
		click(set, R.id.set_address);
		Activity area = next();
		// Only the radius changes, and the saved latitude must keep its value.
		type(area, R.id.setaddress_radius, "4");
		click(area, R.id.setaddress_ok);
		settle(500);
		assertEquals("39.915", backend.find("stores", "id", "101").getString("latitude"));
		assertEquals("4", backend.find("stores", "id", "101").getString("server_scope"));

		click(set, R.id.set_person);
		final Activity person = next();
		assertTrue(person instanceof PersoninfoActivity);
		// The profile photo loads asynchronously.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((android.widget.ImageView) person.findViewById(R.id.personinfo_phtot)).getDrawable() != null;
			}
		});
		assertEquals("王师傅", text(person, R.id.personinfo_name));

		click(set, R.id.set_help);
		Activity help = next();
		assertTrue(help instanceof HelpActivity);
		click(help, R.id.help_call);
		assertEquals("400-800-1234", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.phone_call)).getText().toString());

		// already the newest
		backend.state.getJSONObject("version").put("version", "1.00");
		click(set, R.id.set_versionupdates);
		startService();
		settle(500);
		assertEquals("已经是最新版", toast());
		// a newer one: the dialog, the download with its notification, and the install check
		backend.state.getJSONObject("version").put("version", "1.01");
		click(set, R.id.set_versionupdates);
		startService();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("1. 接单提醒更及时；2. 修复已知问题。", shadowOf(update).getMessage().toString());
		final NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// one task at a time: the small download may end, and its notification go, within one idle
		for (int i = 0; i < 50 && shadowOf(nm).getNotification(0) == null; i++) {
			shadowOf(android.os.Looper.getMainLooper()).runOneTask();
		}
		assertNotNull(shadowOf(nm).getNotification(0).contentView);
		// The path where the app saved the downloaded apk.
		final File apk = new File(VersionUpdate.saveFileName);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(nm).getNotification(0) == null;
			}
		});
		// the stand-in's file is not this app signed as this app: it is deleted, not installed
		assertFalse(apk.exists());
		// No install screen was started.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null);

		// logging out without a network ends the wait and says so
		String api = System.getProperty("bier.api");
		System.setProperty("bier.api", "http://127.0.0.1:1");
		click(set, R.id.set_loginout);
		waitFor(() -> "网络异常".equals(toast()));
		assertFalse(ParentDialog.mydialog != null && ParentDialog.mydialog.isShowing());
		System.setProperty("bier.api", api);
		click(set, R.id.set_loginout);
		assertTrue(next() instanceof LoginActivity);
		// Logging out marks the store offline on the backend.
		assertEquals("0", backend.find("stores", "id", "101").getString("is_online"));
		// Logging out also clears the saved login key.
		assertFalse(new UserSharedPreferences(set).getBKey());
	}

	/** a saved service area moves to the point tapped before or after the radius, sends no radius above 5, keeps one location
	 * service that stops with the screen, and ends its spinner when the network is down */
	@Test
	public void serviceAreaMoves() throws Exception {
		// Logs shop 101 in and waits for its home data to load.
		home();
		JSONObject store = backend.find("stores", "id", "101");
		SetAddressActivity area = launch(SetAddressActivity.class);
		// The tap comes before the radius here. The saved latitude must equal the screen's
		// click_lat.
		tap(area.findViewById(R.id.setaddress_mapView), 300, 200);
		type(area, R.id.setaddress_radius, "2");
		click(area, R.id.setaddress_ok);
		settle(500);
		assertEquals(String.valueOf(area.click_lat), store.getString("latitude"));
		area = launch(SetAddressActivity.class);
		type(area, R.id.setaddress_radius, "3");
		// Here the radius comes first and the tap after, and the tapped point must still be saved.
		tap(area.findViewById(R.id.setaddress_mapView), 100, 400);
		click(area, R.id.setaddress_ok);
		settle(500);
		assertEquals(String.valueOf(area.click_lat), store.getString("latitude"));
		assertEquals("3", store.getString("server_scope"));

		ActivityController<SetAddressActivity> c = Robolectric.buildActivity(SetAddressActivity.class).setup();
		area = c.get();
		type(area, R.id.setaddress_radius, "2");
		// Typing 6 replaces the accepted 2, and the toast shows the screen then has no valid
		// radius to send.
		type(area, R.id.setaddress_radius, "6");
		click(area, R.id.setaddress_ok);
		assertEquals("请设置您的服务范围", toast());
		click(area, R.id.setaddress_location);
		LocationService first = area.locationService;
		// A second click must reuse the existing LocationService rather than start another.
		click(area, R.id.setaddress_location);
		assertTrue(first == area.locationService);
		// Taking the screen through pause, stop and destroy must stop that service.
		c.pause().stop().destroy();
		// The private started flag is read by reflection.
		java.lang.reflect.Field started = LocationService.class.getDeclaredField("started");
		started.setAccessible(true);
		assertFalse(started.getBoolean(first));

		// An unreachable endpoint, so this save fails.
		System.setProperty("bier.api", "http://127.0.0.1:1");
		area = launch(SetAddressActivity.class);
		type(area, R.id.setaddress_radius, "4");
		click(area, R.id.setaddress_ok);
		settle(500);
		// The spinner was cleared or hidden after the failure.
		assertTrue(ParentDialog.mydialog == null || !ParentDialog.mydialog.isShowing());
		assertEquals("网络异常", toast());
	}

	/** plays the system starting the service the app asked for */
	static void startService() {
		// Takes the service intent the app asked to start. It is consumed, so each click needs its
		// own call.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Creates the service, then calls onStartCommand with flags 0 and start id 1, as the
		// system would.
		Robolectric.buildService(VersionUpdate.class, i).create().startCommand(0, 1);
	}
}
