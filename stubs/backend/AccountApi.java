/*
 * Stand-in backend (stubs/): the account calls — login, the owner's info, SMS codes and updates.
 */
package backend;

import org.json.JSONObject;

class AccountApi {

	static void register(final Backend b) {
		b.route("api.login.index.php", new Backend.Api() {
			@Override
			public Object handle(Backend.Req r) throws Exception {
				JSONObject u = b.find("users", "mobile", r.get("username"));
				if (u == null) {
					u = b.find("users", "username", r.get("username"));
				}
				if (u == null || !u.optString("password").equals(r.get("password"))) {
					return Backend.fail("用户名或密码错误");
				}
				u.put("authkey", "k" + u.optString("id") + "-" + b.nextId());
				return Backend.ok(null).put("msg", "登录成功").put("authkey", u.optString("authkey"));
			}
		});
		b.route("api.user.index.php", new Backend.Api() {
			@Override
			public Object handle(Backend.Req r) throws Exception {
				JSONObject u = b.user(r);
				if (u == null) {
					return Backend.expired();
				}
				JSONObject data = new JSONObject(u.toString());
				data.remove("password");
				data.remove("authkey");
				data.remove("paypass");
				data.put("cashpass", u.optString("paypass").length() == 0 ? "''" : "1");
				JSONObject store = b.find("stores", "uid", u.optString("id"));
				data.put("store_info", store == null ? "" : store);
				return Backend.ok(data);
			}
		});
			b.route("api.sms.index.php", new Backend.Api() {
			@Override
			public Object handle(Backend.Req r) throws Exception {
				if (!r.get("mobile").matches("1\\d{10}")) {
					return Backend.fail("手机号格式不正确");
				}
				String code = String.valueOf(1000 + new java.util.Random().nextInt(9000));
				sms(b).put(r.get("mobile"), code);
				return Backend.ok(null).put("msg", "验证码已发送");
			}
		});
		b.route("api.sms.check.php", new Backend.Api() {
			@Override
			public Object handle(Backend.Req r) throws Exception {
				return smsOk(b, r) ? Backend.ok(null) : Backend.fail("验证码错误");
			}
		});
		b.route("api.user.update.php", new Backend.Api() {
			@Override
			public Object handle(Backend.Req r) throws Exception {
				JSONObject u = b.user(r);
				if (u == null) {
					return Backend.expired();
				}
				JSONObject store = b.find("stores", "uid", u.optString("id"));
				if (store == null) {
					return Backend.fail("不是商户账号");
				}
				if ("2".equals(r.get("type"))) {
					int radius;
					try {
						radius = Integer.parseInt(r.get("server_scope"));
					} catch (NumberFormatException e) {
						return Backend.fail("服务范围不正确");
					}
					if (radius < 0 || radius > 5) {
						return Backend.fail("服务范围为0到5公里");
					}
					store.put("longitude", r.get("longitude")).put("latitude", r.get("latitude")).put("server_scope", String.valueOf(radius));
					return Backend.ok(null).put("msg", "设置成功");
				}
				if (!store.has(r.get("name")) || "id".equals(r.get("name")) || "uid".equals(r.get("name"))) {
					return Backend.fail("不能修改该项");
				}
				store.put(r.get("name"), r.get("param"));
				return Backend.ok(null).put("msg", "修改成功");
			}
		});
	}

	/** the SMS codes sent, by mobile */
	static JSONObject sms(Backend b) throws Exception {
		if (!b.state.has("sms")) {
			b.state.put("sms", new JSONObject());
		}
		return b.state.getJSONObject("sms");
	}

	/** whether the request's vcode is the one last sent to its mobile */
	static boolean smsOk(Backend b, Backend.Req r) throws Exception {
		return r.get("vcode").length() > 0 && r.get("vcode").equals(sms(b).optString(r.get("mobile")));
	}
}
