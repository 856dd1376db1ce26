/*
 * Stand-in backend (stubs/): registration (number and password checks, the new shop), the photo
 * upload with its files served back, the forgotten password and the version check with its APK;
 * and the back office's audit of a shop, which only a test calls.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

public class RegisterApi {

	static final String[] PHOTOS = { "handheld_iamges", "card_images", "card_images1", "license" };
	static final String[] FIELDS = { "store_name", "true_name", "card", "license_code" };

	static void register(final Backend b) throws Exception {
		// the pictures the seed names exist on the image host
		JSONArray stores = b.state.getJSONArray("stores");
		for (int i = 0; i < stores.length(); i++) {
			for (int k = 0; k < PHOTOS.length; k++) {
				serve(b, stores.getJSONObject(i).optString(PHOTOS[k]), jpeg(new Color(0x2BB673 + k * 0x302010)));
			}
		}
		JSONArray users = b.state.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			serve(b, users.getJSONObject(i).optString("avatar"), jpeg(Color.ORANGE));
		}
		JSONObject v = b.state.getJSONObject("version");
		byte[] apk = new byte[20000];
		for (int i = 0; i < apk.length; i++) {
			apk[i] = (byte) i;
		}
		b.files.put(new java.net.URL(v.getString("url")).getPath(), apk);

		b.route("api.register.check.php", new Backend.Api() {
			@Override
			public Object handle(Backend.Req r) throws Exception {
				String p = r.get("param");
				if ("password".equals(r.get("name"))) {
					return p.length() >= 6 && p.length() <= 16 ? Backend.ok(null) : Backend.fail("密码为6到16位");
				}
				JSONObject u = b.find("users", "mobile", p);
				if (u == null) {
					return Backend.ok(null).put("msg", "可以注册");
				}
				if (b.find("stores", "uid", u.optString("id")) == null) {
					return new JSONObject().put("r", "0").put("msg", "该手机号已是用户，可绑定开通商户");
				}
				return new JSONObject().put("r", "2").put("msg", "该手机号已注册");
			}
		});
		b.route("api.register.index.php", new Backend.Api() {
			@Override
			public Object handle(Backend.Req r) throws Exception {
				String mobile = r.get("mobile");
				if (!mobile.matches("1\\d{10}") || r.get("password").length() < 6) {
					return Backend.fail("手机号或密码不正确");
				}
				for (String f : FIELDS) {
					if (r.get(f).length() == 0) {
						return Backend.fail("请填写完整的资料");
					}
				}
				for (String f : PHOTOS) {
					if (!b.files.containsKey(r.get(f).substring(Math.min(2, r.get(f).length())))) {
						return Backend.fail("请上传完整的照片");
					}
				}
				JSONObject u = b.find("users", "mobile", mobile);
				if (u != null && b.find("stores", "uid", u.optString("id")) != null) {
					return Backend.fail("该手机号已注册");
				}
				if (u == null) {
					u = new JSONObject().put("id", String.valueOf(b.nextId())).put("mobile", mobile).put("username", mobile)
							.put("money", "0.00").put("paypass", "").put("avatar", "");
					b.state.getJSONArray("users").put(u);
				}
				u.put("password", r.get("password"));
				String id = String.valueOf(b.nextId());
				JSONObject s = new JSONObject().put("id", id).put("uid", u.getString("id")).put("status", "0")
						.put("server_scope", "0").put("longitude", "").put("latitude", "").put("is_online", "0")
						.put("alias", "store" + id).put("note", "").put("hours", "0").put("order_count", "0")
						.put("is_agent", "9").put("agent_scope", "").put("agent_longitude", "").put("agent_latitude", "")
						.put("face_url", "http://m.app.example/order?store=" + id).put("source_url", "http://m.app.example/reg?agent=" + id);
				for (String f : FIELDS) {
					s.put(f, r.get(f));
				}
				for (String f : PHOTOS) {
					s.put(f, r.get(f));
				}
				b.state.getJSONArray("stores").put(s);
				return Backend.ok(null).put("msg", "注册成功");
			}
		});
		b.route("api.upload.index.php", new Backend.Api() {
			@Override
			public Object handle(Backend.Req r) throws Exception {
				byte[] img = r.files.get(r.get("file"));
				if (img == null || img.length == 0) {
					return Backend.fail("请选择图片");
				}
				String url = "../upload/" + r.get("module") + "/" + b.nextId() + ".jpg";
				serve(b, url, img);
				return Backend.ok(new JSONObject().put("url", url)).put("msg", "上传成功");
			}
		});
		b.route("api.user.pass.php", new Backend.Api() {
			@Override
			public Object handle(Backend.Req r) throws Exception {
				JSONObject u = b.find("users", "mobile", r.get("mobile"));
				if (u == null) {
					return Backend.fail("该手机号未注册");
				}
				if (!AccountApi.smsOk(b, r)) {
					return Backend.fail("验证码错误");
				}
				if (r.get("password").length() < 6) {
					return Backend.fail("密码必须大于6位");
				}
				u.put("password", r.get("password"));
				AccountApi.sms(b).remove(r.get("mobile"));
				return Backend.ok(null).put("msg", "密码已重置");
			}
		});
		b.route("api.version.index.php", new Backend.Api() {
			@Override
			public Object handle(Backend.Req r) throws Exception {
				if (!"android".equals(r.get("type"))) {
					return Backend.fail("不支持的系统");
				}
				return Backend.ok(new JSONObject(b.state.getJSONObject("version").toString()));
			}
		});
	}

	/** the back office's verdict on the shop of a mobile: approved, or rejected with a note */
	public static void audit(Backend b, String mobile, boolean approved, String note) throws Exception {
		JSONObject s = b.find("stores", "uid", b.find("users", "mobile", mobile).getString("id"));
		s.put("status", approved ? "1" : "2").put("note", approved ? "" : note);
	}

	/** a path like ../upload/x.jpg is served at /upload/x.jpg */
	static void serve(Backend b, String url, byte[] bytes) {
		if (url.startsWith("..")) {
			b.files.put(url.substring(2), bytes);
		}
	}

	static byte[] jpeg(Color c) throws Exception {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = img.getGraphics();
		g.setColor(c);
		g.fillRect(0, 0, 64, 64);
		g.setColor(Color.WHITE);
		g.fillRect(8, 24, 48, 16);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}
}
