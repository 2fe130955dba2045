/*
 * Robolectric tests of the eraser screen's background work. They cover changing the blur size,
 * undo with a fresh blur, the colour-restore task that hands its file to the next screen, and
 * failure on an unreadable picture.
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
import android.view.View;
import android.widget.SeekBar;

import com.quatalia.blurcamera.R;
import com.zentenia.views.EraseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class ProcessingTest {

	@Test
	public void blurSliderSetsBlurSizeOnRelease() throws Exception {
		BackgroundManualEraserActivity activity = open();
		// With the default blur, blue from the right half reaches x 90, which is 10 pixels left of
		// the colour edge.
		assertTrue(Color.blue(BitmapFactory.decodeFile(blurred().getPath()).getPixel(90, 75)) > 40);
		activity.findViewById(R.id.btnBlur).performClick();
		SeekBar slider = activity.findViewById(R.id.sbStrokeWidth);
		// Pressing the blur button switches the slider to the blur size, which reads 25 at first.
		assertEquals(25, slider.getProgress());

		slider.setProgress(5);
		// The new size takes effect only when tracking stops, and that starts a new blur.
		shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
		waitForBlur(activity);
		Bitmap sharper = BitmapFactory.decodeFile(blurred().getPath());
		// With size 5 the blur no longer reaches x 90, which stays red, but it still crosses to x
		// 99.
		assertColor(RED, sharper.getPixel(90, 75));
		assertTrue(Color.blue(sharper.getPixel(99, 75)) > 40);
	}

	@Test
	public void undoRestoresPictureAndBlursAgain() throws Exception {
		BackgroundManualEraserActivity activity = open();
		EraseView view = activity.findViewById(R.id.eraser_image);
		drag(view, 20, 180, 75);
		// Deleting the blurred file first proves that undo writes it again.
		blurred().delete();
		activity.findViewById(R.id.btnUndo).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.imgLockScreen).getVisibility());
		waitForBlur(activity);
		assertColor(RED, view.getImageBitmap().getPixel(50, 75));
		assertTrue(blurred().isFile());
	}

	@Test
	public void restoreColorTaskBringsBackColoursAndOpensNextScreen() throws Exception {
		BackgroundManualEraserActivity activity = open();
		drag((EraseView) activity.findViewById(R.id.eraser_image), 20, 180, 75);
		String newPath = new File(Environment.getExternalStorageDirectory(), "restored.jpg").getPath();
		// RestoreColorTask is an inner class, so constructing it needs the activity instance.
		BackgroundManualEraserActivity.RestoreColorTask task = activity.new RestoreColorTask(
				activity.originalFileNames.get(0), newPath);
		task.execute();
		idleUntil(task::isFinished);

		Bitmap restored = BitmapFactory.decodeFile(newPath);
		assertColor(RED, restored.getPixel(50, 75));
		assertColor(BLUE, restored.getPixel(150, 75));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChooseProcessingActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(Uri.parse(newPath),
				next.getParcelableArrayExtra(BackgroundManualEraserActivity.INTENT_PARAM_URIS)[0]);
	}

	@Test
	public void unreadablePictureFailsAndUnlocksScreen() throws Exception {
		File text = new File(Environment.getExternalStorageDirectory(), "note.jpg");
		try (FileWriter writer = new FileWriter(text)) {
			writer.write("not a picture");
		}
		BackgroundManualEraserActivity activity = open(intentFor(Uri.fromFile(text)));
		// A text file named .jpg fails to decode, so the progress view is hidden again and no
		// blurred copy is written.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.pbLockScreen).getVisibility());
		assertFalse(blurred().exists());
	}
}
