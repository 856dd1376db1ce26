/*
 * Drives the app from its launcher activity by Robolectric and follows each screen by calling
 * next(), choosing what to do by the screen's class. The login screen is filled only when an
 * account is given, and an approval screen is confirmed before the final screenshot.
 */
package com.android.bier;

import android.app.Activity;

import com.android.ui.login.LoginActivity;
import com.android.ui.register.AuditSucceedActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

/**
 * The start: boots the app as Android does (MyApplication, then the launcher MainActivity through
 * its splash) against the backend stand-in, prints each screen it opens and saves a PNG of the
 * last one in target/start.png. With -Daccount=... -Dpassword=..., it logs in on the login screen.
 */
public class Start extends AppTest {

	@Test
	public void start() throws Exception {
		// An empty account, the default, skips the login branch, so the password property matters
		// only when an account is set.
		String account = System.getProperty("account", "");
		String password = System.getProperty("password", "123456");
		Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("screen: " + screen.getClass().getSimpleName());
		screen = next();
		System.out.println("screen: " + screen.getClass().getSimpleName());
		if (screen instanceof LoginActivity && account.length() > 0) {
			type(screen, R.id.login_username, account);
			type(screen, R.id.login_password, password);
			click(screen, R.id.btn_login);
			settle(1000);
			if (toast() != null) {
				System.out.println("toast: " + toast());
			}
			// A finishing login screen means the login moved on, so the run follows it; otherwise
			// the login screen itself is screenshotted.
			if (screen.isFinishing()) {
				screen = next();
				System.out.println("screen: " + screen.getClass().getSimpleName());
			}
		}
		if (screen instanceof AuditSucceedActivity) {
			click(screen, R.id.auditsucceed_okbtn);
			screen = next();
			System.out.println("screen: " + screen.getClass().getSimpleName());
		}
		settle(1500);
		File png = new File("target/start.png");
		screenshot(screen, png);
		System.out.println("saved: " + png.getAbsolutePath());
	}
}
