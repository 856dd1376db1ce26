/*
 * Stand-in backend (stubs/): the promotion (agent) calls — applying as agent with a scope, the agent's
 * dashboard, orders, earnings report and promoted users — and the back office's review of an application.
 * Seed times are given as "days" ago and stamped relative to now when asked.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AgentApi {

	static final int ORDER_PAGE = 5, USER_PAGE = 8;

	static void register(final Backend b) throws Exception {
		byte[] portrait = Backend.read(AgentApi.class.getResourceAsStream("portrait.png"));
		JSONArray users = b.state.optJSONArray("agent_users");
		for (int i = 0; users != null && i < users.length(); i++) {
			b.files.put(new java.net.URL(users.getJSONObject(i).getString("portrait")).getPath(), portrait);
		}
		b.route("api.store.agent.php", new Backend.Api() {
			@Override
			public Object handle(Backend.Req r) throws Exception {
				JSONObject u = b.user(r);
				if (u == null) {
					return Backend.expired();
				}
				JSONObject store = b.find("stores", "uid", u.optString("id"));
				if (store == null || !"1".equals(store.optString("status"))) {
					return Backend.fail("店铺未通过审核，不能申请推广");
				}
				int scope;
				try {
					scope = Integer.parseInt(r.get("agent_scope"));
					Double.parseDouble(r.get("agent_longitude"));
					Double.parseDouble(r.get("agent_latitude"));
				} catch (NumberFormatException e) {
					return Backend.fail("请设置推广位置和范围");
				}
				if (scope < 0 || scope > 5) {
					return Backend.fail("推广范围为0到5公里");
				}
				if (!"1".equals(store.optString("is_agent"))) {
					store.put("is_agent", "0");
				}
				store.put("agent_scope", String.valueOf(scope)).put("agent_longitude", r.get("agent_longitude"))
						.put("agent_latitude", r.get("agent_latitude"));
				return Backend.ok(null).put("msg", "提交成功");
			}
		});
		b.route("api.agent.index.php", new Backend.Api() {
			@Override
			public Object handle(Backend.Req r) throws Exception {
				JSONObject store = agent(b, r);
				if (store == null) {
					return refusal(b, r);
				}
				long today = dayStart(0);
				int todayCount = 0, monthCount = 0;
				double all = 0, month = 0;
				List<JSONObject> orders = list(b, "agent_orders", store.optString("id"));
				for (JSONObject o : orders) {
					long t = time(o);
					todayCount += t >= today ? 1 : 0;
					if (sameMonth(t)) {
						monthCount++;
						month += o.optDouble("commission", 0);
					}
					all += o.optDouble("commission", 0);
				}
				return Backend.ok(new JSONObject().put("today_count", todayCount).put("month_count", monthCount)
						.put("all_count", orders.size()).put("all_commission", money(all)).put("month_commission", money(month)));
			}
		});
		b.route("api.agent.order.php", new Backend.Api() {
			@Override
			public Object handle(Backend.Req r) throws Exception {
				JSONObject store = agent(b, r);
				if (store == null) {
					return refusal(b, r);
				}
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject o : list(b, "agent_orders", store.optString("id"))) {
					long t = time(o);
					Calendar c = calendar(t);
					boolean in = r.get("uid").length() == 0 || r.get("uid").equals(o.optString("buyer"));
					if (r.get("days").length() > 0) {
						in &= t >= dayStart(number(r.get("days"), 1) - 1);
					} else if (r.get("month").length() > 0) {
						in &= sameYear(c, 0) && c.get(Calendar.MONTH) + 1 == number(r.get("month"), 0);
					} else if (r.get("years").length() > 0) {
						in &= c.get(Calendar.YEAR) > Calendar.getInstance().get(Calendar.YEAR) - number(r.get("years"), 1);
					}
					if (in) {
						found.add(o);
					}
				}
				JSONArray data = new JSONArray();
				for (JSONObject o : page(found, number(r.get("page"), 1), ORDER_PAGE)) {
					JSONObject buyer = b.find("agent_users", "id", o.optString("buyer"));
					data.put(new JSONObject().put("buyer", new JSONObject().put("portrait", buyer.optString("portrait"))
							.put("username", buyer.optString("username"))).put("commission", o.optString("commission"))
							.put("real_amount", o.optString("real_amount")).put("scope_order", o.optString("scope_order"))
							.put("system_time", time(o)));
				}
				return Backend.ok(data);
			}
		});
		b.route("api.agent.report.php", new Backend.Api() {
			@Override
			public Object handle(Backend.Req r) throws Exception {
				JSONObject store = agent(b, r);
				if (store == null) {
					return refusal(b, r);
				}
				boolean week = r.get("days").length() > 0;
				if (!week && r.get("years").length() == 0) {
					return Backend.fail("请选择统计周期");
				}
				int n = week ? 7 : 12;
				JSONArray dates = new JSONArray();
				double[] amounts = new double[n];
				int[] counts = new int[n];
				for (int i = 0; i < n; i++) {
					Calendar c = calendar(dayStart(6 - i) + 43200);
					dates.put(week ? String.format("%02d-%02d", c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)) : (i + 1) + "月");
				}
				for (JSONObject o : list(b, "agent_orders", store.optString("id"))) {
					long t = time(o);
					int i = week ? -1 : (sameYear(calendar(t), 0) ? calendar(t).get(Calendar.MONTH) : -1);
					for (int d = 0; week && d < n; d++) {
						i = t >= dayStart(6 - d) && t < dayStart(5 - d) ? d : i;
					}
					if (i >= 0 && i < n) {
						amounts[i] += o.optDouble("real_amount", 0);
						counts[i]++;
					}
				}
				JSONArray a = new JSONArray(), c = new JSONArray();
				for (int i = 0; i < n; i++) {
					a.put(money(amounts[i]));
					c.put(counts[i]);
				}
				return Backend.ok(new JSONObject().put("dates", dates).put("series", new JSONObject().put("amounts", a).put("orders", c)));
			}
		});
		b.route("api.agent.user.php", new Backend.Api() {
			@Override
			public Object handle(Backend.Req r) throws Exception {
				JSONObject store = agent(b, r);
				if (store == null) {
					return refusal(b, r);
				}
				String type = r.get("type").length() == 0 ? "0" : r.get("type");
				long today = dayStart(0), week = weekStart();
				int[] count = new int[6];
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject u : list(b, "agent_users", store.optString("id"))) {
					long t = time(u);
					String ch = u.optString("channel");
					boolean[] in = { true, "1".equals(ch), "2".equals(ch), "3".equals(ch), t >= today, t >= week };
					for (int i = 0; i < 6; i++) {
						count[i] += in[i] ? 1 : 0;
					}
					int k = number(type, -1);
					if (k >= 0 && k < 6 && in[k]) {
						found.add(u);
					}
				}
				JSONObject data = new JSONObject();
				List<JSONObject> page = page(found, number(r.get("page"), 1), USER_PAGE);
				for (int i = 0; i < page.size(); i++) {
					JSONObject u = page.get(i);
					data.put(String.valueOf(i), new JSONObject().put("id", u.optString("id")).put("portrait", u.optString("portrait"))
							.put("username", u.optString("username")));
				}
				return Backend.ok(data.length() == 0 ? "" : data).put("count", new JSONObject().put("total_count", count[0])
						.put("weixin_count", count[1]).put("pay_count", count[2]).put("other_count", count[3])
						.put("today_count", count[4]).put("weeks_count", count[5]));
			}
		});
	}

	/** the back office approves (is_agent "1") or rejects ("2") a shop's agent application; called only by tests */
	public static void review(Backend b, String storeId, boolean approve) throws Exception {
		b.find("stores", "id", storeId).put("is_agent", approve ? "1" : "2");
	}

	/** the store of the request's owner if it is an approved agent */
	static JSONObject agent(Backend b, Backend.Req r) {
		JSONObject u = b.user(r);
		JSONObject store = u == null ? null : b.find("stores", "uid", u.optString("id"));
		return store != null && "1".equals(store.optString("is_agent")) ? store : null;
	}

	static JSONObject refusal(Backend b, Backend.Req r) throws Exception {
		return b.user(r) == null ? Backend.expired() : Backend.fail("您还不是推广商");
	}

	/** the entries of a state list that belong to the agent, newest first */
	static List<JSONObject> list(Backend b, String name, String agent) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray a = b.state.optJSONArray(name);
		for (int i = 0; a != null && i < a.length(); i++) {
			if (agent.equals(a.optJSONObject(i).optString("agent"))) {
				out.add(a.optJSONObject(i));
			}
		}
		Collections.sort(out, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject x, JSONObject y) {
				return Long.compare(time(y), time(x));
			}
		});
		return out;
	}

	static List<JSONObject> page(List<JSONObject> all, int page, int size) {
		int from = Math.max(0, (page - 1) * size);
		return from >= all.size() ? new ArrayList<JSONObject>() : all.subList(from, Math.min(all.size(), from + size));
	}

	/** seconds since the epoch: noon of the day "days" ago, or half way through today when noon is still to come */
	static long time(JSONObject o) {
		long now = System.currentTimeMillis() / 1000, t = dayStart(o.optInt("days")) + 43200;
		return t > now ? (dayStart(0) + now) / 2 : t;
	}

	/** seconds since the epoch at the start of the day "days" before today */
	static long dayStart(int days) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DAY_OF_MONTH, -days);
		return c.getTimeInMillis() / 1000;
	}

	static long weekStart() {
		Calendar c = Calendar.getInstance();
		return dayStart((c.get(Calendar.DAY_OF_WEEK) + 5) % 7);
	}

	static Calendar calendar(long seconds) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(seconds * 1000);
		return c;
	}

	static boolean sameYear(Calendar c, int ago) {
		return c.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR) - ago;
	}

	static boolean sameMonth(long seconds) {
		Calendar c = calendar(seconds);
		return sameYear(c, 0) && c.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH);
	}

	static int number(String s, int otherwise) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	static String money(double d) {
		return String.format("%.2f", d);
	}
}
