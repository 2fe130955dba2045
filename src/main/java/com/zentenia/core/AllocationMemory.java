/*
 * Restores colour to the grey parts of an edited picture and overwrites the edited file as a JPEG
 * at quality 100. It decodes both files and scales the original to the edited picture's size. Then
 * each pixel whose R, G and B lie close together is replaced by the original's pixel at the same
 * index.
 */
package com.zentenia.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AllocationMemory {

	/**
	 * A pixel counts as grey when its highest and lowest channel differ by at most this much.
	 */
	private static final int GREY_TOLERANCE = 8;

	/**
	 * Gives each grey pixel of the picture at newPath the colour of the
	 * original's pixel at the same place, and writes it back to newPath.
	 */
	public static void restoreColor(String oldPath, String newPath)
			throws IOException {
		Bitmap picture = BitmapFactory.decodeFile(newPath);
		Bitmap original = BitmapFactory.decodeFile(oldPath);
		if (picture == null || original == null)
			throw new IOException("Cannot read " + oldPath + " or " + newPath);
		int w = picture.getWidth(), h = picture.getHeight();
		original = Bitmap.createScaledBitmap(original, w, h, true);
		int[] pixels = new int[w * h];
		int[] colors = new int[w * h];
		picture.getPixels(pixels, 0, w, 0, 0, w, h);
		original.getPixels(colors, 0, w, 0, 0, w, h);
		for (int i = 0; i < pixels.length; i++) {
			int r = Color.red(pixels[i]), g = Color.green(pixels[i]);
			int b = Color.blue(pixels[i]);
			// For example, (120,124,127) spreads 7, which is within 8, so it takes the original's
			// colour; (120,130,127) spreads 10 and is kept.
			if (Math.max(r, Math.max(g, b))
					- Math.min(r, Math.min(g, b)) <= GREY_TOLERANCE)
				pixels[i] = colors[i];
		}
		Bitmap result = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
		try (OutputStream os = new FileOutputStream(newPath)) {
			result.compress(Bitmap.CompressFormat.JPEG, 100, os);
		}
	}
}
