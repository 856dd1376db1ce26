/*
 * Builds Universal Image Loader display options that cache every loaded image both in memory and
 * on disk, as a new object on each call.
 */
package com.android.bier.tools;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片加载配置
 */
public class DisplayImageOptionsUtil {

	/**
	 * The private constructor leaves the class usable only through its static method.
	 */
	private DisplayImageOptionsUtil() {
	}

	
	public static DisplayImageOptions getOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.build();
		return options;
	}
}
