/*
 * Tells whether a string is null, empty or only whitespace; for example, "  " counts as empty.
 */
package com.android.bier.tools;

public class MainUtils {

	/** 字符串为null或只有空白 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

}
