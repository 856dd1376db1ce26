/*
 * File helpers: an SD card check, a file path in the photo cache, and turning an image Uri into a
 * readable file path, copying the content into the cache when the provider gives no usable path.
 */
package com.android.bier.tools;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

	/** SD卡是否可用 */
	public static boolean checkSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 应用缓存目录下名为name的文件 (上下文取自 com.android.util.Utils) */
	public static File getDiskCachePath(String name) {
		// Takes the context from com.android.util.Utils; it must be non-null, because
		// getDiskCacheDir calls methods on it.
		Context context = com.android.util.Utils.getInstance().getContext();
		// Only builds the path: the photo folder is created, but the file itself is not.
		return new File(FileUtil.getDiskCacheDir(context, "photo"), name);
	}

	/** file: 与 content: 的uri转成文件路径; 查不到路径的content先复制到缓存 */
	public static String getPathFromUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		// A Uri without a scheme is treated as a plain path.
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		// Schemes other than file and content give null.
		if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			return null;
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				String path = cursor.getString(0);
				// The DATA path is used only when that file exists; otherwise, or when the query
				// throws, the code falls through to copying.
				if (path != null && new File(path).exists()) {
					return path;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// 没有DATA列: 把内容复制到缓存文件
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			// Each copy gets a new name from the current time in milliseconds, so earlier copies
			// are kept rather than overwritten.
			File file = new File(FileUtil.getDiskCacheDir(context, "photo"),
					"uri_" + System.currentTimeMillis() + ".jpg");
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			// Copies in 8 KB chunks until read reports the end of the stream.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (Exception e) {
			}
		}
	}

}
