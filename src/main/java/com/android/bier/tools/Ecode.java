/*
 * Renders text as a QR code or a Code 128 barcode bitmap using ZXing's MultiFormatWriter. Both
 * methods encode the input, copy the resulting bit matrix into an ARGB pixel array row by row, and
 * build a bitmap from that array. The width and height given to the constructor are the requested
 * sizes for every code this instance draws.
 */
package com.android.bier.tools;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.UnsupportedEncodingException;

public class Ecode {
	private int width;
	private int height;

	public Ecode(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public Bitmap drawTwoDimensionCode(String twodimensionstring, int color)
			throws WriterException, UnsupportedEncodingException {

		int QR_WIDTH = width, QR_HEIGHT = height;
		Bitmap bitmap = null;
		BarcodeFormat twodimensioncodeformat = BarcodeFormat.QR_CODE;
		// Re-reads the UTF-8 bytes as ISO-8859-1, so each byte becomes one char from 0 to 255. An
		// encoder that writes chars as ISO-8859-1 bytes then reproduces the original UTF-8 bytes.
		String twodimensioncode = new String(twodimensionstring.getBytes(
				"utf-8"), "ISO-8859-1");
		MultiFormatWriter writer = new MultiFormatWriter();

		BitMatrix m = writer.encode(twodimensioncode, twodimensioncodeformat,
				QR_WIDTH, QR_HEIGHT);
		// The bitmap takes its size from the matrix, which can differ from the requested width and
		// height.
		int w = m.getWidth();
		int h = m.getHeight();
		// Unset entries stay 0, which in ARGB_8888 is fully transparent, so only the dark modules
		// get painted. The index y*w+x walks the rows from top to bottom.
		int[] pix = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {

				if (m.get(x, y)) {
					pix[y * w + x] = color;
				}

			}
		}
		bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;

	}

	public Bitmap drawBarCode(String barcodestring) throws WriterException,
			UnsupportedEncodingException {
		Bitmap bitmap = null;
		BarcodeFormat barcodeformat = BarcodeFormat.CODE_128;
		String barcode = new String(barcodestring.getBytes("utf-8"),
				"ISO-8859-1");
		MultiFormatWriter writer = new MultiFormatWriter();
		BitMatrix m = writer.encode(barcode, barcodeformat, width,
				height);
		int w = m.getWidth();
		int h = m.getHeight();
		int[] pix = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				if (m.get(x, y)) {
					pix[y * w + x] = Color.BLACK;
				}
			}
		}
		bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

}
