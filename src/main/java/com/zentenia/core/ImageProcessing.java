/*
 * Keeps the preset JSON, an output size and a callback. processPictureAsync calls onStart on the
 * calling thread, then starts a new thread that runs processPicture. That thread posts onSuccess
 * or onFail through a handler on the main looper. processPicture decodes the file, applies each
 * filter of each preset in order, scales the result to the fixed size and writes a JPEG.
 */
package com.zentenia.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * Applies the filters of a JSON preset list to a picture off the main thread
 * and reports to the callback on the main thread.
 */
public class ImageProcessing {

	private final Handler mainHandler;
	private final String presetsJson;
	private final int width;
	private final int height;
	private final ProcessingCallback callback;

	public ImageProcessing(Context context, String presetsJson, int width,
			int height, ProcessingCallback callback) {
		this.mainHandler = new Handler(context.getMainLooper());
		this.presetsJson = presetsJson;
		this.width = width;
		this.height = height;
		this.callback = callback;
	}

	public void processPictureAsync(final List<String> inFiles,
			final String outFile) {
		callback.onStart();
		new Thread(() -> {
			try {
				// Only the first input is used. An empty list makes get(0) throw, and that
				// exception is caught and reported through onFail.
				processPicture(inFiles.get(0), outFile);
				mainHandler.post(() -> callback.onSuccess(outFile));
			} catch (final Exception e) {
				mainHandler.post(() -> callback.onFail(e));
			}
		}).start();
	}

	private void processPicture(String inFile, String outFile) throws Exception {
		Bitmap bitmap = BitmapFactory.decodeFile(inFile);
		if (bitmap == null)
			throw new IOException("Cannot read picture " + inFile);
		for (Preset preset : Presets.fromJSON(presetsJson).getPresets()) {
			for (Filter filter : preset.getFilters()) {
				bitmap = filter.apply(bitmap);
			}
		}
		// Scaling comes last, so the filters work at the decoded size; the picture is then
		// stretched to exactly width by height.
		bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
		try (OutputStream os = new FileOutputStream(outFile)) {
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os))
				throw new IOException("Cannot write picture " + outFile);
		}
	}
}
