package com.android.bier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.android.gridpasswordview.GridPasswordView;
import com.android.ui.wallet.*;
import android.widget.CheckBox;
import android.widget.ListView;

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

	/** enters six digits on the pay pad the screen has popped up */
	static void pad(String digits) {
		android.view.View pad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (char c : digits.toCharArray()) {
			pad.findViewWithTag(String.valueOf(c)).performClick();
		}
	}

	static void grid(Activity a, int id, String digits) {
		((GridPasswordView) a.findViewById(id)).setPassword(digits);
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

	/** a shop without a pay password sets one (entered twice; a mismatch starts over), then binds a bank card */
	@Test
	public void payPasswordThenBankCard() throws Exception {
		Activity wallet = wallet();
		click(wallet, R.id.wallet_bangdingyinhangka);
		Activity first = next();
		assertTrue(first instanceof PaypassActivity);
		grid(first, R.id.paypass_gridview, "135790");
		screenshot(first, new File("target/w-paypass.png"));
		click(first, R.id.paypass_next);
		Activity second = next();
		grid(second, R.id.paynewpass_gridview, "135791");
		click(second, R.id.paynewpass_ok);
		assertEquals("两次密码不一致", toast());
		first = next();
		assertTrue(first instanceof PaypassActivity);
		grid(first, R.id.paypass_gridview, "135790");
		click(first, R.id.paypass_next);
		second = next();
		grid(second, R.id.paynewpass_gridview, "135790");
		click(second, R.id.paynewpass_ok);
		Activity choose = next();
		assertTrue(choose instanceof AddBankcardActivity);
		assertEquals("135790", backend.find("users", "id", "1").getString("paypass"));
		click(choose, R.id.addbankcard_next);
		final Activity card = next();
		assertTrue(card instanceof AddYinLianActivity);
		assertEquals("王师傅", text(card, R.id.addyinlain_name));
		type(card, R.id.addyinlain_number, "6222021234567890123");
		click(card, R.id.addyinlain_bound);
		((CheckBox) card.findViewById(R.id.addyinlain_checkbox)).setChecked(true);
		click(card, R.id.addyinlain_bound);
		assertEquals("请识别银行卡类型", toast());
		click(card, R.id.addyinlain_type);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(card, R.id.addyinlain_type).length() > 0;
			}
		});
		assertEquals("中国工商银行", text(card, R.id.addyinlain_type));
		screenshot(card, new File("target/w-addcard.png"));
		click(card, R.id.addyinlain_bound);
		final Activity list = next();
		assertTrue(list instanceof BankcardActivity);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((ListView) list.findViewById(R.id.bankcard_list)).getCount() == 1;
			}
		});
		screenshot(list, new File("target/w-bankcard.png"));
	}
}
