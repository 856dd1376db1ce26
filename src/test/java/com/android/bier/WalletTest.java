/*
 * Exercises the wallet screens end to end against the test backend. Each test logs in through
 * home() and wallet(), drives the screens by clicks, typed text, the pay pad popup and dialogs,
 * then checks the shown texts and the rows in backend.state. Steps that wait on a request are
 * wrapped in waitFor, while checks the screen makes by itself are asserted at once. Failure tests
 * point bier.api at a port where nothing answers, or route an API to null or to a refusing
 * handler, then check that the spinner is closed and the failure is told.
 */
package com.android.bier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.android.base.ParentDialog;
import com.android.bean.PersoninfoBean;
import com.android.gridpasswordview.GridPasswordView;
import com.android.ui.wallet.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.Backend;

public class WalletTest extends AppTest {

	/** logs in as the approved shop 13800000001 and opens the wallet from its home */
	Activity wallet() throws Exception {
		// Waits for home's wallet number, which a request fills, so the wallet is opened only
		// after home has loaded.
		final Activity home = home();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(home, R.id.person_wallet_number).length() > 0;
			}
		});
		click(home, R.id.person_wallet_tv);
		final Activity wallet = next();
		// Returning only once the binding text is non-empty lets callers read the balance and
		// binding without waiting again.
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
		// The pad is the content of the most recent popup window. Each key is found by a tag equal
		// to its character, so every character of digits must match a key's tag, or
		// findViewWithTag returns null and the click throws.
		android.view.View pad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (char c : digits.toCharArray()) {
			pad.findViewWithTag(String.valueOf(c)).performClick();
		}
	}

	/**
	 * Sets the whole password on the grid at once instead of entering it digit by digit.
	 */
	static void grid(Activity a, int id, String digits) {
		((GridPasswordView) a.findViewById(id)).setPassword(digits);
	}

	/**
	 * Dialog counterpart of the type used on screens, for text fields inside a dialog.
	 */
	static void type(android.app.Dialog d, int id, String text) {
		((TextView) d.findViewById(id)).setText(text);
	}

	/**
	 * The balance and binding text are ready once wallet() returns, but the coupon count arrives
	 * later, so it is polled.
	 */
	@Test
	public void walletShowsBalanceAccountsAndCoupons() throws Exception {
		Activity wallet = wallet();
		assertTrue(wallet instanceof WalletActivity);
		assertEquals("1280.50", text(wallet, R.id.wallet_money));
		assertEquals("未绑定", text(wallet, R.id.wallet_bangding));
		final Activity shown = wallet;
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "3张".equals(text(shown, R.id.wallet_youhuijuan));
			}
		});
	}

	/** a shop without a pay password sets one (entered twice; a mismatch starts over), then binds a bank card */
	@Test
	public void payPasswordThenBankCard() throws Exception {
		Activity wallet = wallet();
		click(wallet, R.id.wallet_bangdingyinhangka);
		Activity first = next();
		assertTrue(first instanceof PaypassActivity);
		grid(first, R.id.paypass_gridview, "135790");
		click(first, R.id.paypass_next);
		Activity second = next();
		// 135791 differs from 135790 in its last digit, so the mismatch toast shows and the app
		// goes back to a fresh first-entry screen, which next() picks up.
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
		// The second attempt matches, so user 1 now holds 135790 as entered.
		assertEquals("135790", backend.find("users", "id", "1").getString("paypass"));
		click(choose, R.id.addbankcard_next);
		final Activity card = next();
		assertTrue(card instanceof AddYinLianActivity);
		assertEquals("王师傅", text(card, R.id.addyinlain_name));
		// A number starting 9999 is not a supported card, so identifying its type ends in the
		// unsupported toast.
		type(card, R.id.addyinlain_number, "9999021234567890123");
		click(card, R.id.addyinlain_type);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "暂不支持".equals(toast());
			}
		});
		type(card, R.id.addyinlain_number, "6222021234567890123");
		// This bind with the terms box unchecked is not asserted. After the box is checked,
		// binding still fails because the type has not been identified for the new number.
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
		// The 6222 prefix is identified as the bank shown here, and binding then opens the list
		// with this single card.
		assertEquals("中国工商银行", text(card, R.id.addyinlain_type));
		click(card, R.id.addyinlain_bound);
		final Activity list = next();
		assertTrue(list instanceof BankcardActivity);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((ListView) list.findViewById(R.id.bankcard_list)).getCount() == 1;
			}
		});
	}

	/** from the withdraw screen: a pay password (the withdraw flow), then an Alipay account, which must be a phone or e-mail */
	@Test
	public void withdrawFlowPasswordThenAlipay() throws Exception {
		Activity wallet = wallet();
		click(wallet, R.id.wallet_tixian);
		final Activity cash = next();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The no-account state needs both conditions: the add button shown and the account
				// row hidden.
				return cash.findViewById(R.id.withdrawcash_add).isShown() && !cash.findViewById(R.id.withdrawcash_zhanghu).isShown();
			}
		});
		click(cash, R.id.withdrawcash_add);
		Activity first = next();
		assertTrue(first instanceof WithdrawPayActivity);
		// This is the same mismatch-and-retry path as the bank-card flow, but through the withdraw
		// screens' own activities.
		grid(first, R.id.paypass_gridview, "246810");
		click(first, R.id.paypass_next);
		Activity second = next();
		assertTrue(second instanceof WithdrawpaynewActivity);
		grid(second, R.id.paynewpass_gridview, "246811");
		click(second, R.id.paynewpass_ok);
		assertEquals("两次密码不一致", toast());
		first = next();
		assertTrue(first instanceof WithdrawPayActivity);
		grid(first, R.id.paypass_gridview, "246810");
		click(first, R.id.paypass_next);
		second = next();
		grid(second, R.id.paynewpass_gridview, "246810");
		click(second, R.id.paynewpass_ok);
		Activity choose = next();
		assertTrue(choose instanceof AddaccountActivity);
		assertEquals("246810", backend.find("users", "id", "1").getString("paypass"));
		// Ticking the Alipay box before next opens AddZFBActivity rather than the card form.
		click(choose, R.id.addbankcard_zhifubao_checkbox);
		click(choose, R.id.addbankcard_next);
		Activity alipay = next();
		assertTrue(alipay instanceof AddZFBActivity);
		((CheckBox) alipay.findViewById(R.id.addzhifubao_checkbox)).setChecked(true);
		// This text has no at sign and is no phone number, so it is refused. The same text with an
		// at sign then passes as an e-mail.
		type(alipay, R.id.addzhifubao_number, "wang.example.com");
		type(alipay, R.id.addzhifubao_name, "王师傅");
		click(alipay, R.id.addzhifubao_bound);
		assertEquals("请输入正确的支付宝账户", toast());
		type(alipay, R.id.addzhifubao_number, "wang@example.com");
		click(alipay, R.id.addzhifubao_bound);
		// Binding returns to the withdraw screen, which now shows the account row with the e-mail
		// as its name.
		final Activity back = next();
		assertTrue(back instanceof WithdrawCashActivity);
		shown(back, R.id.withdrawcash_zhanghu);
		assertEquals("wang@example.com", text(back, R.id.withdrawcash_bankname));
	}

	/** the account picker, the amount's checks, and a withdrawal that freezes its amount and shows in the history */
	@Test
	public void withdrawalFreezesAndShowsInHistory() throws Exception {
		// With the card added first and the Alipay account second, the screen preselects the
		// Alipay one, and picker position 1 is the card.
		account("0", "6222021234567890123", "中国工商银行");
		account("1", "13800000001", "支付宝");
		Activity wallet = wallet();
		click(wallet, R.id.wallet_tixian);
		final WithdrawCashActivity cash = (WithdrawCashActivity) next();
		shown(cash, R.id.withdrawcash_zhanghu);
		assertEquals("13800000001", text(cash, R.id.withdrawcash_bankname));
		click(cash, R.id.withdrawcash_zhanghu);
		final ListView picker = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popuaccount_list);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return picker.getCount() == 2;
			}
		});
		// Position 1 selects the card 6222021234567890123, and its last four digits, 0123, fill
		// the tail label.
		picker.performItemClick(null, 1, 1);
		assertEquals("(尾号0123)", text(cash, R.id.withdrawcash_number));
		click(cash, R.id.withdrawcash_next);
		assertEquals("请输入提现金额", toast());
		// 1300 exceeds the balance of 1280.50, so the screen refuses it at once. 0 passes that
		// check and is refused only after a request, hence the wait.
		type(cash, R.id.withdrawcash_balance_edit, "1300");
		click(cash, R.id.withdrawcash_next);
		assertEquals("提现金额大于钱包余额", toast());
		type(cash, R.id.withdrawcash_balance_edit, "0");
		click(cash, R.id.withdrawcash_next);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "提现金额不正确".equals(toast());
			}
		});
		// The spinner opened for the refused request must be closed again.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		type(cash, R.id.withdrawcash_balance_edit, "100");
		click(cash, R.id.withdrawcash_next);
		Activity done = next();
		assertTrue(done instanceof WithdrawCashSucceedActivity);
		// Withdrawing 100 leaves 1280.50 − 100 = 1180.50 in money and moves 100.00 into frozen.
		assertEquals("1180.50", backend.find("users", "id", "1").getString("money"));
		assertEquals("100.00", backend.find("users", "id", "1").getString("frozen"));
		click(done, R.id.withdrawcashsucceed_rulset);
		wallet = next();
		// The history shows two deals, the new withdrawal and the order KS201607300206, plus one
		// withdrawal.
		Activity history = history(wallet, 2, 1);
		ListView deals = (ListView) history.findViewById(R.id.deal_listview);
		// Deal 0 is the withdrawal just made, still frozen, while deal 1 is the order.
		deals.performItemClick(null, 0, 0);
		Activity frozen = next();
		assertEquals("资金冻结中", text(frozen, R.id.wallet_withdraw_details_status));
		assertEquals("100.00元", text(frozen, R.id.wallet_withdraw_details_value));
		((ListView) history.findViewById(R.id.withdraw_listview)).performItemClick(null, 0, 0);
		Activity details = next();
		assertEquals("提现详情", text(details, R.id.wallet_withdraw_details));
		assertEquals("6222021234567890123", text(details, R.id.wallet_withdraw_details_bank_code));
		deals.performItemClick(null, 1, 1);
		final Activity order = next();
		assertTrue(order instanceof WalletOrderDetailsActivity);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(order, R.id.wallet_order_details_sn).length() > 0;
			}
		});
		assertEquals("KS201607300206", text(order, R.id.wallet_order_details_sn));
		assertEquals("东城区景山街道黄化门9号", text(order, R.id.wallet_order_details_address));
	}

	/** an account of user 1 in the stand-in's state */
	void account(String type, String code, String name) throws Exception {
		// Appends a row to the backend's banks array with a fresh id from nextId and owner mid 1.
		// These tests use type 0 for cards and 1 for Alipay.
		backend.state.getJSONArray("banks").put(new org.json.JSONObject().put("id", String.valueOf(backend.nextId())).put("mid", "1")
				.put("type", type).put("bank_code", code).put("bank_name", name).put("bank_nickname", "王师傅").put("status", "1"));
	}

	/** the bound accounts; adding one behind the pay password (a wrong one offers "forgot / try again"); unbinding one */
	@Test
	public void accountsAddAndUnbind() throws Exception {
		// A stored pay password makes binding ask for it on the pad instead of setting a new one.
		backend.find("users", "id", "1").put("paypass", "112233");
		account("0", "6222021234567890123", "中国工商银行");
		Activity wallet = wallet();
		// With one card stored, the binding label shows the count, 1.
		assertEquals("1", text(wallet, R.id.wallet_bangding));
		click(wallet, R.id.wallet_bangdingyinhangka);
		Activity list = accounts(1);
		click(list, R.id.bankcard_add);
		// 999999 is wrong, so a dialog offers to try again or to find the password. Trying again
		// reopens the pad for 112233.
		pad("999999");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		ShadowDialog.getLatestDialog().findViewById(R.id.checkpass_again).performClick();
		pad("112233");
		Activity choose = next();
		assertTrue(choose instanceof AddBankcardActivity);
		click(choose, R.id.addbankcard_zhifubao_checkbox);
		click(choose, R.id.addbankcard_next);
		Activity alipay = next();
		assertTrue(alipay instanceof AddZhuFuBaoActivity);
		((CheckBox) alipay.findViewById(R.id.addzhifubao_checkbox)).setChecked(true);
		type(alipay, R.id.addzhifubao_number, "13912340001");
		click(alipay, R.id.addzhifubao_bound);
		// A phone number is accepted as the account, but the real name is still required.
		assertEquals("请输入支付宝真实名字", toast());
		type(alipay, R.id.addzhifubao_name, "王师傅");
		click(alipay, R.id.addzhifubao_bound);
		list = accounts(2);
		// The unbind acts on row 0, the Alipay account just added. 000000 is refused with the
		// wrong-password toast before 112233 goes through.
		unbind(list, "000000");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "支付密码错误".equals(toast());
			}
		});
		unbind(list, "112233");
		final ListView rows = (ListView) list.findViewById(R.id.bankcard_list);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows.getCount() == 1;
			}
		});
		assertEquals("解除成功", toast());
		// Only the type 0 card is left, so the removed row was the Alipay one.
		assertEquals(1, backend.state.getJSONArray("banks").length());
		assertEquals("0", backend.state.getJSONArray("banks").getJSONObject(0).getString("type"));
	}

	/** opens the account list the app started and waits for its rows */
	Activity accounts(final int rows) throws Exception {
		// Takes the screen the preceding click started and waits for the given row count, since
		// the rows arrive by request.
		final Activity list = next();
		assertTrue(list instanceof BankcardActivity);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((ListView) list.findViewById(R.id.bankcard_list)).getCount() == rows;
			}
		});
		return list;
	}

	/** long-presses the newest account, chooses to unbind it and enters the pay password */
	static void unbind(Activity list, String pass) {
		ListView rows = (ListView) list.findViewById(R.id.bankcard_list);
		// Calls the list's long-click listener directly at position 0 with no view. It then
		// presses unbind in the popup that opens and enters the password on the pad.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.account_relieve).performClick();
		pad(pass);
	}

	/** a forgotten pay password: from the "forgot" choice, the SMS code, the ID and licence numbers, then a new password */
	@Test
	public void recoverPayPassword() throws Exception {
		backend.find("users", "id", "1").put("paypass", "112233");
		Activity wallet = wallet();
		click(wallet, R.id.wallet_bangdingyinhangka);
		// 999999 differs from the stored 112233, so the password dialog appears and its find
		// option is taken.
		pad("999999");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		ShadowDialog.getLatestDialog().findViewById(R.id.checkpass_find).performClick();
		final Activity info = next();
		assertTrue(info instanceof FindpaypassInfoActivity);
		// The shop's phone is shown with its middle four digits masked.
		assertEquals("138****0001", text(info, R.id.findpaypassinfo_phone));
		click(info, R.id.findpaypassinfo_next);
		assertEquals("请输入身份证号", toast());
		type(info, R.id.findpaypassinfo_code, "110101198001010011");
		type(info, R.id.findpaypassinfo_beianhao, "KS2016001");
		// After the SMS is sent, the button shows a countdown ending in s. The code is then read
		// from backend.state under the phone number.
		click(info, R.id.find_send);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(info, R.id.find_send).endsWith("s");
			}
		});
		type(info, R.id.findpaypassinfo_phonecode, backend.state.getJSONObject("sms").getString("13800000001"));
		click(info, R.id.findpaypassinfo_next);
		Activity find = next();
		assertTrue(find instanceof FindPaypassActivity);
		grid(find, R.id.findpaynewpass_gridview, "654321");
		click(find, R.id.findpaynewpass_ok);
		// Saving 654321 returns to the wallet and stores it as the new pay password.
		assertTrue(next() instanceof WalletActivity);
		assertEquals("修改成功", toast());
		assertEquals("654321", backend.find("users", "id", "1").getString("paypass"));
	}

	/** a shop without coupons reads "none" in the wallet and on the coupon screen */
	@Test
	public void noCoupons() throws Exception {
		// Replacing the coupons array with an empty one leaves the shop with none.
		backend.state.put("coupons", new org.json.JSONArray());
		Activity wallet = wallet();
		// The coupon count is filled after wallet() returns, hence the settle before reading it.
		settle(300);
		assertEquals("无", text(wallet, R.id.wallet_youhuijuan));
		click(wallet, R.id.wallet_youhui);
		final Activity coupons = next();
		shown(coupons, R.id.coupon_no);
	}

	/** the coupons; giving one to a customer by phone (an unknown number is refused), after which the list reloads */
	@Test
	public void giveCoupon() throws Exception {
		Activity wallet = wallet();
		click(wallet, R.id.wallet_youhui);
		final Activity coupons = next();
		assertTrue(coupons instanceof CouponActivity);
		final ListView list = (ListView) coupons.findViewById(R.id.coupon_list);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getCount() == 3;
			}
		});
		// The first row's give button opens the dialog. 13900000000 belongs to no customer, so the
		// dialog switches to its refusal panel, whose again button lets another number be typed.
		list.getChildAt(0).findViewById(R.id.coupon_give).performClick();
		final android.app.Dialog give = ShadowDialog.getLatestDialog();
		type(give, R.id.coupon_give_edit, "13900000000");
		give.findViewById(R.id.coupon_give_ok).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return give.findViewById(R.id.coupon_cancle_linear).isShown();
			}
		});
		give.findViewById(R.id.coupon_cancle_again).performClick();
		type(give, R.id.coupon_give_edit, "13912340002");
		give.findViewById(R.id.coupon_give_ok).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A known number shows the success panel, and the list reloads without the given
				// coupon, going from 3 rows to 2.
				return give.findViewById(R.id.coupon_ok_linear).isShown() && list.getCount() == 2;
			}
		});
		// Coupon 501 is the one given, now tied to the customer's mobile.
		assertEquals("13912340002", backend.find("coupons", "id", "501").getString("mobile"));
	}

	/** the wallet closes its spinner when the counts are refused or the network is down; a failed pay password check says so */
	@Test
	public void walletFailuresStopTheSpinner() throws Exception {
		backend.find("users", "id", "1").put("paypass", "112233");
		Activity wallet = wallet();
		// Routing an API to null makes calls to it fail like a network error, as the toast wait
		// below shows.
		backend.route("api.user.set.php", null);
		click(wallet, R.id.wallet_bangdingyinhangka);
		pad("112233");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "网络异常".equals(toast());
			}
		});
		// The refusing handler answers the account and coupon requests made when the wallet
		// launches. A closed spinner is the only check.
		Backend.Api refused = new Backend.Api() {
			@Override
			public Object handle(Backend.Req r) throws Exception {
				return Backend.fail("暂无");
			}
		};
		backend.route("api.bank.index.php", refused);
		backend.route("api.coupon.index.php", refused);
		launch(WalletActivity.class);
		spinnerGone();
		// With bier.api on a port where nothing answers, the launch fails on the network instead.
		System.setProperty("bier.api", "http://127.0.0.1:1");
		launch(WalletActivity.class);
		spinnerGone();
	}

	/** the account list closes its spinner and tells of a failure: no accounts, the list, the unbinding, the pay password checks */
	@Test
	public void accountListFailuresStopTheSpinner() throws Exception {
		backend.find("users", "id", "1").put("paypass", "112233");
		account("0", "6222021234567890123", "中国工商银行");
		click(wallet(), R.id.wallet_bangdingyinhangka);
		Activity list = accounts(1);
		// First the delete call fails. Then, with the password check failing as well, the unbind
		// stops earlier. Each time, the spinner closes with the network toast.
		backend.route("api.bank.delete.php", null);
		unbind(list, "112233");
		assertEquals("网络异常", spinnerGone());
		backend.route("api.user.set.php", null);
		unbind(list, "112233");
		assertEquals("网络异常", spinnerGone());
		// Adding an account goes through the same password check, so it fails the same way.
		click(list, R.id.bankcard_add);
		pad("112233");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "网络异常".equals(toast());
			}
		});
		backend.route("api.bank.index.php", new Backend.Api() {
			@Override
			public Object handle(Backend.Req r) throws Exception {
				return Backend.fail("暂无银行卡");
			}
		});
		// A refused account list only needs its spinner closed, while the unreachable host must
		// also give the network toast.
		launch(BankcardActivity.class);
		spinnerGone();
		System.setProperty("bier.api", "http://127.0.0.1:1");
		launch(BankcardActivity.class);
		assertEquals("网络异常", spinnerGone());
	}

	/** waits until the spinner is gone after a failed request, which the user is told of */
	static void failed() throws Exception {
		assertEquals("网络异常", spinnerGone());
	}

	/** the network fails: the coupon list, giving a coupon, the order details, the history and each call of the withdraw screen stop the spinner and say so */
	@Test
	public void walletNetworkFailures() throws Exception {
		// Saved so the working address can be put back before the withdraw screen is loaded with
		// an account.
		String api = System.getProperty("bier.api");
		Activity wallet = wallet();
		click(wallet, R.id.wallet_youhui);
		final Activity coupons = next();
		final ListView list = (ListView) coupons.findViewById(R.id.coupon_list);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getCount() == 3;
			}
		});
		// The coupon list loaded while the network worked. From here on, every request fails until
		// bier.api is restored.
		System.setProperty("bier.api", "http://127.0.0.1:1");
		list.getChildAt(0).findViewById(R.id.coupon_give).performClick();
		type(ShadowDialog.getLatestDialog(), R.id.coupon_give_edit, "13912340002");
		ShadowDialog.getLatestDialog().findViewById(R.id.coupon_give_ok).performClick();
		failed();
		launch(CouponActivity.class);
		failed();
		launch(WalletOrderDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), WalletOrderDetailsActivity.class)
				.putExtra("deal_sn", "KS201607300206").putExtra("deal_value", "200.00"));
		failed();
		// The history screen's failure shows two toasts. Counting up from the current total keeps
		// earlier toasts from satisfying the wait.
		final int shown = ShadowToast.shownToastCount();
		launch(MoneyDetailsActivity.class);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.shownToastCount() == shown + 2;
			}
		});
		failed();
		launch(WithdrawCashActivity.class);
		failed();
		System.setProperty("bier.api", api);
		// With the network back, one card makes the withdraw screen show its account row, so the
		// picker and amount paths can be reached before the network is cut again.
		account("0", "6222021234567890123", "中国工商银行");
		final Activity cash = launch(WithdrawCashActivity.class);
		shown(cash, R.id.withdrawcash_zhanghu);
		System.setProperty("bier.api", "http://127.0.0.1:1");
		click(cash, R.id.withdrawcash_zhanghu);
		failed();
		type(cash, R.id.withdrawcash_balance_edit, "100");
		click(cash, R.id.withdrawcash_next);
		failed();
		// The add button of the latest popup, followed by the pay pad, reaches the password check,
		// which also fails.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popuaccount_add).performClick();
		pad("123456");
		failed();
	}

	/** an amount that is no number, or a balance not yet known, leaves the check to the server; a granted withdrawal leaves no spinner behind */
	@Test
	public void withdrawOddAmounts() throws Exception {
		account("0", "6222021234567890123", "中国工商银行");
		Activity wallet = wallet();
		click(wallet, R.id.wallet_tixian);
		final Activity cash = next();
		shown(cash, R.id.withdrawcash_zhanghu);
		// A lone dot is no number, so it is treated like an empty amount.
		type(cash, R.id.withdrawcash_balance_edit, ".");
		click(cash, R.id.withdrawcash_next);
		assertEquals("请输入提现金额", toast());
		// Clearing the cached money leaves the screen no balance to compare with, so 2000 goes to
		// the server. The server refuses it with the balance toast, and no dialog is left behind.
		PersoninfoBean.money = "";
		type(cash, R.id.withdrawcash_balance_edit, "2000");
		click(cash, R.id.withdrawcash_next);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "提现金额大于钱包余额".equals(toast()) && ParentDialog.mydialog == null;
			}
		});
		type(cash, R.id.withdrawcash_balance_edit, "100");
		click(cash, R.id.withdrawcash_next);
		assertTrue(next() instanceof WithdrawCashSucceedActivity);
		assertEquals(null, ParentDialog.mydialog);
	}

	/** waits until the screen shows the view */
	static void shown(final Activity a, final int id) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// isShown also needs the view attached and every ancestor visible, so the wait
				// covers the whole screen state, not only the view's own visibility.
				return a.findViewById(id).isShown();
			}
		});
	}

	/** opens the money history from the wallet and waits for its deals and withdrawals */
	static Activity history(Activity wallet, final int deals, final int cashes) throws Exception {
		click(wallet, R.id.wallet_zijinmingxi);
		final Activity history = next();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The fragments may not have made their views yet, so either list can be null
				// until they do.
				ListView d = (ListView) history.findViewById(R.id.deal_listview);
				ListView c = (ListView) history.findViewById(R.id.withdraw_listview);
				return d != null && c != null && d.getCount() == deals && c.getCount() == cashes;
			}
		});
		return history;
	}

	/** the history's lists reload without doubles when their views are made again, and a done withdrawal shows its own status */
	@Test
	public void historyReloadsAndShowsStatus() throws Exception {
		// Adds a done withdrawal, status 1, so the withdrawals list holds this single row and its
		// details read the done status.
		backend.state.getJSONArray("cashes").put(new org.json.JSONObject().put("uid", "1").put("bank_code", "6222021234567890123")
				.put("bank_name", "中国工商银行").put("value", "50.00").put("status", "1").put("dateline_text", "2016-08-01 10:00"));
		Activity wallet = wallet();
		final Activity history = history(wallet, 1, 1);
		FragmentManager fm = ((FragmentActivity) history).getSupportFragmentManager();
		// Detaching and attaching each fragment tears down and remakes its view. Executing the
		// pending transactions right away keeps each step synchronous.
		for (Fragment f : fm.getFragments()) {
			fm.beginTransaction().detach(f).commit();
			fm.executePendingTransactions();
			fm.beginTransaction().attach(f).commit();
			fm.executePendingTransactions();
		}
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((ListView) history.findViewById(R.id.deal_listview)).getAdapter() != null
						&& ((ListView) history.findViewById(R.id.withdraw_listview)).getAdapter() != null;
			}
		});
		// Each list still has one row after the views are remade, so reloading did not append the
		// data a second time.
		assertEquals(1, ((ListView) history.findViewById(R.id.deal_listview)).getCount());
		assertEquals(1, ((ListView) history.findViewById(R.id.withdraw_listview)).getCount());
		((ListView) history.findViewById(R.id.withdraw_listview)).performItemClick(null, 0, 0);
		assertEquals("申请成功", text(next(), R.id.wallet_withdraw_details_status));
	}

	/** the coupon screen: an empty array reads none, a refusal stops the spinner, and once closed it no longer reloads on the give broadcast */
	@Test
	public void couponScreenEdges() throws Exception {
		home();
		backend.route("api.coupon.index.php", new Backend.Api() {
			@Override
			public Object handle(Backend.Req r) throws Exception {
				return Backend.ok(new org.json.JSONArray());
			}
		});
		// Building the screen through its own controller lets the test destroy it later.
		ActivityController<CouponActivity> c = Robolectric.buildActivity(CouponActivity.class).setup();
		final Activity coupons = c.get();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ParentDialog.mydialog == null && coupons.findViewById(R.id.coupon_no).isShown();
			}
		});
		// After destroy, the give broadcast must cause no coupon request, and the counter in the
		// handler shows none was made.
		c.pause().stop().destroy();
		final int[] asked = new int[1];
		backend.route("api.coupon.index.php", new Backend.Api() {
			@Override
			public Object handle(Backend.Req r) throws Exception {
				asked[0]++;
				return Backend.fail("系统繁忙");
			}
		});
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.bier.coupon.dynamicreceiver"));
		settle(300);
		assertEquals(0, asked[0]);
		// A fresh screen does send the request, is refused, shows the refusal toast and clears the
		// dialog.
		launch(CouponActivity.class);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "系统繁忙".equals(toast()) && ParentDialog.mydialog == null;
			}
		});
	}
}
