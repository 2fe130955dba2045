/*
 * Robolectric tests of how the eraser screen opens its picture: from a file URI, or from a
 * MediaStore content URI resolved to its file path. Without the URI extra it reopens the last
 * picture. The tests also check where the back button goes.
 */
package com.zentenia.app_photoeditor;

import static com.zentenia.app_photoeditor.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.quatalia.blurcamera.R;
import com.zentenia.views.EraseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class OpenScreenTest {

	@Test
	public void opensFileUriAndBlursItsPicture() throws Exception {
		BackgroundManualEraserActivity activity = open();
		EraseView view = activity.findViewById(R.id.eraser_image);
		// The shown bitmap keeps the picture's halves, red at x 20 and blue at x 180. The blurred
		// copy is written to BlurCamera/.temp.jpg, and the progress view is hidden again.
		assertColor(RED, view.getImageBitmap().getPixel(20, 20));
		assertColor(BLUE, view.getImageBitmap().getPixel(180, 20));
		assertTrue(blurred().isFile());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.pbLockScreen).getVisibility());
	}

	@Test
	public void resolvesContentUriThroughMediaStore() throws Exception {
		// Inserts a MediaStore row and reads back its DATA column to get the file path behind the
		// content URI; the picture is then written to that path.
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.jpg");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		Uri uri = RuntimeEnvironment.getApplication().getContentResolver()
				.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		String path;
		try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			cursor.moveToFirst();
			path = cursor.getString(0);
		}
		File file = new File(path);
		file.getParentFile().mkdirs();
		writePicture(file);

		BackgroundManualEraserActivity activity = open(intentFor(uri));
		// The screen records the resolved file path, not the URI.
		assertEquals(path, activity.originalFileNames.get(0));
		assertTrue(blurred().isFile());
	}

	@Test
	public void withoutExtraReopensLastPicture() throws Exception {
		String path = open().originalFileNames.get(0);
		// An intent without the URI extra reopens the same path the previous screen used.
		assertEquals(path, open(new Intent()).originalFileNames.get(0));
	}

	@Test
	public void backLeadsToCameraOrHomeScreen() throws Exception {
		for (boolean fromCamera : new boolean[] { true, false }) {
			BackgroundManualEraserActivity activity = open(
					intentFor(Uri.fromFile(picture())).putExtra("start_from_camera", fromCamera));
			activity.findViewById(R.id.btnBack).performClick();
			// Back goes to CameraPreviewActivity when start_from_camera is true and to the home
			// screen class otherwise, and the screen finishes either way.
			Class<?> expected = fromCamera ? CameraPreviewActivity.class
					: SplashActivity.getHomeScreenClass(activity);
			assertEquals(expected.getName(),
					shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
			assertTrue(activity.isFinishing());
		}
	}
}
