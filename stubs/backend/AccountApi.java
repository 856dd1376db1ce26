/*
 * Stand-in backend (stubs/): the account calls — login and the owner's info.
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
	}
}
