package com.zentenia.app_photoeditor;

import android.app.Activity;
import android.content.Context;

public class SplashActivity extends Activity {

	/** The camera is this app's home screen. */
	public static Class<?> getHomeScreenClass(Context context) {
		return CameraPreviewActivity.class;
	}
}
