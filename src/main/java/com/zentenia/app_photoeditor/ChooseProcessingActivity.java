/*
 * Declares an Activity with no members of its own, so it behaves as a plain platform Activity.
 */
package com.zentenia.app_photoeditor;

import android.app.Activity;

public class ChooseProcessingActivity extends Activity {
}
