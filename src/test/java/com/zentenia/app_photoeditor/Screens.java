/*
 * Helpers shared by the Robolectric tests. They write a known two-colour JPEG to external storage
 * and wrap its URI in the intent extra that BackgroundManualEraserActivity reads. They also open
 * that activity, wait for its blur, and send drags in picture coordinates. open() rewrites
 * photo.jpg on each call, so every test that uses it starts from the same picture.
 */
package com.zentenia.app_photoeditor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.quatalia.blurcamera.R;
import com.zentenia.views.EraseView;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.function.BooleanSupplier;

/** Opens the screen as the host does, and waits for its processing. */
class Screens {

	/**
	 * Pure red and pure blue at 220, far enough apart that assertColor can tell them apart despite
	 * JPEG noise.
	 */
	static final int RED = Color.rgb(220, 0, 0), BLUE = Color.rgb(0, 0, 220);

	/** A 200x150 picture, red on the left half and blue on the right. */
	static File writePicture(File file) throws Exception {
		Bitmap picture = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
		picture.eraseColor(RED);
		Paint blue = new Paint();
		blue.setColor(BLUE);
		new Canvas(picture).drawRect(100, 0, 200, 150, blue);
		try (OutputStream os = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 100, os);
		}
		return file;
	}

	static File picture() throws Exception {
		return writePicture(new File(Environment.getExternalStorageDirectory(), "photo.jpg"));
	}

	static Intent intentFor(Uri uri) {
		return new Intent().putExtra(BackgroundManualEraserActivity.INTENT_PARAM_URIS, new Uri[] { uri });
	}

	static BackgroundManualEraserActivity open(Intent intent) throws Exception {
		BackgroundManualEraserActivity activity = Robolectric
				.buildActivity(BackgroundManualEraserActivity.class, intent).setup().get();
		waitForBlur(activity);
		return activity;
	}

	static BackgroundManualEraserActivity open() throws Exception {
		return open(intentFor(Uri.fromFile(picture())));
	}

	static void waitForBlur(BackgroundManualEraserActivity activity) throws Exception {
		View lock = activity.findViewById(R.id.imgLockScreen);
		// The lock image is visible while the blur runs, so waiting for it to leave VISIBLE waits
		// for the blur.
		idleUntil(() -> lock.getVisibility() != View.VISIBLE);
	}

	static void idleUntil(BooleanSupplier done) throws Exception {
		// Polls up to 300 times, 20 ms apart (about six seconds). Each pass runs the queued
		// main-looper work so that results posted from background threads get delivered. The test
		// fails if the condition still isn't met.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	static File blurred() {
		return new File(Environment.getExternalStorageDirectory(), "BlurCamera/.temp.jpg");
	}

	/** Drags a finger along the line y of the picture, from x0 to x1 in its pixels. */
	static void drag(EraseView view, float x0, float x1, float y) {
		float[] points = { x0, y, x1, y };
		// The image matrix maps picture pixels to view coordinates, the reverse of what EraseView
		// does on touch, so the drag lands on the intended pixels.
		view.getImageMatrix().mapPoints(points);
		long time = SystemClock.uptimeMillis();
		// Sends down at the start, one move to the end, then up; EraseView draws a single straight
		// erase line from the down point to the move point.
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, points[0], points[1], 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, points[2], points[3], 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, points[2], points[3], 0));
	}

	static void assertColor(int expected, int actual) {
		int difference = Math.abs(Color.red(expected) - Color.red(actual))
				+ Math.abs(Color.green(expected) - Color.green(actual))
				+ Math.abs(Color.blue(expected) - Color.blue(actual));
		// The sum of the absolute channel differences must stay under 40, and alpha is ignored.
		// For example, 220,0,0 against 205,10,5 differs by 30 and passes.
		assertTrue(String.format("expected %08x, was %08x", expected, actual), difference < 40);
	}
}
