/*
 * Checks where the launcher's splash routes. A fresh install goes to login, and a login as the
 * approved shop passes the approval screen to home, where the shop's name appears. A second launch
 * then goes straight home, while a stored key whose user request fails, by refusal or on the
 * network, returns to login.
 */
package com.android.bier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.ui.home.HomeActivity;
import com.android.ui.login.LoginActivity;
import com.android.ui.register.AuditSucceedActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

public class StartTest extends AppTest {

	/** a fresh install shows the login screen after the splash; an approved shop then lands on its home */
	@Test
	public void splashThenLoginLeadsHome() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		Activity login = next();
		assertTrue(login instanceof LoginActivity);
		type(login, R.id.login_username, "13800000001");
		type(login, R.id.login_password, "123456");
		click(login, R.id.btn_login);
		Activity succeed = next();
		assertTrue(succeed instanceof AuditSucceedActivity);
		click(succeed, R.id.auditsucceed_okbtn);
		Activity home = next();
		assertTrue(home instanceof HomeActivity);
		settle(500);
		// The shop's name is filled in only after home loads its data, hence the settle before
		// reading it.
		assertEquals("王师傅", ((android.widget.TextView) home.findViewById(R.id.person_name)).getText().toString());
		// the splash routes a remembered login by itself
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(next() instanceof HomeActivity);
	}

	/** a remembered login whose user request is refused, or fails on the network, leads to the login screen */
	@Test
	public void splashWithFailedUserRequestLeadsToLogin() throws Exception {
		// Storing key k101 with setBKey(true) gives the splash a remembered login to check.
		com.android.shard.UserSharedPreferences usp = new com.android.shard.UserSharedPreferences(RuntimeEnvironment.getApplication());
		usp.setKey("k101");
		usp.setBKey(true);
		// The user request is refused outright, which must still lead to login.
		backend.route("api.user.index.php", r -> Backend.fail("服务器忙"));
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(next() instanceof LoginActivity);
		// Pointing bier.api at port 1 of the loopback host makes the user request fail on the
		// network, which the toast then reports.
		System.setProperty("bier.api", "http://127.0.0.1:1");
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(next() instanceof LoginActivity);
		assertEquals("网络异常", toast());
	}
}
