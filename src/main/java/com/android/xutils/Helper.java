/*
 * Post form-encodes the RequestParams, sends them on a new thread per call through
 * HttpURLConnection, and hands the outcome to the listener through a main-looper Handler. url is
 * applied when the connection opens, so every caller's request is redirected the same way.
 */
package com.android.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 网络请求：把 RequestParams 以表单 POST 到 url，结果在主线程回调。
 * 设置了系统属性 bier.api（如 http://127.0.0.1:8080）时，请求发往该地址，保留原 url 的路径和参数。
 */
public class Helper {

	private static final Handler handler = new Handler(Looper.getMainLooper());

	/** 按 bier.api 改写请求地址 */
	public static String url(String url) {
		String base = System.getProperty("bier.api");
		if (base == null || base.length() == 0) {
			return url;
		}
		try {
			URL u = new URL(url);
			// getFile keeps the path and query, so a url ending "/p/q.php?x=1" becomes the base
			// plus "/p/q.php?x=1"; a malformed url is returned unchanged.
			return base + u.getFile();
		} catch (Exception e) {
			return url;
		}
	}

	public static void Post(final String url, final RequestParams params, final ResultListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result;
				boolean ok;
				try {
					StringBuilder body = new StringBuilder();
					for (String[] p : params.getBodyParams()) {
						if (body.length() > 0) {
							body.append('&');
						}
						// Names and values are UTF-8 percent-encoded, with a null value sent as
						// empty; "a b" becomes "a+b".
						body.append(URLEncoder.encode(p[0], "UTF-8")).append('=')
								.append(URLEncoder.encode(p[1] == null ? "" : p[1], "UTF-8"));
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(url(url)).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(20000);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(body.toString().getBytes("UTF-8"));
					out.close();
					// Only status 200 counts as success; any other code reads the error stream and
					// reports "HTTP " plus the code to onFailure, discarding the body.
					ok = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
					InputStream in = ok ? conn.getInputStream() : conn.getErrorStream();
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					int n;
					// getErrorStream can return null, which the loop checks before reading.
					while (in != null && (n = in.read(buf)) > 0) {
						bytes.write(buf, 0, n);
					}
					result = ok ? bytes.toString("UTF-8") : "HTTP " + conn.getResponseCode();
					conn.disconnect();
				} catch (Exception e) {
					ok = false;
					// Any exception, including the 10 s connect or 20 s read timeout, reaches
					// onFailure with its message, or "null" when it has none.
					result = String.valueOf(e.getMessage());
				}
				final boolean success = ok;
				final String text = result;
				// Posting to the main-looper handler runs both callbacks on the UI thread,
				// whatever thread called Post.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (success) {
							listener.onSuccess(text);
						} else {
							listener.onFailure(text);
						}
					}
				});
			}
		}).start();
	}
}
