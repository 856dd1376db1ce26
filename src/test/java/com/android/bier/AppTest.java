/*
 * Shared scaffolding for the app's Robolectric tests. Before each test a fresh Backend is started.
 * The test then drives screens by launching activities, typing into and clicking views by id, and
 * following the activities the app starts. Network replies arrive on other threads, so every wait
 * goes through waitFor, which idles the main looper in a polling loop. That means settle,
 * nextStarted and spinnerGone all share its 15-second limit. The login and home helpers chain
 * these steps into whole journeys, and screenshot renders a laid-out window to a PNG file.
 */
package com.android.bier;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.constant.Constants;
import com.android.ui.home.HomeActivity;
import com.android.ui.register.AuditSucceedActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import backend.Backend;

/** Base of the app's tests: a fresh backend stand-in, and the moves of a user through the app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

	/**
	 * Replaced before every test by startBackend. Subclasses read its state and routes to check
	 * what the app sent.
	 */
	protected Backend backend;

	@Before
	public void startBackend() throws Exception {
		// Runs before each test method, so no test sees records another test changed on the
		// backend.
		backend = Backend.start();
	}

	/** runs the main looper until the condition holds (network replies arrive on other threads) */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is 15 seconds from the call. The condition is read before the deadline
		// check in each round, so a condition that becomes true in the last round still passes.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idling runs every task already posted to the main looper, such as reply callbacks
			// handed over from network threads. Without it those callbacks would not run while
			// this loop spins, and no condition that depends on them could ever turn true.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// The 20 ms sleep gives background threads time to deliver replies between checks.
			Thread.sleep(20);
		}
	}

	/** lets pending replies arrive for a while */
	public static void settle(long ms) throws Exception {
		// The condition ignores the app, so this only keeps idling the looper for ms milliseconds.
		// For example, settle(500) makes up to about 25 idle-and-sleep rounds.
		final long end = System.currentTimeMillis() + ms;
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return System.currentTimeMillis() > end;
			}
		});
	}

	public static <T extends Activity> T launch(Class<T> cls) {
		// Builds an explicit intent for the class, in the test application's context.
		return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		// setup() takes the activity through create, start and resume and makes it visible, so its
		// views can be found as soon as this returns.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** waits for the next screen the app starts, and opens it */
	public static Activity next() throws Exception {
		return open(nextStarted());
	}

	/** waits for the next screen the app starts */
	public static Intent nextStarted() throws Exception {
		// A one-element array lets the anonymous Callable pass the intent back out, because the
		// locals it captures must be final.
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// getNextStartedActivity consumes the intent it returns. Each call to nextStarted
				// therefore takes the following started screen and never the same one twice.
				started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	@SuppressWarnings("unchecked")
	public static Activity open(Intent intent) throws Exception {
		// Requires an explicit component on the intent, because the activity class is found by the
		// component's class name.
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return launch(cls, intent);
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** lays the view out at 480×600 and taps it at the point */
	public static void tap(View v, float x, float y) {
		// The exact 480x600 measure and layout give the view a real size, so tap points such as
		// (300, 200) fall inside it.
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 600);
		long t = SystemClock.uptimeMillis();
		// A down, then an up 50 ms later at the same point: a short tap with no movement.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	public static String toast() {
		// Text of the latest toast, or null when none has been shown since the last reset.
		return ShadowToast.getTextOfLatestToast();
	}

	/** waits for the shared loading spinner to close; the toast shown meanwhile */
	public static String spinnerGone() throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Done once the static ParentDialog.mydialog is null.
				return com.android.base.ParentDialog.mydialog == null;
			}
		});
		String shown = toast();
		// Resetting means the next toast() call reports only toasts shown after this point.
		ShadowToast.reset();
		return shown;
	}

	/** logs in through LoginActivity and returns the screen the account's state leads to */
	public static Activity login(String account, String password) throws Exception {
		Activity login = launch(com.android.ui.login.LoginActivity.class);
		type(login, R.id.login_username, account);
		type(login, R.id.login_password, password);
		click(login, R.id.btn_login);
		// The result is whatever screen the app starts after the click, so its type depends on the
		// account's state on the backend.
		return next();
	}

	/** logs in as the approved shop 101, past the one-time "approved" screen, onto its loaded home */
	public static HomeActivity home() throws Exception {
		// Cleared first so that the wait below sees the value freshly loaded by the home screen,
		// not one left over from an earlier test.
		Constants.sourceurl = "";
		Activity a = login("13800000001", "123456");
		// The approval screen appears only on this account's first login after approval. Later
		// logins go straight home.
		if (a instanceof AuditSucceedActivity) {
			click(a, R.id.auditsucceed_okbtn);
			a = next();
		}
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Constants.sourceurl.length() > 0;
			}
		});
		// The cast assumes the screen reached is HomeActivity; any other screen fails with a
		// ClassCastException.
		return (HomeActivity) a;
	}

	/** draws the screen into a PNG */
	public static void screenshot(Activity a, File file) throws Exception {
		// Using the decor view puts everything drawn in the window into the image, not only the
		// content layout.
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		// The bitmap matches the 480x800 layout exactly, and ARGB_8888 keeps full colour with
		// alpha.
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Creates any missing parent directories; an existing file is overwritten.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
