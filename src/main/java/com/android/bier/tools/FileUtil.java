/*
 * Resolves a named subfolder of the app cache and creates it on first use; the File is returned
 * even if creation fails.
 */
package com.android.bier.tools;

import android.content.Context;

import java.io.File;

public class FileUtil {

	/** 缓存目录下的子目录: 有SD卡用外部缓存, 否则用内部缓存 */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		File base = null;
		if (Utils.checkSdCardAvailable()) {
			base = context.getExternalCacheDir();
		}
		if (base == null) {
			base = context.getCacheDir();
		}
		File dir = new File(base, uniqueName);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

}
