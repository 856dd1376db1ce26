/*
 * Callback with one method, for logic to run after password entry completes.
 */
package com.android.view;

public interface OnPasswordInputFinish {
	/**
	 * 实现自己的密码输入完成后的逻辑
	 */
	public void inputFinish();
}
