/*
 * Robolectric tests of the rate-the-app dialog and the promo counter, which drive the activity
 * through repeated start cycles.
 */
package com.zentenia.app_photoeditor;

import static com.zentenia.app_photoeditor.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;

import com.quatalia.blurcamera.R;
import com.smsbackupandroid.lib.MarketingHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MarketingTest {

	@Test
	public void rateDialogShowsFromTenthStartAndOpensStorePage() throws Exception {
		ActivityController<BackgroundManualEraserActivity> controller = Robolectric
				.buildActivity(BackgroundManualEraserActivity.class, intentFor(Uri.fromFile(picture()))).setup();
		BackgroundManualEraserActivity activity = controller.get();
		waitForBlur(activity);
		// Setup plus eight restart cycles make nine starts, and none of them shows a dialog.
		for (int start = 2; start <= 9; start++) {
			controller.pause().stop().restart().resume();
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		controller.pause().stop().restart().resume();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.rateTitle), shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the posted main-thread work so that the activity started by the click is recorded
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Uri.parse("market://details?id=com.quatalia.blurcamera"),
				shadowOf(activity).getNextStartedActivity().getData());
	}

	@Test
	public void secondStartTriesPromoThenAsksForInterstitial() throws Exception {
		BackgroundManualEraserActivity activity = open();
		// Clears the logs after the first start so that only the second start is checked. That
		// second start records one promo display and logs under the "Banner" tag.
		ShadowLog.clear();
		open();
		assertEquals(1, MarketingHelper.getPromoDisplaysNumber(activity, false));
		assertFalse(ShadowLog.getLogsForTag("Banner").isEmpty());
	}
}
