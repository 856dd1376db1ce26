/*
 * Volley StringRequest sent as POST; getParams hands Volley the given map, which it form-encodes
 * as the request body.
 */
package com.android.volley;

import com.android.volley.toolbox.StringRequest;
import com.android.xutils.Helper;

import java.util.Map;

/**
 * 以表单 POST 提交 params 的字符串请求（地址按 Helper.url 改写）。
 */
public class StringRequestPost extends StringRequest {

	private final Map<String, String> params;

	public StringRequestPost(String url, Map<String, String> params, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(Method.POST, Helper.url(url), listener, errorListener);
		this.params = params;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// A null or empty map makes Volley send the POST without a body.
		return params;
	}
}
