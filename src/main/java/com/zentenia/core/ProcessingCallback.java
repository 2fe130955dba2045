/*
 * Receives processing events: start, success with the output file name, failure, cancellation, and
 * three bitmap-ready notices.
 */
package com.zentenia.core;

import android.graphics.Bitmap;

public interface ProcessingCallback {

	void onStart();

	void onSuccess(String fileName);

	void onFail(Throwable exception);

	void onCancelled();

	void onBitmapCreated(Bitmap bitMap);

	void onBitmapCreated(Image2 bitMap);

	void onBitmapCreatedOpenCV();
}
