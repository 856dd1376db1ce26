/*
 * Package-private contract for a grid password input. It covers toggling and setting visibility,
 * clearing, setting and reading the password, choosing an input type, and registering a change
 * listener.
 */
package com.android.gridpasswordview;

/**
 * 实现密码框通用接口
 */
interface PasswordView {

    /**
     * 切换输入框密码可见与不可见
     */
    public void togglePasswordVisibility();

    /**
     * 清除所有输入的密码
     */
    public void clearPassword();

    /**
     * 设置GridPasswordView的密码输入是否可见
     *
     * @param isVisible true表示可见不反之
     */
    public void setPasswordVisibility(boolean isVisible);

    public void setPasswordType(PasswordType passwordType);

    /**
     * 设置当前的密码
     *
     * @param password 字符串
     */
    public void setPassword(String password);

    /**
     * The listener type is nested in GridPasswordView.
     */
    public void setOnPasswordChangedListener(GridPasswordView.OnPasswordChangedListener onPasswordChangedListener);

    public String getPassWord();


}
