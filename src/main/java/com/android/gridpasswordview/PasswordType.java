/*
 * Input modes a password view can be switched between.
 */
package com.android.gridpasswordview;

/**
 * 密码输入类型
 */
public enum PasswordType {
    /**
     * 数字
     */
    NUMBER,

    /**
     * 密码
     */
    TEXT,
    TEXTVISIBLE,
    TEXTWEB
}
