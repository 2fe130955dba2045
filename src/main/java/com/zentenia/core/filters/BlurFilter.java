/*
 * Blurs with a running average of width 2*blurSize+1. It runs over the rows into a temporary
 * array, then over that array's columns back into the pixels, and it saves the radius as
 * "blurSize" in JSON. blurLines takes a start offset and a stride, so one routine serves both
 * directions. Each of the four channels, alpha included, is averaged separately.
 */
package com.zentenia.core.filters;

import android.graphics.Bitmap;

import com.zentenia.core.Filter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Box blur of the given radius: a horizontal pass, then a vertical one.
 */
public class BlurFilter extends Filter {

	private int blurSize;

	public void setBlurSize(int blurSize) {
		this.blurSize = blurSize;
	}

	@Override
	public Bitmap apply(Bitmap bitmap) {
		// A radius of zero or less returns the input bitmap itself rather than a copy.
		if (blurSize <= 0)
			return bitmap;
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		int[] temp = new int[w * h];
		blurLines(pixels, temp, w, h, 1, w);
		blurLines(temp, pixels, h, w, w, 1);
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, w, 0, 0, w, h);
		return result;
	}

	// Averages each line of "length" pixels, "step" apart, over the window of
	// blurSize pixels on either side; pixels past the ends repeat the edge.
	private void blurLines(int[] in, int[] out, int length, int lines,
			int step, int lineStep) {
		int window = 2 * blurSize + 1;
		for (int line = 0; line < lines; line++) {
			int start = line * lineStep;
			int[] sum = new int[4];
			for (int i = -blurSize; i <= blurSize; i++) {
				add(sum, in[start + clamp(i, length) * step], 1);
			}
			for (int i = 0; i < length; i++) {
				out[start + i * step] = (sum[0] / window) << 24
						| (sum[1] / window) << 16 | (sum[2] / window) << 8
						| sum[3] / window;
				// Slides the window one pixel by adding the entering pixel and removing the
				// leaving one, so each output costs constant work; clamping repeats the edge
				// pixels.
				add(sum, in[start + clamp(i + blurSize + 1, length) * step], 1);
				add(sum, in[start + clamp(i - blurSize, length) * step], -1);
			}
		}
	}

	private static int clamp(int i, int length) {
		return Math.max(0, Math.min(length - 1, i));
	}

	private static void add(int[] sum, int color, int sign) {
		for (int c = 0; c < 4; c++) {
			// For c=0 the shift is 24, taking alpha; for c=3 it is 0, taking blue. The unsigned
			// shift keeps alpha non-negative.
			sum[c] += sign * (color >>> (24 - 8 * c) & 0xff);
		}
	}

	@Override
	protected void writeSettings(JSONObject json) throws JSONException {
		json.put("blurSize", blurSize);
	}

	@Override
	protected void readSettings(JSONObject json) throws JSONException {
		blurSize = json.getInt("blurSize");
	}
}
