/*
 * Chooses the folder for cropped images, falling back to the source image's folder when the cache
 * folder is not a directory and a path is given.
 */
package com.android.bier.tools;

import android.content.Context;

import java.io.File;

public class FileDiskAllocator {

	/**
	 * 裁剪图片存放目录 (缓存目录下的crop), 建不了时放在原图旁边
	 * @param path 原图路径
	 */
	public static File creatCropDir(Context context, String path) {
		File dir = FileUtil.getDiskCacheDir(context, "crop");
		if (!dir.isDirectory() && path != null) {
			dir = new File(path).getParentFile();
		}
		return dir;
	}

}
