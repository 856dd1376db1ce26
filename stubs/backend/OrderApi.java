/*
 * Stand-in backend (stubs/): the order calls — the shop's orders through their life cycle
 * (1 待到达, 2 服务中, 3 待完成, 4 已完成, 5 已取消), transfers between shops, the lock catalogue and
 * the coupons. Its state comes from seed-orders.json; the seed's times are shifted so that "clock"
 * is now. The customer's acts (placing an order, paying by QR code) and the pushes the server
 * sends (state "pushes": {store_id, type, orderid}, for a test to deliver) are public methods and
 * state that only a test uses.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class OrderApi {

	static final String[] LABELS = { "", "待到达", "服务中", "待完成", "已完成", "已取消" };
	static final String[] TIMES = { "system_time", "make_starttime", "make_endtime", "overdue_time", "jd_time", "arrive_time", "pay_time" };

	static void register(final Backend b) throws Exception {
		long shift = now() - b.state.optLong("clock", now());
		JSONArray orders = b.state.optJSONArray("orders");
		for (int i = 0; orders != null && i < orders.length(); i++) {
			JSONObject o = orders.getJSONObject(i);
			for (String t : TIMES) {
				if (o.has(t)) {
					o.put(t, String.valueOf(o.getLong(t) + shift));
				}
			}
			JSONArray images = o.optJSONArray("images");
			for (int j = 0; images != null && j < images.length(); j++) {
				b.files.put(images.getString(j), Backend.read(OrderApi.class.getResourceAsStream("photo.png")));
			}
		}
		JSONArray locks = b.state.optJSONArray("locks");
		for (int i = 0; locks != null && i < locks.length(); i++) {
			b.files.put(locks.getJSONObject(i).optString("img"), Backend.read(OrderApi.class.getResourceAsStream("lock.png")));
		}
		JSONArray coupons = b.state.optJSONArray("coupons");
		for (int i = 0; coupons != null && i < coupons.length(); i++) {
			JSONObject c = coupons.getJSONObject(i);
			c.put("overdue_time", String.valueOf(c.getLong("overdue_time") + shift));
		}
		if (!b.state.has("pushes")) {
			b.state.put("pushes", new JSONArray());
		}

		b.route("api.order.list.php", new Backend.Api() {
			@Override
			public Object handle(Backend.Req r) throws Exception {
				JSONObject store = store(b, r);
				if (store == null) {
					return Backend.expired();
				}
				java.util.List<JSONObject> found = new java.util.ArrayList<JSONObject>();
				JSONArray all = b.state.getJSONArray("orders");
				for (int i = 0; i < all.length(); i++) {
					JSONObject o = all.getJSONObject(i);
					if (o.optString("store_id").equals(store.optString("id")) && !o.optBoolean("deleted")
							&& (!"1".equals(r.get("type")) || "1".equals(o.optString("status")))) {
						found.add(o);
					}
				}
				java.util.Collections.sort(found, new java.util.Comparator<JSONObject>() {
					@Override
					public int compare(JSONObject x, JSONObject y) {
						return Long.compare(y.optLong("system_time"), x.optLong("system_time"));
					}
				});
				JSONArray data = new JSONArray();
				for (JSONObject o : found) {
					data.put(view(b, o));
				}
				return Backend.ok(data).put("count", String.valueOf(data.length()));
			}
		});
		b.route("api.order.detail.php", new Backend.Api() {
			@Override
			public Object handle(Backend.Req r) throws Exception {
				JSONObject store = store(b, r);
				if (store == null) {
					return Backend.expired();
				}
				JSONObject o = r.get("sn").length() > 0 ? b.find("orders", "sn", r.get("sn")) : b.find("orders", "id", r.get("orderid"));
				if (o == null || !o.optString("store_id").equals(store.optString("id"))) {
					return Backend.fail("订单不存在");
				}
				return Backend.ok(view(b, o));
			}
		});
		b.route("api.order.trand.php", new Backend.Api() {
			@Override
			public Object handle(Backend.Req r) throws Exception {
				JSONObject store = store(b, r);
				if (store == null) {
					return Backend.expired();
				}
				JSONObject o = b.find("orders", "id", r.get("orderid"));
				if (o == null || !store.optString("id").equals(o.optString("transfer_to"))) {
					return Backend.fail("没有转给您的该订单");
				}
				return Backend.ok(view(b, o));
			}
		});
		b.route("api.order.del.php", new Backend.Api() {
			@Override
			public Object handle(Backend.Req r) throws Exception {
				JSONObject store = store(b, r);
				if (store == null) {
					return Backend.expired();
				}
				if (r.get("orderid").length() == 0) {
					return Backend.fail("请选择要删除的订单");
				}
				String[] ids = r.get("orderid").split(",");
				for (String id : ids) {
					if (own(b, store, id) == null) {
						return Backend.fail("订单不存在");
					}
				}
				for (String id : ids) {
					own(b, store, id).put("deleted", true);
				}
				return Backend.ok(null).put("msg", "删除成功");
			}
		});
		b.route("api.order.distance.php", new Backend.Api() {
			@Override
			public Object handle(Backend.Req r) throws Exception {
				JSONObject store = store(b, r);
				if (store == null) {
					return Backend.expired();
				}
				JSONObject o = own(b, store, r.get("orderid"));
				if (o == null) {
					return Backend.fail("订单不存在");
				}
				o.put("distance", r.get("distance"));
				return Backend.ok(null);
			}
		});
		// the price quote on arrival: the order is now in service, and the customer's best coupon
		// for the amount is offered
		b.route("api.order.delivery.php", new Backend.Api() {
			@Override
			public Object handle(Backend.Req r) throws Exception {
				JSONObject store = store(b, r);
				if (store == null) {
					return Backend.expired();
				}
				JSONObject o = own(b, store, r.get("orderid"));
				if (o == null) {
					return Backend.fail("订单不存在");
				}
				if (o.optInt("status") > 2) {
					return Backend.fail("该订单已报价");
				}
				double money;
				try {
					money = Double.parseDouble(r.get("money"));
				} catch (NumberFormatException e) {
					return Backend.fail("金额不正确");
				}
				if (o.optInt("status") == 1) {
					o.put("status", "2").put("arrive_time", String.valueOf(now()));
				}
				JSONObject c = coupon(b, o.optString("mobile"), money);
				return Backend.ok(null).put("coupon", new JSONObject().put("coupon_id", c == null ? "0" : c.optString("id"))
						.put("coupon_money", c == null ? "0" : c.optString("denomination")));
			}
		});
		b.route("api.order.arrive.php", new Backend.Api() {
			@Override
			public Object handle(Backend.Req r) throws Exception {
				JSONObject store = store(b, r);
				if (store == null) {
					return Backend.expired();
				}
				JSONObject o = own(b, store, r.get("orderid"));
				if (o == null) {
					return Backend.fail("订单不存在");
				}
				if (o.optInt("status") > 2) {
					return Backend.fail("该订单已报价");
				}
				double goods, other;
				try {
					goods = Double.parseDouble(r.get("real_amount"));
					other = r.get("other_amount").length() == 0 ? 0 : Double.parseDouble(r.get("other_amount"));
				} catch (NumberFormatException e) {
					return Backend.fail("金额不正确");
				}
				if (goods < 0 || other < 0 || goods + other <= 0) {
					return Backend.fail("请填写收费金额");
				}
				if (!"999999".equals(r.get("goods_id")) && b.find("locks", "id", r.get("goods_id")) == null) {
					return Backend.fail("请选择锁的型号");
				}
				o.put("status", "3").put("goods_id", r.get("goods_id")).put("type", "2".equals(r.get("type")) ? "2" : "1")
						.put("goods_money", money(goods)).put("other_amount", money(other));
				if (!o.has("arrive_time")) {
					o.put("arrive_time", String.valueOf(now()));
				}
				return Backend.ok(null).put("msg", "提交成功");
			}
		});
		b.route("api.order.pay.php", new Backend.Api() {
			@Override
			public Object handle(Backend.Req r) throws Exception {
				if (!"cash".equals(r.get("pay_code"))) {
					return Backend.fail("不支持的付款方式");
				}
				return pay(b, r.get("order_sn"), "3");
			}
		});
		b.route("api.store.index.php", new Backend.Api() {
			@Override
			public Object handle(Backend.Req r) throws Exception {
				JSONObject u = b.find("users", "mobile", r.get("mobile"));
				JSONObject store = u == null ? null : b.find("stores", "uid", u.optString("id"));
				if (store == null || !"1".equals(store.optString("status"))) {
					return Backend.fail("该手机号没有开通店铺");
				}
				return Backend.ok(new JSONArray().put(new JSONObject().put("mid", store.optString("id"))));
			}
		});
		b.route("api.order.conversion.php", new Backend.Api() {
			@Override
			public Object handle(Backend.Req r) throws Exception {
				JSONObject store = store(b, r);
				if (store == null) {
					return Backend.expired();
				}
				JSONObject o = own(b, store, r.get("orderid"));
				JSONObject to = b.find("stores", "id", r.get("seller_id"));
				if (o == null || !"1".equals(o.optString("status"))) {
					return Backend.fail("该订单不能转让");
				}
				if (to == null || !"1".equals(to.optString("status")) || to == store) {
					return Backend.fail("不能转让给该店铺");
				}
				o.put("transfer_to", to.optString("id"));
				push(b, to.optString("id"), "3", o.optString("id"));
				return Backend.ok(null).put("msg", "等待对方处理");
			}
		});
		b.route("api.order.accept.php", new Backend.Api() {
			@Override
			public Object handle(Backend.Req r) throws Exception {
				JSONObject store = store(b, r);
				if (store == null) {
					return Backend.expired();
				}
				JSONObject o = b.find("orders", "id", r.get("orderid"));
				if (o == null || !store.optString("id").equals(o.optString("transfer_to"))) {
					return Backend.fail("没有转给您的该订单");
				}
				String from = o.optString("store_id");
				o.remove("transfer_to");
				if ("1".equals(r.get("status"))) {
					o.put("store_id", store.optString("id")).put("jd_time", String.valueOf(now()));
				}
				push(b, from, "1".equals(r.get("status")) ? "4" : "5", o.optString("id"));
				return Backend.ok(null);
			}
		});
		b.route("api.lock.index.php", new Backend.Api() {
			@Override
			public Object handle(Backend.Req r) throws Exception {
				JSONArray data = new JSONArray();
				JSONArray locks = b.state.getJSONArray("locks");
				for (int i = 0; i < locks.length(); i++) {
					JSONObject l = locks.getJSONObject(i);
					String city = l.optString("city");
					if (l.optString("cat_name").equals(r.get("cat_name").trim())
							&& (city.length() == 0 || r.get("city_name").length() == 0 || city.equals(r.get("city_name")))) {
						data.put(new JSONObject().put("id", l.optString("id")).put("name", l.optString("name"))
								.put("grade", l.optString("grade")).put("img", l.optString("img")));
					}
				}
				return Backend.ok(data);
			}
		});
		b.route("api.lock.detail.php", new Backend.Api() {
			@Override
			public Object handle(Backend.Req r) throws Exception {
				JSONObject l = b.find("locks", "id", r.get("id"));
				if ("999999".equals(r.get("id"))) {
					return Backend.ok(new JSONObject().put("id", "999999").put("name", "换锁芯"));
				}
				return l == null ? Backend.fail("没有该锁") : Backend.ok(l);
			}
		});
		b.route("api.coupon.index.php", new Backend.Api() {
			@Override
			public Object handle(Backend.Req r) throws Exception {
				JSONObject u = b.user(r);
				if (u == null) {
					return Backend.expired();
				}
				JSONArray data = new JSONArray();
				JSONArray all = b.state.getJSONArray("coupons");
				for (int i = 0; i < all.length(); i++) {
					JSONObject c = all.getJSONObject(i);
					if (c.optString("mobile").equals(u.optString("mobile")) && c.getLong("overdue_time") > now()) {
						data.put(new JSONObject().put("id", c.optString("id")).put("coupon_sn", c.optString("coupon_sn"))
								.put("denomination", c.optString("denomination")).put("overdue_time", c.optString("overdue_time")));
					}
				}
				return Backend.ok(data.length() == 0 ? JSONObject.NULL : data);
			}
		});
		b.route("api.coupon.giving.php", new Backend.Api() {
			@Override
			public Object handle(Backend.Req r) throws Exception {
				JSONObject u = b.user(r);
				if (u == null) {
					return Backend.expired();
				}
				JSONObject c = b.find("coupons", "id", r.get("coupon_id"));
				if (c == null || !c.optString("mobile").equals(u.optString("mobile")) || c.getLong("overdue_time") <= now()) {
					return Backend.fail("优惠券不可用");
				}
				String to = r.get("mobile");
				if (to.equals(u.optString("mobile")) || (b.find("users", "mobile", to) == null && b.find("customers", "mobile", to) == null)) {
					return Backend.fail("该手机号未注册");
				}
				c.put("mobile", to);
				return Backend.ok(null).put("msg", "赠送成功");
			}
		});
	}

	// ---- acts of the customer (tests only) ----

	/** the customer places an order; the server assigns it to the store and pushes type 1 (6 for a reservation) */
	public static JSONObject placeOrder(Backend b, String storeId, String mobile, String address, boolean reserve) throws Exception {
		synchronized (b) {
			long now = now();
			String id = String.valueOf(b.nextId());
			JSONObject o = new JSONObject().put("id", id).put("sn", "KS" + now + id).put("store_id", storeId).put("mobile", mobile)
					.put("area", "东城区").put("street", "").put("community", "").put("address", address)
					.put("latitude", "39.925").put("longitude", "116.414").put("type", "1").put("ismake", reserve ? "1" : "0")
					.put("other_info", "").put("images", new JSONArray()).put("pay_type", "1").put("status", "1")
					.put("night_money", money(new Date(now * 1000).getHours() >= 22 || new Date(now * 1000).getHours() < 6 ? 50 : 0))
					.put("system_time", String.valueOf(now)).put("jd_time", String.valueOf(now))
					.put("overdue_time", String.valueOf(now + 3600));
			if (reserve) {
				o.put("make_starttime", String.valueOf(now + 7200)).put("make_endtime", String.valueOf(now + 10800));
			}
			b.state.getJSONArray("orders").put(o);
			push(b, storeId, reserve ? "6" : "1", id);
			return o;
		}
	}

	/** the customer pays the order by the QR code of WeChat ("1") or Alipay ("2") */
	public static JSONObject payByQr(Backend b, String sn, String payType) throws Exception {
		synchronized (b) {
			return pay(b, sn, payType);
		}
	}

	// ---- helpers ----

	static JSONObject pay(Backend b, String sn, String payType) throws Exception {
		JSONObject o = b.find("orders", "sn", sn);
		if (o == null || !"3".equals(o.optString("status"))) {
			return Backend.fail("订单不能付款");
		}
		JSONObject c = "3".equals(payType) ? null : coupon(b, o.optString("mobile"), total(o));
		if (c != null) {
			c.put("mobile", "");
			o.put("coupon_id", c.optString("id")).put("coupon_money", c.optString("denomination"));
		} else {
			o.put("coupon_id", "0").put("coupon_money", "0");
		}
		o.put("status", "4").put("pay_status", "1").put("finish_status", "1").put("pay_type", payType)
				.put("paid_amount", money(total(o) - Double.parseDouble(o.optString("coupon_money"))))
				.put("pay_time", String.valueOf(now()));
		if (!"3".equals(payType)) {
			// paid by QR code: the money reaches the shop's balance as a deal; cash is in hand
			JSONObject owner = b.find("users", "id", b.find("stores", "id", o.optString("store_id")).optString("uid"));
			owner.put("money", money(owner.optDouble("money", 0) + o.optDouble("paid_amount")));
			b.state.getJSONArray("deals").put(new JSONObject().put("uid", owner.optString("id")).put("sn", sn)
					.put("value", o.optString("paid_amount")).put("status", "1").put("to_id", o.optString("id")).put("bank_code", ""));
		}
		push(b, o.optString("store_id"), "2", o.optString("id"));
		return Backend.ok(null).put("msg", "付款成功");
	}

	/** the order as the app reads it: fees, total, coupon, payment state, status label, formatted times */
	static JSONObject view(Backend b, JSONObject o) throws Exception {
		JSONObject v = new JSONObject(o.toString());
		for (String k : new String[] { "goods_money", "other_amount", "night_money" }) {
			v.put(k, money(o.optDouble(k, 0)));
		}
		double total = total(o);
		v.put("real_amount", money(total));
		if (!"4".equals(o.optString("status"))) {
			JSONObject c = coupon(b, o.optString("mobile"), total);
			v.put("coupon_id", c == null ? "0" : c.optString("id")).put("coupon_money", c == null ? "0" : c.optString("denomination"));
			v.put("pay_status", "0").put("finish_status", "0").put("paid_amount", "0");
		}
		v.put("coupon", new JSONObject().put("coupon_id", v.optString("coupon_id")).put("coupon_money", v.optString("coupon_money")));
		v.put("_status", new JSONObject().put("wait_ch", LABELS[o.optInt("status")]));
		v.put("pay_wechat_url", "http://pay.example/wechat?sn=" + o.optString("sn"));
		v.put("pay_alipay_url", "http://pay.example/alipay?sn=" + o.optString("sn"));
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		for (String t : new String[] { "system", "jd", "arrive", "pay" }) {
			v.put(t + "_time_format", o.has(t + "_time") ? f.format(new Date(o.getLong(t + "_time") * 1000)) : "");
		}
		if (!v.has("images")) {
			v.put("images", new JSONArray());
		}
		v.remove("deleted");
		return v;
	}

	static double total(JSONObject o) {
		return o.optDouble("goods_money", 0) + o.optDouble("other_amount", 0) + o.optDouble("night_money", 0);
	}

	/** the customer's largest valid coupon below the amount, or null */
	static JSONObject coupon(Backend b, String mobile, double amount) throws Exception {
		JSONObject best = null;
		JSONArray all = b.state.getJSONArray("coupons");
		for (int i = 0; i < all.length(); i++) {
			JSONObject c = all.getJSONObject(i);
			double d = c.optDouble("denomination");
			if (mobile.length() > 0 && c.optString("mobile").equals(mobile) && c.getLong("overdue_time") > now() && d < amount
					&& (best == null || d > best.optDouble("denomination"))) {
				best = c;
			}
		}
		return best;
	}

	/** the store of the request's login, or null */
	static JSONObject store(Backend b, Backend.Req r) {
		JSONObject u = b.user(r);
		return u == null ? null : b.find("stores", "uid", u.optString("id"));
	}

	/** the store's order of that id (not deleted), or null */
	static JSONObject own(Backend b, JSONObject store, String id) {
		JSONObject o = b.find("orders", "id", id.trim());
		return o == null || o.optBoolean("deleted") || !o.optString("store_id").equals(store.optString("id")) ? null : o;
	}

	static void push(Backend b, String storeId, String type, String orderid) throws Exception {
		b.state.getJSONArray("pushes").put(new JSONObject().put("store_id", storeId).put("type", type).put("orderid", orderid));
	}

	static String money(double d) {
		return String.format(Locale.US, "%.2f", d);
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}
}
