/*
 * Stand-in for the shop's backend server (stubs/, not the real service): a small HTTP server on
 * loopback. It routes by path whatever host the app names (also the absolute-form requests of a
 * proxy), reads form POST bodies and the multipart upload, serves uploaded and shipped files, and
 * keeps its state in memory, loaded from the seed files beside it (seed-*.json). Each area's calls
 * live in one class (AccountApi, ...), which registers them here.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class Backend {

	/** A request: the path, its form (and query) fields, and the uploaded files by field name. */
	public static class Req {
		public String path;
		public final Map<String, String> p = new HashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();

		public String get(String k) {
			String v = p.get(k);
			return v == null ? "" : v;
		}
	}

	public interface Api {
		Object handle(Req r) throws Exception;
	}

	public static Backend current;

	private static final String[] SEEDS = { "accounts", "orders", "wallet", "agent" };

	public final JSONObject state = new JSONObject();
	/** files served by path: uploads and the APK */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Map<String, Api> routes = new HashMap<String, Api>();
	private HttpServer server;
	private int seq = 1000;

	/**
	 * The stand-in speaks no TLS: the app's https to the shop's hosts (*.example) goes to it as plain http
	 * through the proxy above; other hosts keep the JVM's own https.
	 */
	private static final java.net.URLStreamHandler HTTPS = new java.net.URLStreamHandler() {
		private final java.net.URL system = newUrl("https://127.0.0.1/");

		@Override
		protected java.net.URLConnection openConnection(java.net.URL u) throws java.io.IOException {
			return u.getHost().endsWith(".example") ? new java.net.URL("http", u.getHost(), u.getPort(), u.getFile()).openConnection()
					: new java.net.URL(system, u.toString()).openConnection();
		}
	};
	private static boolean tls;

	private static java.net.URL newUrl(String s) {
		try {
			return new java.net.URL(s);
		} catch (java.net.MalformedURLException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts a fresh stand-in with its seed and points the app at it (bier.api and the http proxy). */
	public static synchronized Backend start() throws Exception {
		if (current != null) {
			current.server.stop(0);
		}
		Backend b = new Backend();
		b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 50);
		b.server.createContext("/", new com.sun.net.httpserver.HttpHandler() {
			@Override
			public void handle(HttpExchange ex) {
				current.serve(ex);
			}
		});
		b.server.start();
		int port = b.server.getAddress().getPort();
		System.setProperty("bier.api", "http://127.0.0.1:" + port);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		if (!tls) {
			tls = true;
			try {
				java.net.URL.setURLStreamHandlerFactory(new java.net.URLStreamHandlerFactory() {
					@Override
					public java.net.URLStreamHandler createURLStreamHandler(String protocol) {
						return "https".equals(protocol) ? HTTPS : null;
					}
				});
			} catch (Error e) {
				// set already by a sandbox before this one
			}
		}
		current = b;
		return b;
	}

	Backend() throws Exception {
		for (String s : SEEDS) {
			InputStream in = Backend.class.getResourceAsStream("seed-" + s + ".json");
			if (in == null) {
				continue;
			}
			JSONObject seed = new JSONObject(new String(read(in), "UTF-8"));
			for (java.util.Iterator<String> it = seed.keys(); it.hasNext();) {
				String k = it.next();
				state.put(k, seed.get(k));
			}
		}
		AccountApi.register(this);
		RegisterApi.register(this);
		AgentApi.register(this);
		OrderApi.register(this);
		WalletApi.register(this);
	}

	public void route(String name, Api api) {
		routes.put(name, api);
	}

	public synchronized int nextId() {
		return ++seq;
	}

	// ---- replies ----
	public static JSONObject ok(Object data) throws Exception {
		JSONObject o = new JSONObject().put("r", "1").put("msg", "成功");
		if (data != null) {
			o.put("data", data);
		}
		return o;
	}

	public static JSONObject fail(String msg) throws Exception {
		return new JSONObject().put("r", "0").put("msg", msg);
	}

	public static JSONObject expired() throws Exception {
		return new JSONObject().put("r", "2").put("msg", "登录过期");
	}

	/** the user whose login key the request carries, or null */
	public JSONObject user(Req r) {
		String key = r.get("authkey");
		JSONArray users = state.optJSONArray("users");
		for (int i = 0; key.length() > 0 && users != null && i < users.length(); i++) {
			if (key.equals(users.optJSONObject(i).optString("authkey"))) {
				return users.optJSONObject(i);
			}
		}
		return null;
	}

	/** the first element of a state list whose field k equals v, or null */
	public JSONObject find(String list, String k, String v) {
		JSONArray a = state.optJSONArray(list);
		for (int i = 0; a != null && i < a.length(); i++) {
			if (v.equals(a.optJSONObject(i).optString(k))) {
				return a.optJSONObject(i);
			}
		}
		return null;
	}

	// ---- HTTP ----
	private void serve(HttpExchange ex) {
		try {
			Req r = new Req();
			r.path = ex.getRequestURI().getPath();
			byte[] body = read(ex.getRequestBody());
			String q = ex.getRequestURI().getRawQuery();
			if (q != null) {
				form(r, q);
			}
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				multipart(r, body, type.substring(type.indexOf("boundary=") + 9).trim());
			} else if (body.length > 0) {
				form(r, new String(body, "UTF-8"));
			}
			String name = r.path.substring(r.path.lastIndexOf('/') + 1);
			Api api = routes.get(name);
			byte[] out;
			String ctype;
			int code = 200;
			if (api != null) {
				Object reply;
				synchronized (this) {
					reply = api.handle(r);
				}
				out = String.valueOf(reply).getBytes("UTF-8");
				ctype = "application/json; charset=UTF-8";
			} else if (files.containsKey(r.path)) {
				out = files.get(r.path);
				ctype = r.path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/jpeg";
			} else {
				code = 404;
				out = ("no such path: " + r.path).getBytes("UTF-8");
				ctype = "text/plain; charset=UTF-8";
			}
			ex.getResponseHeaders().set("Content-Type", ctype);
			ex.sendResponseHeaders(code, out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	private static void form(Req r, String s) throws Exception {
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				r.p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static void multipart(Req r, byte[] body, String boundary) throws Exception {
		String text = new String(body, "ISO-8859-1");
		for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			String content = part.substring(head + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(headers);
			if (!m.find()) {
				continue;
			}
			if (m.group(3) != null) {
				r.files.put(m.group(1), content.getBytes("ISO-8859-1"));
			} else {
				r.p.put(m.group(1), new String(content.getBytes("ISO-8859-1"), "UTF-8"));
			}
		}
	}

	static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
