/*
 * Stand-in backend (stubs/): the wallet calls — the balance's deals and withdrawals, the pay
 * password (set, reset after the identity check, verify), and the bank and Alipay accounts with the
 * card-number lookup. Its state: users[].money (balance), users[].frozen, users[].paypass, and
 * seed-wallet.json's bins, banks, cashes (withdrawals) and deals (an order's deal is dated by its payment).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class WalletApi {

	static void register(final Backend b) {
		b.route("api.user.set.php", new Backend.Api() {
			@Override
			public Object handle(Backend.Req r) throws Exception {
				JSONObject u = b.user(r);
				if (u == null) {
					return Backend.expired();
				}
				String pass = r.get("cashpass");
				if ("3".equals(r.get("type"))) {
					return pass.length() > 0 && pass.equals(u.optString("paypass")) ? Backend.ok(null) : Backend.fail("支付密码错误");
				}
				if (!pass.matches("\\d{6}")) {
					return Backend.fail("支付密码为6位数字");
				}
				if ("2".equals(r.get("type"))) {
					JSONObject store = b.find("stores", "uid", u.optString("id"));
					if (store == null || !store.optString("card").equalsIgnoreCase(r.get("card"))
							|| !store.optString("license_code").equalsIgnoreCase(r.get("license_code"))) {
						return Backend.fail("身份证号或公安备案号不正确");
					}
				} else if (!"1".equals(r.get("type"))) {
					return Backend.fail("未知操作");
				}
				u.put("paypass", pass);
				return Backend.ok(null).put("msg", "设置成功");
			}
		});
		b.route("api.bank.index.php", new Backend.Api() {
			@Override
			public Object handle(Backend.Req r) throws Exception {
				JSONObject u = b.user(r);
				return u == null ? Backend.expired() : Backend.ok(mine(b, "banks", "mid", u));
			}
		});
		b.route("api.bank.identify.php", new Backend.Api() {
			@Override
			public Object handle(Backend.Req r) throws Exception {
				String code = r.get("bank_code");
				JSONArray bins = b.state.getJSONArray("bins");
				for (int i = 0; code.matches("\\d{16,19}") && i < bins.length(); i++) {
					if (code.startsWith(bins.getJSONObject(i).optString("prefix"))) {
						return Backend.ok(null).put("msg", bins.getJSONObject(i).optString("name"));
					}
				}
				return Backend.fail("暂不支持该银行卡");
			}
		});
		b.route("api.bank.add.php", new Backend.Api() {
			@Override
			public Object handle(Backend.Req r) throws Exception {
				JSONObject u = b.user(r);
				if (u == null) {
					return Backend.expired();
				}
				String code = r.get("bank_code");
				boolean alipay = "1".equals(r.get("type"));
				if (alipay ? code.length() < 5 : !code.matches("\\d{16,19}") || r.get("bank_name").length() == 0) {
					return Backend.fail("账户不正确");
				}
				JSONArray mine = mine(b, "banks", "mid", u);
				for (int i = 0; i < mine.length(); i++) {
					if (code.equals(mine.getJSONObject(i).optString("bank_code"))) {
						return Backend.fail("该账户已绑定");
					}
				}
				b.state.getJSONArray("banks").put(new JSONObject().put("id", String.valueOf(b.nextId())).put("mid", u.optString("id"))
						.put("type", alipay ? "1" : "0").put("bank_code", code).put("bank_name", r.get("bank_name"))
						.put("bank_nickname", r.get("bank_nickname")).put("status", "1"));
				return Backend.ok(null).put("msg", "绑定成功");
			}
		});
		b.route("api.bank.delete.php", new Backend.Api() {
			@Override
			public Object handle(Backend.Req r) throws Exception {
				JSONObject u = b.user(r);
				if (u == null) {
					return Backend.expired();
				}
				JSONArray banks = b.state.getJSONArray("banks");
				for (int i = 0; i < banks.length(); i++) {
					JSONObject a = banks.getJSONObject(i);
					if (a.optString("id").equals(r.get("id")) && a.optString("mid").equals(u.optString("id"))) {
						banks.remove(i);
						return Backend.ok(null).put("msg", "解除成功");
					}
				}
				return Backend.fail("没有该账户");
			}
		});
		b.route("api.user.addcash.php", new Backend.Api() {
			@Override
			public Object handle(Backend.Req r) throws Exception {
				JSONObject u = b.user(r);
				if (u == null) {
					return Backend.expired();
				}
				JSONObject a = b.find("banks", "id", r.get("bank_id"));
				if (a == null || !a.optString("mid").equals(u.optString("id"))) {
					return Backend.fail("请选择提现账户");
				}
				BigDecimal value;
				try {
					value = new BigDecimal(r.get("money")).setScale(2, BigDecimal.ROUND_DOWN);
				} catch (NumberFormatException e) {
					return Backend.fail("提现金额不正确");
				}
				BigDecimal money = new BigDecimal(u.optString("money", "0"));
				if (value.signum() <= 0 || value.compareTo(money) > 0) {
					return Backend.fail(value.signum() <= 0 ? "提现金额不正确" : "提现金额大于钱包余额");
				}
				u.put("money", money.subtract(value).toPlainString());
				u.put("frozen", new BigDecimal(u.optString("frozen", "0")).add(value).toPlainString());
				String time = time(System.currentTimeMillis());
				b.state.getJSONArray("cashes").put(new JSONObject().put("uid", u.optString("id")).put("bank_code", a.optString("bank_code"))
						.put("bank_name", a.optString("bank_name")).put("value", value.toPlainString()).put("status", "0").put("dateline_text", time));
				b.state.getJSONArray("deals").put(new JSONObject().put("uid", u.optString("id")).put("sn", "TX" + b.nextId())
						.put("value", value.toPlainString()).put("status", "1").put("to_id", "0").put("bank_code", a.optString("bank_code"))
						.put("dateline_text", time));
				return Backend.ok(null).put("msg", "申请成功");
			}
		});
		b.route("api.user.cash.php", new Backend.Api() {
			@Override
			public Object handle(Backend.Req r) throws Exception {
				JSONObject u = b.user(r);
				return u == null ? Backend.expired() : Backend.ok(mine(b, "cashes", "uid", u));
			}
		});
		b.route("api.user.money.php", new Backend.Api() {
			@Override
			public Object handle(Backend.Req r) throws Exception {
				JSONObject u = b.user(r);
				if (u == null) {
					return Backend.expired();
				}
				JSONArray deals = mine(b, "deals", "uid", u);
				for (int i = 0; i < deals.length(); i++) {
					JSONObject o = b.find("orders", "sn", deals.getJSONObject(i).optString("sn"));
					if (o != null && o.has("pay_time")) {
						deals.getJSONObject(i).put("dateline_text", time(o.getLong("pay_time") * 1000));
					}
				}
				return Backend.ok(deals);
			}
		});
	}

	static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(ms));
	}

	/** the user's records of a state list, newest first */
	static JSONArray mine(Backend b, String list, String key, JSONObject u) throws Exception {
		JSONArray all = b.state.getJSONArray(list);
		JSONArray out = new JSONArray();
		for (int i = all.length() - 1; i >= 0; i--) {
			if (all.getJSONObject(i).optString(key).equals(u.optString("id"))) {
				out.put(all.getJSONObject(i));
			}
		}
		return out;
	}
}
