/*
 * Blurs a bitmap by copying it, reading its pixels into an array, running blurPass once along the
 * rows and once along the columns, and writing the pixels back.
 */
package com.elvefen.utils;

import android.content.Context;
import android.graphics.Bitmap;

public class BitmapUtils {

	/**
	 * Returns a blurred copy: a box blur of the given radius, run across the rows and then down the
	 * columns, on the ARGB pixels in plain Java. The source bitmap is left as it is.
	 */
	public static Bitmap fastblur(Context context, Bitmap source, int radius) {
		Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
		// A radius below 1 still returns a copy, never the source itself.
		if (radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		blurPass(pix, tmp, w, h, 1, w, radius);
		blurPass(tmp, pix, h, w, w, 1, radius);
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * Averages each pixel with its neighbours within radius along one direction. len is the length
	 * of a line, lines their number, step the distance between neighbours and lineStep between
	 * lines.
	 */
	private static void blurPass(int[] in, int[] out, int len, int lines, int step, int lineStep, int radius) {
		for (int line = 0; line < lines; line++) {
			int base = line * lineStep;
			for (int i = 0; i < len; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				// The window is clipped at the ends of a line, so edge pixels average fewer
				// values: with radius 1 the first pixel of a line averages 2 values and inner
				// pixels average 3.
				for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
					int c = in[base + k * step];
					a += c >>> 24;
					r += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
					n++;
				}
				// Each channel is a truncated integer mean. Alpha was read with >>>, so it stays
				// between 0 and 255 before it is shifted back.
				out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
	}
}
