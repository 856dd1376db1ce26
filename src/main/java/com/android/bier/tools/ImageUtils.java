/*
 * Shrinks photos for upload. readFileBitmap decodes with a power-of-two sample and then scales
 * exactly so the longest side fits, and readDegree reads the EXIF rotation. The Bitmap overload of
 * compressNoLargePhoto scales and rotates once more through a Matrix before writing a JPEG to dst.
 * The File overload chains the three and returns dst's path, or null on failure.
 */
package com.android.bier.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;

public class ImageUtils {

	/** 图片最长边的上限(像素) */
	public static final int MAX_LIMIT = 1280;
	/** 文件压缩时的JPEG质量 */
	private static final int QUALITY = 80;

	/**
	 * 读取src, 最长边缩到maxSize以内, JPEG压缩写入dst
	 * @param rotate 是否按照EXIF方向旋转
	 * @return dst的路径, 失败时null
	 */
	public static String compressNoLargePhoto(Context context, File src, File dst, boolean rotate, int maxSize) {
		Bitmap bitmap = readFileBitmap(src, maxSize);
		if (bitmap == null) {
			return null;
		}
		// Only the 90, 180 and 270 EXIF orientations rotate; any other value, or a read failure,
		// gives 0.
		int degree = rotate ? readDegree(src) : 0;
		return compressNoLargePhoto(bitmap, dst, QUALITY, maxSize, degree);
	}

	/**
	 * 位图最长边缩到maxSize以内, 旋转degree度, 以quality质量写入dst
	 * @return dst的路径, 失败时null
	 */
	public static String compressNoLargePhoto(Bitmap bitmap, File dst, int quality, int maxSize, int degree) {
		if (bitmap == null || dst == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int max = Math.max(w, h);
		// A maxSize of 0 or less means no scaling, and an image already within the limit is never
		// enlarged.
		if (maxSize > 0 && max > maxSize) {
			// For example, 2000x1500 with maxSize 1280 gives scale 0.64 and 1280x960.
			float scale = (float) maxSize / max;
			matrix.postScale(scale, scale);
		}
		if (degree != 0) {
			// Applied after the scale, so a 90 degree turn of 1280x960 gives 960x1280.
			matrix.postRotate(degree);
		}
		// With no scale and no rotation the source bitmap is written directly, which avoids a
		// copy.
		Bitmap out = matrix.isIdentity() ? bitmap : Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
		// Creates missing parent folders so that the FileOutputStream below can open a new path.
		File parent = dst.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(dst);
			// A quality of 0 or less falls back to QUALITY, which is 80.
			out.compress(Bitmap.CompressFormat.JPEG, quality > 0 ? quality : QUALITY, fos);
			fos.flush();
			return dst.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (fos != null) fos.close();
			} catch (Exception e) {
			}
		}
	}

	/** 按采样率读取图片, 最长边不超过maxSize (maxSize<=0时读原图) */
	public static Bitmap readFileBitmap(File file, int maxSize) {
		if (file == null || !file.exists()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the dimensions and allocates no pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
		int max = Math.max(opts.outWidth, opts.outHeight);
		int sample = 1;
		// Doubles the sample while the halved size still reaches maxSize: a 4000-pixel side with
		// maxSize 1280 stops at sample 2, because 4000/4 = 1000 is below 1280, so about 2000
		// pixels are decoded.
		while (maxSize > 0 && max / (sample * 2) >= maxSize) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
		// A failed decode returns null, and with no limit the sampled bitmap is returned as is.
		if (bitmap == null || maxSize <= 0) {
			return bitmap;
		}
		max = Math.max(bitmap.getWidth(), bitmap.getHeight());
		// The sample only gets near the limit, so an exact scale finishes the job: 2000 becomes
		// 1280.
		if (max > maxSize) {
			float scale = (float) maxSize / max;
			// Each side is rounded and kept at least 1, so a very thin image never gets a zero
			// dimension.
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
					Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
			// Recycles the intermediate only when createScaledBitmap made a new one, because it
			// may return the same object.
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		return bitmap;
	}

	/** EXIF中的旋转角度 */
	private static int readDegree(File file) {
		try {
			int o = new ExifInterface(file.getAbsolutePath()).getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			if (o == ExifInterface.ORIENTATION_ROTATE_90) return 90;
			if (o == ExifInterface.ORIENTATION_ROTATE_180) return 180;
			if (o == ExifInterface.ORIENTATION_ROTATE_270) return 270;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

}
