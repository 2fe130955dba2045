/*
 * Static helpers: one makes a folder under external storage if it is missing and returns its
 * absolute path, and the other logs a Flurry event with one value keyed "parameter".
 */
package com.zentenia.core;

import android.os.Environment;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.util.Collections;

public class Utils {

	public static String getFolderPath(String folderName) {
		File folder = new File(Environment.getExternalStorageDirectory(),
				folderName);
		folder.mkdirs();
		return folder.getAbsolutePath();
	}

	public static void reportFlurryEvent(String event, String parameter) {
		FlurryAgent.logEvent(event,
				Collections.singletonMap("parameter", parameter));
	}
}
