/*
 * Eager singleton holding one Context; setContext keeps the application context when there is one,
 * so the stored value does not hold an activity. getContext returns null until setContext runs.
 */
package com.android.util;

import android.content.Context;

/**
 * 保存应用上下文的单例, MyApplication启动时设置
 */
public class Utils {

	private static final Utils instance = new Utils();
	private Context context;

	private Utils() {
	}

	public static Utils getInstance() {
		return instance;
	}

	public void setContext(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public Context getContext() {
		return context;
	}

}
