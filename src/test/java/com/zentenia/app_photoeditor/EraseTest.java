/*
 * Robolectric tests of erasing and saving. The slider sets the brush width. Saving writes the
 * erased picture over the blurred copy to BlurCamera/erase_manual.jpg and opens
 * ChooseProcessingActivity. A save that cannot write shows an error toast and stays on screen.
 */
package com.zentenia.app_photoeditor;

import static com.zentenia.app_photoeditor.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.SeekBar;

import com.quatalia.blurcamera.R;
import com.zentenia.views.EraseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EraseTest {

	@Test
	public void brushErasesBandOfSliderWidth() throws Exception {
		BackgroundManualEraserActivity activity = open();
		((SeekBar) activity.findViewById(R.id.sbStrokeWidth)).setProgress(10);
		EraseView view = activity.findViewById(R.id.eraser_image);
		drag(view, 20, 180, 75);
		Bitmap erased = view.getImageBitmap();
		// Alpha 0 means erased and 255 means untouched. With the slider at 10, the band reaches 10
		// pixels either side of row 75 but not 15, and x 5, which lies beyond the stroke's start
		// at x 20, stays opaque.
		assertEquals(0, erased.getPixel(100, 75) >>> 24);
		assertEquals(0, erased.getPixel(100, 75 - 10) >>> 24);
		assertEquals(0, erased.getPixel(30, 75 + 10) >>> 24);
		assertEquals(255, erased.getPixel(100, 75 - 15) >>> 24);
		assertEquals(255, erased.getPixel(100, 75 + 15) >>> 24);
		assertEquals(255, erased.getPixel(5, 75) >>> 24);
	}

	@Test
	public void saveWritesErasedPictureOverBlurAndOpensNextScreen() throws Exception {
		BackgroundManualEraserActivity activity = open();
		drag((EraseView) activity.findViewById(R.id.eraser_image), 20, 180, 75);
		activity.findViewById(R.id.imgSaveHdr).performClick();

		File saved = new File(Environment.getExternalStorageDirectory(), "BlurCamera/erase_manual.jpg");
		Bitmap result = BitmapFactory.decodeFile(saved.getPath());
		Bitmap blur = BitmapFactory.decodeFile(blurred().getPath());
		// Where the picture was erased, the saved file shows the blurred copy, whose blur has
		// carried blue from the right half across to x 95. Above the stroke, at y 20, the red
		// picture remains.
		assertColor(blur.getPixel(95, 75), result.getPixel(95, 75));
		assertTrue(Color.blue(blur.getPixel(95, 75)) > 40);
		assertColor(RED, result.getPixel(95, 20));

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChooseProcessingActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(Uri.parse(saved.getPath()),
				next.getParcelableArrayExtra(BackgroundManualEraserActivity.INTENT_PARAM_URIS)[0]);
		// The next screen is told the flow came from the camera, and this screen finishes.
		assertTrue(next.getBooleanExtra("start_from_camera", false));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void saveIntoMissingFolderStaysOnScreen() throws Exception {
		BackgroundManualEraserActivity activity = open();
		File folder = new File(Environment.getExternalStorageDirectory(), "BlurCamera");
		// Empties the folder so it can be deleted, then leaves a plain file with the same name, so
		// writing inside it fails.
		for (File file : folder.listFiles()) file.delete();
		assertTrue(folder.delete() && folder.createNewFile());
		activity.findViewById(R.id.imgSaveHdr).performClick();

		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
		assertEquals(activity.getString(R.string.save_error), ShadowToast.getTextOfLatestToast());
	}
}
