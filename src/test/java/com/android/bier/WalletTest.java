package com.android.bier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.android.ui.wallet.WalletActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

public class WalletTest extends AppTest {

	/** logs in as the approved shop 13800000001 and opens the wallet from its home */
	Activity wallet() throws Exception {
		Activity succeed = login("13800000001", "123456");
		click(succeed, R.id.auditsucceed_okbtn);
		final Activity home = next();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(home, R.id.person_wallet_number).length() > 0;
			}
		});
		click(home, R.id.person_wallet_tv);
		final Activity wallet = next();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(wallet, R.id.wallet_bangding).length() > 0;
			}
		});
		return wallet;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void walletShowsBalanceAccountsAndCoupons() throws Exception {
		Activity wallet = wallet();
		assertTrue(wallet instanceof WalletActivity);
		assertEquals("1280.50", text(wallet, R.id.wallet_money));
		assertEquals("未绑定", text(wallet, R.id.wallet_bangding));
		screenshot(wallet, new File("target/wallet.png"));
	}
}
